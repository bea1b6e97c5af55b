/*
 * Shows an item's comments in a list, using loader id 0 and CommentViewerLoader to fetch them in
 * the background. onActivityCreated sets up the list from the activity's layout and takes the item
 * from the intent extras. It starts the loader only when an item exists and a connection is
 * present. onCreateLoader shows the progress indicator, and onLoadFinished hides it after
 * switching between the empty view and a new CommentAdapter.
 */
package atcc.content.center.alfresco.item.comment;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.common.utils.CommonMethods;
import atcc.content.center.icommon.network.ConnectivityUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.util.List;

public class CommentViewerFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<CommentItem>>{

	/**
	 * The activity finds this fragment by this tag; TAG only labels log lines.
	 */
	public final static String FRAG_TAG = "CommentViewerFragment";
	private static final String TAG = "CommentViewerFragment";

	private CmisItemLazy item;
	private ListView listView;

	/**
	 * The framework re-creates fragments through a no-argument constructor; the item then comes
	 * from the intent extras.
	 */
	public CommentViewerFragment(){
	}

	public CommentViewerFragment(CmisItemLazy currentCmisItem){
		this.item = currentCmisItem;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d(TAG, "onCreateView(): container = " + container + "savedInstanceState = " + savedInstanceState);

		// With no container, no view is inflated and the fragment adds nothing on screen.
		return container == null ? null : inflater.inflate(R.layout.alf_comment, container, false);

	}

	/**
	 * Framework Event Handlers
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Retained across configuration changes, so the item field survives activity re-creation.
		setRetainInstance(true);

		// Find the ListView resource and configure
		listView = (ListView) getActivity().findViewById(R.id.list_comment);

		// adding specific layout for entering fast into clickSelector
		listView.setTextFilterEnabled(true);
		listView.setClickable(true);
		listView.setSelector(R.drawable.action_btn);
		// hack for transparent color list
		listView.setCacheColorHint(Color.parseColor("#00000000"));

		// get the empty view from layout
		listView.setEmptyView(getActivity().findViewById(R.id.empty_comment));

		//FIXME Why this code again
		Bundle bundle = getActivity().getIntent().getExtras();
		// Extras replace the item given to the constructor whenever they are present.
		if (bundle != null) {
			this.item = (CmisItemLazy) bundle.getSerializable("item");
		}

		// Prepare the loader: reconnect to any existing loader or start a new one.
		if (item != null && ConnectivityUtils.hasInternet(getActivity()) != ConnectivityUtils.NO_INTERNET){

			LoaderManager loaderManager = getLoaderManager();
			Loader<List<CommentItem>> loader = loaderManager.getLoader(0);
			// With an existing loader, initLoader reconnects to it and delivers its latest result.
			// Otherwise initLoader creates one through onCreateLoader, and startLoading runs
			// onStartLoading, which calls forceLoad because no result is cached yet.
			if (loader != null) {
				loaderManager.initLoader(0, null, this);
			} else {
				loaderManager.initLoader(0, null, this);
				loaderManager.getLoader(0).startLoading();
			}
		}
		
		// change title
		CommonMethods.setDetailsTitle(getActivity(), getText(R.string.comments) + " : " + item.getTitle());
	}


	/**
	 * Loader Callbacks
	 */
	@Override
	public Loader<List<CommentItem>> onCreateLoader(int id, Bundle args) {
		setListShown(getActivity(), false);
		return new CommentViewerLoader(getActivity(), getAlfrescoRepository(), item);
	}

	@Override
	public void onLoadFinished(Loader<List<CommentItem>> loader, List<CommentItem> items) {

		// Set the new data in the adapter.
		if(items.isEmpty()) {
			getActivity().findViewById(R.id.empty_comment).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			getActivity().findViewById(R.id.empty_comment).setVisibility(View.GONE);
			// The layout id passed here is not used for rows, since CommentAdapter.getView builds
			// every row from alf_comment_row.
			listView.setAdapter(new CommentAdapter(getActivity(), R.layout.file_list_row_details_normal, items));
			listView.setVisibility(View.VISIBLE);
		}

		// The progress views are hidden in both branches.
		setListShown(getActivity(), true);
	}

	@Override
	public void onLoaderReset(Loader<List<CommentItem>> loader) {
	}

	//FIXME - Extract logic from this?
	public AlfrescoRepository getAlfrescoRepository() {
		// Looked up again on each call, so a new loader uses the currently active repository.
		return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
	}

	/**
	 * Static and given the activity, so it can run from onCreateLoader before the list exists; the
	 * bar and its container are switched together.
	 */
	public static void setListShown(Activity activity, boolean shown) {

		ViewGroup progressContainer = (ViewGroup) activity.findViewById(R.id.progressbar_comment_container);
		ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progressbar_comment);
		if(shown) {
			progressBar.setVisibility(View.GONE);
			progressContainer.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			progressContainer.setVisibility(View.VISIBLE);
		}
	}
}
