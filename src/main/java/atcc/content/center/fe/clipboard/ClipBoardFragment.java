package atcc.content.center.fe.clipboard;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import atcc.content.center.fe.FileExplorerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment to display in the clipboard.
 */
public class ClipBoardFragment extends Fragment {

	/** The interface for the listener.*/
	private OnClipBoardFragmentListener mListener;

	/** The tag for the fragment.*/
	public static final String FRAG_TAG = "ClipBoardFragment";

	/**
	 * The current directory, given by the calling activity.
	 */
	private File parent;

	/** The view to use for the display.*/
	private ListView listView;
	/** The view to use for the display.*/
	private GridView gridView;
	/** The view for the empty list.*/
	private TextView emptyView;
	/** The adapter for the displayed files.*/
	private FileExplorerAdapter fileAdapter;

	/**  Saved selected position. */
	private int selectedPosition = 0;

	/** Selection file list. */
	protected ArrayList<File> selectionFiles = new ArrayList<File>();
	/** Copied file list. */
	protected ArrayList<File> copiedFiles = new ArrayList<File>();
	/** Cut file list. */
	protected ArrayList<File> cutFiles = new ArrayList<File>();
	/** Merged file list, used for display. */
	protected List<File> fileList = new ArrayList<File>();
	/** Whether the file lists have already been filled from the intent extras. */
	private boolean filesLoaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listing, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this instance, and so its file lists, across configuration changes such as
		// rotation.
		setRetainInstance(true);
		initDataView(new FileSelectedListener());

		if (null != getActivity().getIntent().getExtras()) {
			parent = (File) getActivity().getIntent().getExtras()
					.get("currentFolder");
		}

