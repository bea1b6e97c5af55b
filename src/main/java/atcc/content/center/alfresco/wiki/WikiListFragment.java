/*
 * Shows a Share site's wiki pages as a list backed by loader id 0, where the loader arguments can
 * carry a "{filter}" value. A click stores the page on the active repository and then either
 * replaces the details pane with a new viewer or starts the viewer activity. The adapter also
 * receives the repository's selected page.
 */
package atcc.content.center.alfresco.wiki;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.wiki.page.WikiPageItem;
import atcc.content.center.alfresco.wiki.page.WikiViewerActivity;
import atcc.content.center.alfresco.wiki.page.WikiViewerFragment;
import atcc.content.center.common.fragment.GenericAdapter;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.ListUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.util.List;

/**
 * Display Wiki
 * 
 */
public class WikiListFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<List<GenericItem>> {

	public static final String FRAG_TAG = "WikiListFragment";

	/**
	 * Saved and restored under the "curChoice" key.
	 */
	int mCurCheckPosition = 0;
	private LoaderManager lm;
	private boolean mDualPane;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The fragment instance is kept across configuration changes instead of being recreated.
		setRetainInstance(true);

		// initialize listview
		ListUtils.initListParams(this, getListView());

		// Prepare the loader. Either re-connect with an existing one,
		// or start a new one.
		lm = getLoaderManager();

		// initialize
		Loader<List<GenericItem>> loader = lm.getLoader(0);

		// Both branches attach loader 0. startLoading is called explicitly only when no loader
		// existed before.
		if (loader != null) {
			lm.initLoader(0, null, this);
		} else {
			lm.initLoader(0, null, this);
			loader = lm.getLoader(0);
			loader.startLoading();
		}

		// Check to see if we have a frame in which to embed the details
		// fragment directly in the containing UI.
		View detailsFrame = getActivity().findViewById(R.id.details);
		// Two-pane mode requires the details view to exist and to be visible.
		mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;

		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		if (savedInstanceState != null) {
			// Restore last state for checked position.
			mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
		}
	}	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curChoice", mCurCheckPosition);
	}

	/**
	 * Item click
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		mCurCheckPosition = position;
		getListView().setItemChecked(position, true);

		// The cast holds because the list is built from WikiPageItem.parseJson results.
		WikiPageItem pageItem = (WikiPageItem) l.getItemAtPosition(position);
		
		// set wikipage
		getAlfrescoRepository().setWikiPageItem(pageItem);
		
		/*
		 * Launch Loader
		 */
		lm.initLoader(0, null, this);

		// create wiki page viewer
		if (mDualPane) {
			// A new viewer replaces whatever occupies the details pane. It reads the page set on
			// the repository just above.
			WikiViewerFragment fragment = new WikiViewerFragment();
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.details, fragment,
					"WikiViewerFragment");
			fragmentTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			fragmentTransaction.commit();
		} else {
			Intent i = new Intent(getActivity(), WikiViewerActivity.class);
			startActivity(i);
		}
	}

	public AlfrescoRepository getAlfrescoRepository() {
		return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(getActivity())
				.getActiveRepository();
	}

	// //////////////////////////////////////
	// LIST FEED
	// //////////////////////////////////////
	@Override
	public Loader<List<GenericItem>> onCreateLoader(int id, Bundle args) {
		// This sample only has one Loader, so we don't care about the ID.
		// A filter may be passed in the arguments.
		setListShown(false);

        // Arguments arrive only from the filter action mode, for example "{filter}" set to
        // "myPages". Reload passes null, which yields the unfiltered list that the loader sorts.
        if (args != null) {
        	return new WikiListLoader(getActivity(), getAlfrescoRepository(), false, args.getString("{filter}"));
        }
		
		return new WikiListLoader(getActivity(), getAlfrescoRepository());
	}

	@Override
	public void onLoadFinished(Loader<List<GenericItem>> loader, List<GenericItem> itemCollection) {
		// A null result keeps the current adapter. The progress indicator is hidden in either
		// case, and the loader returns an empty list on errors, which shows an empty list.
		if (itemCollection != null) {
			setListAdapter(new GenericAdapter(getActivity(),
					R.layout.file_list_row_details_normal, itemCollection, getAlfrescoRepository().getWikiPageItem()));
		}
		setListShown(true);
	}

	@Override
	public void onLoaderReset(Loader<List<GenericItem>> l) {
	}
}
