/*
 * Shows the contents of one directory as a list or a grid, filled in the background by the loader
 * with id 0. onActivityCreated binds both views, picks the starting directory and starts the
 * loader. onCreateLoader returns a FileExplorerLoader only when external storage is usable and the
 * folder exists. onLoadFinished builds an adapter for the view that the current view type selects
 * and hides the other. Clicks and finished loads go to the host activity, which must implement
 * OnFileExplorerFragmentListener. The host can also set currentDir before a reload, and
 * selectedPosition carries the first visible row across reloads.
 */
package atcc.content.center.fe;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.CommonMethods;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.GenericViewType;

import java.io.File;
import java.util.List;

/**
 * Implementation of a file explorer.
 */
public class FileExplorerFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<File>> {

	protected File currentDir;
	protected boolean hasImageFile = false;
	protected File parent;
	private ListView listView;
	private GridView gridView;
	private LoaderManager lm;
	public static final String FRAG_TAG = "FileExplorerFragment";
	private ViewGroup tracks;
	private FileExplorerAdapter fileAdapter;
	private TextView emptyView;
	private int selectedPosition = 0;

	private OnFileExplorerFragmentListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listing, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Keeps this instance across configuration changes, so currentDir survives and the null
		// check below only falls back to a default on first creation.
		setRetainInstance(true);

		// Must run before the loader is started, because onLoadFinished and the empty-view branch
		// below use listView, gridView and emptyView, which are set here.
		initDataView(new FileSelectedListener());

		// Fallback order: the retained value, then the host activity's directory, then the home
		// folder from the preferences.
		if (currentDir == null) {
			currentDir = ((GenericFileExplorerActivity) getActivity()).getCurrentDir();
			if (currentDir == null) {
				currentDir = new File(PreferenceRegistry.getFileExplorerPreferences(getActivity()).getFolderHome());
			}
		}
		// For a root directory there is no parent, so parent stays null and is passed as null to
		// the adapter.
		if (currentDir.getParent() != null) {
			parent = new File(currentDir.getParent());
		}

		// register an async fetching of the data if it is not already there
		lm= getLoaderManager();
		// With an existing loader 0, initLoader reuses it and reattaches this fragment as its
		// callbacks, so an already loaded list is delivered again without rereading the folder.
		if (	lm.<List<File>>getLoader(0)!=null)
		{
			lm.initLoader(0, null, this);
		}
		else
		{
			lm.initLoader(0, null, this);
			// No loader for a missing folder or unavailable storage: the empty view is shown instead
			if (lm.getLoader(0) != null) {
				// Explicitly starts the loader that onCreateLoader just built.
				lm.getLoader(0).startLoading();
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}

	}

	// Initialize the list view and the grid view
	protected void initDataView(AdapterView.OnItemClickListener p_FileSelectedListener) {
		// Both views are looked up in the activity's hierarchy, so the inflated listing layout
		// must already be attached; both share the same click listener and the same position
		// saving.
		listView = (ListView) getActivity().findViewById(android.R.id.list);
		listView.setOnCreateContextMenuListener(this);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(p_FileSelectedListener);
		listView.setItemsCanFocus(true);
		listView.setClickable(true);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// The first visible row is recorded each time scrolling stops, so the next
					// load can restore it with setSelection.
					savePosition();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		gridView = (GridView) getActivity().findViewById(R.id.gridview);
		gridView.setOnCreateContextMenuListener(this);
		gridView.setTextFilterEnabled(true);
		gridView.setOnItemClickListener(p_FileSelectedListener);
		gridView.setClickable(true);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					savePosition();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		emptyView = (TextView) getActivity().findViewById(R.id.empty);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		savePosition();
		// Stores the scroll position and directory under the keys "curChoice" and "curDir".
		outState.putInt("curChoice", selectedPosition);
		outState.putSerializable("curDir", currentDir);
	}