		// When extras exist, both "copied" and "cut" must be present, since addAll on a null list
		// throws NullPointerException. The display list holds copied files first, then cut files,
		// so a file must be removed from it as well as from its source list.
		if (null != getActivity().getIntent().getExtras()) {
			if (!filesLoaded) {
				copiedFiles.addAll((ArrayList<File>) getActivity().getIntent().getExtras()
						.get("copied"));
				cutFiles.addAll((ArrayList<File>) getActivity().getIntent().getExtras()
						.get("cut"));
				fileList.addAll(copiedFiles);
				fileList.addAll(cutFiles);
				filesLoaded = true;
			}
			initFiles(fileList);
		}
	}

	/**
	 * Instanciate the different views used.
	 * @param listener The listener for the views.
	 */
	protected void initDataView(final AdapterView.OnItemClickListener listener) {
		// List view initialization.
		listView = (ListView) getActivity().findViewById(android.R.id.list);
		listView.setOnCreateContextMenuListener(this);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(listener);
		listView.setItemsCanFocus(true);
		listView.setClickable(true);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView v, int arg1, int arg2, int arg3) {
			}

			public void onScrollStateChanged(AbsListView v, int scrollState) {
				// Saving only when scrolling stops records the settled first visible row.
				if (scrollState == SCROLL_STATE_IDLE) {
					/* save scroll position once the view is idle */
					savePosition();
				}
			}
		});

		gridView = (GridView) getActivity().findViewById(R.id.gridview);
		gridView.setOnCreateContextMenuListener(this);
		// Grid view initailization.
		gridView.setTextFilterEnabled(true);
		gridView.setOnItemClickListener(listener);
		gridView.setClickable(true);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView v, int arg1, int arg2, int arg3) {
			}

			public void onScrollStateChanged(AbsListView v, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					/* save scroll position once the view is idle */
					savePosition();
				}
			}
		});

		emptyView = (TextView) getActivity().findViewById(R.id.empty);
	}

	/**
	 * This method preserves the current scroll position.
	 * 
	 * @param outState
	 *            The current state.
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		/* save current scroll position */
		savePosition();
	}

	/**
	 * This method gives the selected position.
	 * 
	 * @return The selected position.
	 */
	public int savePosition() {
		// This test must match the one in initFiles, or a position read from one view would be
		// applied to the other.
		selectedPosition = 0;
		// Type view 1, or type view 4 with view type preference 1, uses the grid.
		if (GenericViewType.GRIDVIEW == CommonMethods
				.getACC(getActivity()).getCurrentTypeView()
				|| (GenericViewType.CUSTOM == CommonMethods
						.getACC(getActivity()).getCurrentTypeView() && PreferenceRegistry
						.getCustomViewPreferences(getActivity()).getViewType().intValue() == GenericViewType.GRIDVIEW)) {
			selectedPosition = gridView.getFirstVisiblePosition();
		} else {
			selectedPosition = listView.getFirstVisiblePosition();
		}
		return selectedPosition;
	}

	/**
	 * Initialisation method for the files into the fragment.
	 * 
	 * @param fileList
	 *            The file list to display.
	 */
	public void initFiles(final List<File> fileList) {
		try {
			// Same grid-or-list test as savePosition. Each call builds a new adapter over the
			// given list and shows only the matching view.
			if (GenericViewType.GRIDVIEW == CommonMethods.getACC(getActivity())
					.getCurrentTypeView()
					|| (GenericViewType.CUSTOM == CommonMethods
							.getACC(getActivity()).getCurrentTypeView() && PreferenceRegistry
							.getCustomViewPreferences(getActivity()).getViewType().intValue() == GenericViewType.GRIDVIEW)) {
				fileAdapter = new FileExplorerAdapter(getActivity(),
						R.layout.file_grid_row_normal, fileList, parent);
				gridView.setAdapter(fileAdapter);
				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);

				// Zero is the default and already the top row, so the selection call is skipped.
				if (0 != selectedPosition) {
					gridView.setSelection(selectedPosition);
				}
			} else {
				fileAdapter = new FileExplorerAdapter(getActivity(),
						R.layout.file_list_row_normal, fileList, parent);
				listView.setAdapter(fileAdapter);
				listView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				if (0 != selectedPosition)
					listView.setSelection(selectedPosition);
			}

			// For an empty list the empty text overrides the visibility set above and hides both
			// views.
			if (fileList.isEmpty()) {
				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageUtils.displayMessage(getActivity(), e.getMessage());
		}
	}

	/**
	 * The callback interface used to indicate the user selected a file from the
	 * ClipBoardFragment.
	 * 
	 */
	public interface OnClipBoardFragmentListener {
		/**
		 * Called when the user selects a file.
		 * 
		 * @param currentItem
		 *            The file selected by the user.
		 * @param view
		 *            The View representing the action.
		 */
		public void OnFileExplorerSelected(File currentItem, View view);
	}

	/**
	 * Called when the Activity refers to this fragment
	 * 
	 * @param activity
	 *            The Activity referring to this fragment
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnClipBoardFragmentListener; any other host fails
			// here, at attach time.
			mListener = (OnClipBoardFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFileExplorerLoadFinished");
		}

	}

	/**
	 * This class contains the implementation of the listener fired when the
	 * user choose a file from the list.
	 * 
	 */
	protected class FileSelectedListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> viewAdapter, View view,
				int position, long id) {
			// Items come from an adapter built over File lists, so each item is a File.
			mListener
					.OnFileExplorerSelected(
							(File) viewAdapter.getItemAtPosition(position),
							view);
		}
	}
	
	/**
	 * @return the selectionFiles
	 */
	public ArrayList<File> getSelectionFiles() {
		// Returns the live list, not a copy; the activity changes it directly.
		return selectionFiles;
	}

	/**
	 * @param selectionFiles the selectionFiles to set
	 */
	public void setSelectionFiles(ArrayList<File> selectionFiles) {
		this.selectionFiles = selectionFiles;
	}

	/**
	 * @return the copiedFiles
	 */
	public ArrayList<File> getCopiedFiles() {
		return copiedFiles;
	}

	/**
	 * @param copiedFiles the copiedFiles to set
	 */
	public void setCopiedFiles(ArrayList<File> copiedFiles) {
		this.copiedFiles = copiedFiles;
	}

	/**
	 * @return the cutFiles
	 */
	public ArrayList<File> getCutFiles() {
		return cutFiles;
	}

	/**
	 * @param cutFiles the cutFiles to set
	 */
	public void setCutFiles(ArrayList<File> cutFiles) {
		this.cutFiles = cutFiles;
	}

	/**
	 * @return the fileList
	 */
	public List<File> getFileList() {
		return fileList;
	}

	/**
	 * @param fileList the fileList to set
	 */
	public void setFileList(List<File> fileList) {
		this.fileList = fileList;
	}

}
