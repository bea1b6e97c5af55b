package atcc.content.center.fe;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FileExplorerShortcutFragment extends Fragment {

	public static final String FRAG_TAG = "FileExplorerShortcutFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// We have different layouts, and in one of them this
		// fragment's containing frame doesn't exist.  The fragment
		// may still be created from its saved state, but there is
		// no reason to try to create its view hierarchy because it
		// won't be displayed.
		if (container == null) {
			// No container means this fragment's frame is absent from the current layout, so no
			// view is built.
			return null;
		}

		
		// attachToRoot is false because the fragment manager adds the returned view itself.
		View view = inflater.inflate(R.layout.fe_shortcuts, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Unlike the search fragment, this one is rebuilt on configuration changes.
		setRetainInstance(false);

		// The details frame decides where the title goes. Each layout must contain the matching
		// title view, or the cast result is null.
		if (getActivity().findViewById(R.id.details) != null) {
			// details frame available: the title goes to the extras title
			TextView extras_title = (TextView) getActivity().findViewById(R.id.extras_title);
			extras_title.setText(getActivity()
					.getText(R.string.title_shortcut));
		} else {
			// no details frame: the title goes to the titles title
			TextView titles_title = (TextView) getActivity().findViewById(
					R.id.titles_title);
			titles_title.setText(getActivity().getText(
					R.string.title_shortcut));
		}

	}
	
}
