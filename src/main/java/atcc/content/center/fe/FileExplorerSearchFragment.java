/*
 * Lists the files whose names contain a search query, using loader id 0 to run the search off the
 * main thread. When the activity is created, it reads the query from the launching intent and the
 * search folder from the application object. It then starts the loader, or reattaches to one that
 * already exists. onCreateLoader builds a FileExplorerSearchLoader over that folder, and
 * onLoadFinished wraps the found files in a FileExplorerAdapter and builds the result header. Taps
 * on a row go to the host activity, which must implement OnFileExplorerSearchListener.
 */
package atcc.content.center.fe;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.SearchManager;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import atcc.content.center.common.utils.CommonMethods;
import atcc.content.center.common.utils.ListUtils;
import atcc.content.center.common.utils.ui.PathGenerator;

import java.io.File;
import java.util.List;

/**
 * Fragment listing the results of a file search in the File Explorer.
 * 
 */
public class FileExplorerSearchFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<File>> {

	public static final String FRAG_TAG = "FileExplorerSearchFragment";

	private OnFileExplorerSearchListener mListener;

	private File currentDir;
	private File selectedFile;
	private String searchItem;
	private boolean mDualPane;
	int mCurCheckPosition = 0;

	private String path;
	AsyncTaskLoader<List<File>> loader;

	public interface OnFileExplorerSearchListener {
		public void OnFileSearchSelected(File file, View listView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);
		ListUtils.initListParams(this, getListView());

		// Saves the earlier directory so it can stand in below when the application returns no
		// search folder.
		selectedFile = currentDir;
		currentDir = CommonMethods.getACC(getActivity()).getSearchFolder();
		if (currentDir == null) {
			currentDir = selectedFile;
		}
		searchItem = getActivity().getIntent().getStringExtra(
				SearchManager.QUERY);

		LoaderManager lm = getLoaderManager();
		Loader<File> fel = lm.getLoader(0);
		// Both branches attach this fragment to loader 0. Only a newly created loader is started
		// by hand; an existing one redelivers any finished result through onLoadFinished.
		if (fel != null) {
			lm.initLoader(0, null, this);
		} else {
			lm.initLoader(0, null, this);
			lm.getLoader(0).startLoading();
		}

		// Check to see if we have a frame in which to embed the details
		// fragment directly in the containing UI.
		View detailsFrame = getActivity().findViewById(R.id.details);
		mDualPane = detailsFrame != null
				&& detailsFrame.getVisibility() == View.VISIBLE;

		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Remembers the tapped row and keeps it highlighted under single-choice mode before the
		// file is handed to the host.
		mCurCheckPosition = position;
		getListView().setItemChecked(position, true);

		File wp = (File) l.getItemAtPosition(position);
		mListener.OnFileSearchSelected(wp, v);
	}

	// Create a new Loader when there isn't already one, searching the
	// search folder for the query.
	@Override
	public Loader<List<File>> onCreateLoader(int id, Bundle args) {
		// Hides the list behind the progress view until onLoadFinished shows it again.
		setListShown(false);

		FileExplorerSearchLoader loader = null;
		// Only the no-arguments case builds a loader, so any arguments lead to a null return. The
		// search folder is read again so that a restarted loader searches the current one.
		if (args == null) {

			currentDir = CommonMethods.getACC(getActivity()).getSearchFolder();
			loader = new FileExplorerSearchLoader(getActivity(), currentDir,
					searchItem);

		}

		return loader;
	}

	// Handle when the loader is finished loading

	@Override
	public void onLoadFinished(Loader<List<File>> loader,
			List<File> itemCollection) {
		// Set the new data in the adapter.

		if (itemCollection != null) {
			// A null result keeps whatever adapter was set before, but the list is still shown.
			FileExplorerAdapter adapter = new FileExplorerAdapter(getActivity(),
					R.layout.file_list_row_details_normal, itemCollection,
					currentDir);
			setListAdapter(adapter);
		}
		// The list should now be shown.
		setListShown(true);

		PathGenerator pathGenerator = new PathGenerator(getActivity(),
				searchItem);

		// The result header in the tracks view is built from the query alone, or from the query
		// and path when path is set.
		if (path == null) {
			pathGenerator.generateResultQuery((ViewGroup) getActivity()
					.findViewById(R.id.tracks));
		} else {
			pathGenerator.generateResultQuery((ViewGroup) getActivity()
					.findViewById(R.id.tracks), path);
		}
	}

	/**
	 * Handle when the loader was reset.
	 */
	@Override
	public void onLoaderReset(Loader<List<File>> loader) {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The host activity must implement the listener; otherwise attaching fails with a
			// ClassCastException that names the activity.
			mListener = (OnFileExplorerSearchListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFileExplorerSearchListener");
		}
	}
}
