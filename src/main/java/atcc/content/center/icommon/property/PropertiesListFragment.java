/*
 * Builds one tab of properties. newInstance stores a title resource, the property keys and a list
 * view id in the arguments bundle. onCreateView reads them back, has the active repository's
 * PropertyManager render those keys, and binds each row's "name" and "value" entries to the row
 * layout.
 */
package atcc.content.center.icommon.property;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

/**
 * One tab of the properties pager: the properties named by its key list, rendered by the active
 * repository's PropertyManager into name/value rows.
 */
public class PropertiesListFragment extends Fragment {

	public static PropertiesListFragment newInstance(int titleRes, String[] listKey, int listViewId) {
		// Values go in the arguments bundle, which the system keeps when it recreates the
		// fragment, unlike constructor fields.
		PropertiesListFragment f = new PropertiesListFragment();
		Bundle args = new Bundle();
		args.putInt("title", titleRes);
		args.putStringArray("keys", listKey);
		args.putInt("listId", listViewId);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setId(getArguments().getInt("listId"));
		// Casts the active repository to CmisRepository.
		PropertyManager manager = ((CmisRepository) ACCRepositoryManager.getRepoManager(getActivity())
				.getActiveRepository()).getPropertyManager();
		// With no property manager the list gets no adapter and shows empty.
		if (manager != null) {
			list.setAdapter(new SimpleAdapter(getActivity(), manager.render(getArguments().getStringArray("keys")),
					R.layout.cmis_properties_row, new String[] { "name", "value" }, new int[] { R.id.propertyName,
							R.id.propertyValue }));
		}
		return list;
	}
}
