/*
 * List fragment that shows calendar events from CalendarLoader through loader id 0 and opens the
 * event that is clicked. The chosen event is stored on the active AlfrescoRepository, where
 * CalendarActivity, CalendarAdapter and the event viewer read it. Whether the viewer goes into the
 * details pane or into a new activity is decided once, in onActivityCreated, from the visibility
 * of that pane.
 */
package atcc.content.center.alfresco.calendar;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.ListUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.util.List;

public class CalendarFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<GenericItem>> {

	public static final String FRAG_TAG = "CalendarFragment";

	int mCurCheckPosition = 0;
	private LoaderManager lm;
	private boolean isGlobal;
	private boolean mDualPane;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Retained so the fragment survives configuration changes together with its loader.
		setRetainInstance(true);
		ListUtils.initListParams(this, getListView());

		lm = getLoaderManager();
		Loader loader = lm.getLoader(0);
		if (loader != null) {
			lm.initLoader(0, null, this);
		} else {
			// With no loader yet, one is created and then started explicitly so the first fetch
			// begins. An existing loader is only reconnected to these callbacks.
			lm.initLoader(0, null, this);
			lm.getLoader(0).startLoading();
		}

		// Check to see if we have a frame in which to embed the details
		// fragment directly in the containing UI.
		View detailsFrame = getActivity().findViewById(R.id.details);
		// Two-pane mode needs the details frame to be both present and visible; a hidden frame
		// counts as single pane.
		mDualPane = detailsFrame != null
				&& detailsFrame.getVisibility() == View.VISIBLE;
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		mCurCheckPosition = position;

		getListView().setItemChecked(position, true);

		EventItem event = (EventItem) l.getItemAtPosition(position);
		getAlfrescoRepository().setEventItem(event);
		// initLoader reuses the existing loader 0 rather than starting a new fetch.
		lm.initLoader(0, null, this);

		if (!mDualPane) {

			Intent intent = new Intent(getActivity(), EventViewerActivity.class);
			startActivity(intent);

		} else {
			AlfrescoFragmentManager fragmentManager = new AlfrescoFragmentManager();
			fragmentManager.replaceFragment(getActivity(), R.id.details,
					"EventViewerFragment", false);

		}
	}

	public AlfrescoRepository getAlfrescoRepository() {
		return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(
				getActivity()).getActiveRepository();
	}

	@Override
	public Loader<List<GenericItem>> onCreateLoader(int id, Bundle args) {
		// The list is hidden while loading and shown again in onLoadFinished.
		setListShown(false);
		return new CalendarLoader(getActivity(),
				getAlfrescoRepository());
	}

	@Override
	public void onLoadFinished(Loader<List<GenericItem>> loader,
			List<GenericItem> itemCollection) {

		// A new adapter is built on each delivery and marks the repository's currently selected
		// event, which may be null.
		ListAdapter adapter = new CalendarAdapter(getActivity(),
				R.layout.file_list_row_details_normal, itemCollection,
				getAlfrescoRepository().getEventItem());
		setListAdapter(adapter);

		// The list should now be shown.

		setListShown(true);
	}

	@Override
	public void onLoaderReset(Loader<List<GenericItem>> loader) {
	}
}