	@Override
	public Loader<List<File>> onCreateLoader(int id, Bundle args) {

		// Args come from restartLoader calls that put the target folder under "File"; with null
		// args (initLoader) the current directory is reloaded.
		if (args != null) {
			currentDir = (File) args.getSerializable("File");
		}
		parent = currentDir.getParentFile();
		// Example: if storage is unmounted or the folder was deleted, checkDirectory is false and
		// no loader is returned, so nothing is listed.
		return (checkDirectory(currentDir) ? (new FileExplorerLoader((GenericFileExplorerActivity) getActivity(),
				currentDir)) : null);

	}
	// Save the position
	public int savePosition() {
		selectedPosition = 0;
		// The list is used unless the type is GRIDVIEW, or is CUSTOM with GRIDVIEW as the custom
		// preference. Example: CUSTOM with a preferred GRIDVIEW reads the grid. This test must
		// match the one in onLoadFinished, or the position is read from the hidden view.
		if (GenericViewType.GRIDVIEW != CommonMethods.getACC(getActivity()).getCurrentTypeView()
				&& (GenericViewType.CUSTOM != CommonMethods.getACC(getActivity()).getCurrentTypeView() || PreferenceRegistry
						.getCustomViewPreferences(getActivity()).getViewType().intValue() != GenericViewType.GRIDVIEW)) {
			selectedPosition = listView.getFirstVisiblePosition();
		} else {
			selectedPosition = gridView.getFirstVisiblePosition();
		}
		return selectedPosition;
	}

	@Override
	public void onLoadFinished(Loader<List<File>> loader, List<File> fileList) {

		try {
			if (GenericViewType.GRIDVIEW != CommonMethods.getACC(getActivity()).getCurrentTypeView()
					&& (GenericViewType.CUSTOM != CommonMethods.getACC(getActivity()).getCurrentTypeView() || PreferenceRegistry
							.getCustomViewPreferences(getActivity()).getViewType().intValue() != GenericViewType.GRIDVIEW)) {
				fileAdapter = new FileExplorerAdapter(getActivity(), R.layout.file_list_row_normal, fileList, parent);
				listView.setAdapter(fileAdapter);
				listView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				// Position 0 is skipped because a freshly set adapter already starts at the top.
				if (selectedPosition != 0) {
					listView.setSelection(selectedPosition);
				}
			} else {
				fileAdapter = new FileExplorerAdapter(getActivity(), R.layout.file_grid_row_normal, fileList, parent);
				gridView.setAdapter(fileAdapter);
				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				if (selectedPosition != 0) {
					gridView.setSelection(selectedPosition);
				}
			}

			// An empty folder hides both views even though an adapter was set, leaving only the
			// empty message.
			if (fileList.isEmpty()) {
				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			// The host is notified after the views are updated; any exception in this method is
			// printed and its message shown to the user instead of being propagated.
			mListener.OnFileExplorerLoadFinished(currentDir);
		} catch (Exception e) {
			e.printStackTrace();
			MessageUtils.displayMessage(getActivity(), e.getMessage());
		}

	}
	
	
	@Override
	public void onLoaderReset(Loader<List<File>> arg0) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Throws at attach time if the host cannot receive the selection and load callbacks
			// that this fragment calls later.
			mListener = (OnFileExplorerFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFileExplorerLoadFinished");
		}
	}

	/**
	 * Returns true only when the external storage state is none of removed, unmountable, unmounted
	 * or read-only, and the file exists. In that case it also sets currentDir to file, as a side
	 * effect. The storage state is checked globally, whatever volume the file lies on.
	 */
	protected boolean checkDirectory(File file) {
		boolean result = false;

		String cardstatus = Environment.getExternalStorageState();

		if (cardstatus.equals(Environment.MEDIA_REMOVED) || cardstatus.equals(Environment.MEDIA_UNMOUNTABLE)
				|| cardstatus.equals(Environment.MEDIA_UNMOUNTED)) {
			// NOOP no storage device to display.
		} else if (cardstatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			// NOOP no storage device to display.
		} else {
			// External storage is available
			currentDir = file;
			if (currentDir.exists()) {
				result = true;
			}
		}
		return result;
	}

	/*
	 * Event when the user click on the item
	 */
	protected class FileSelectedListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View item, int position, long ID) {
			// The item comes from the view's adapter, so it is one of the File objects from the
			// last load.
			mListener.OnFileExplorerSelected((File) parent.getItemAtPosition(position), item);
		}
	}

	// Perform various action on the fragment
	public interface OnFileExplorerFragmentListener {
		// Must implement the OnFileExplorerSelected Listener to handle the
		// selection
		public void OnFileExplorerSelected(File currentFile, View item);

		public void OnFileExplorerLoadFinished(File currentDir);
	}

	/*
	 * Getter & setter
	 */

	/**
	 * @return the currentDir
	 */
	public File getCurrentDir() {
		return currentDir;
	}

	/**
	 * @param currentDir
	 *            the currentDir to set
	 */
	public void setCurrentDir(File currentDir) {
		this.currentDir = currentDir;
	}

	/**
	 * @return the parent
	 */
	public File getParent() {
		return parent;
	}

	/**
	 * @param parent
	 *            the parent to set
	 */
	public void setParent(File parent) {
		this.parent = parent;
	}

}
