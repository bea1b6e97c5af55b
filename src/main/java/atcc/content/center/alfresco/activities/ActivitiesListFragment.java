/*
 * Shows the activity list through loader 0. onCreateLoader builds an ActivitiesListLoader from the
 * active repository and the global/site flag. onLoadFinished wraps the result in a new
 * ActivitiesAdapter. A tap on a wiki or user activity stores the page or member in the repository,
 * then shows the matching viewer in the details pane when the layout has one, or starts its
 * activity. The checked row position is saved and restored across state changes.
 */
package atcc.content.center.alfresco.activities;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.member.MemberItem;
import atcc.content.center.alfresco.member.MemberViewerActivity;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.wiki.page.WikiPageItem;
import atcc.content.center.alfresco.wiki.page.WikiViewerActivity;
import atcc.content.center.common.utils.ListUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.util.List;

public class ActivitiesListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<ActivityItem>>
{
	/**
	 * ActivitiesActivity finds this fragment by this tag when it adds or reloads the list.
	 */
	public static final String FRAG_TAG = "SitesListFragment";
	
	private boolean mDualPane;
    int mCurCheckPosition = 0;

	AsyncTaskLoader<List<ActivityItem>> loader;
	private ActivityItem activityItem;
	
	/**
	 * Is it the Global activities ?
	 */
	private boolean isGlobal;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps the fragment across configuration changes; together with
        // the activity's tag check, only one instance exists.
        setRetainInstance(true);
		
		ListUtils.initListParams(this, getListView());
		
		// Read before initLoader, because onCreateLoader passes this flag to the loader it builds.
		isGlobal = ActivitiesHelper.isGlobal(getActivity());
		
		//Get manager
		LoaderManager lm = getLoaderManager();

		//Look for an existing loader
		AsyncTaskLoader<List<ActivityItem>> loader = (AsyncTaskLoader<List<ActivityItem>>) lm.<List<ActivityItem>>getLoader(0);

		//Reuse the existing loader, otherwise create and start it
		if (loader != null)
		{
			// Both branches call initLoader; only when no loader existed is startLoading called on
			// the newly created one.
			lm.initLoader(0, null, this);
		}
		else
		{
			lm.initLoader(0, null, this);
			lm.getLoader(0).startLoading();
		}
		
        // The restored position is kept in mCurCheckPosition only; it is not reapplied to the list
        // here.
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
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Marks the row checked and records it for onSaveInstanceState.
        mCurCheckPosition = position;
        getListView().setItemChecked(position, true);

    	ActivityItem item = (ActivityItem) l.getItemAtPosition(position);
    	
        if (item.getActivityType().startsWith(ActivitiesAdapter.WIKI))
        {
			// The page title is the page string after ActivitiesAdapter.WIKI_PAGE; the viewer
			// picks it up from the repository.
			getAlfrescoRepository().setWikiPageItem(new WikiPageItem(item.getPage().substring(ActivitiesAdapter.WIKI_PAGE.length())));
            
            // If there is a details view display the wiki viewer
            if (getActivity().findViewById(R.id.details) != null) {
            	AlfrescoFragmentManager fragmentManager = new AlfrescoFragmentManager();
        		
        		//Fill fragment
                fragmentManager.replaceFragment(getActivity(), R.id.details, "WikiViewerFragment",false);
            } else {
            	Intent i = new Intent(getActivity(), WikiViewerActivity.class);
                getActivity().startActivity(i);
            }
            
        }
        
        // A separate if rather than else-if; the wiki and user prefixes cannot both match, so at
        // most one viewer opens.
        if (item.getActivityType().startsWith(ActivitiesAdapter.USER))
        {
			getAlfrescoRepository().setMemberItem(MemberItem.create(item.getPostUserId()));
            
            // If there is a details view display the member viewer
            if (getActivity().findViewById(R.id.details) != null) {
            	AlfrescoFragmentManager fragmentManager = new AlfrescoFragmentManager();
        		
        		//Fill fragment
                fragmentManager.replaceFragment(getActivity(), R.id.details, "MemberViewerFragment",false);
            } else {
            	Intent i = new Intent(getActivity(), MemberViewerActivity.class);
                getActivity().startActivity(i);
            }
            
        }

    }
	
	public AlfrescoRepository getAlfrescoRepository()
	{
		// Looked up on each call, so it follows whichever repository is active when the tap or
		// loader creation happens.
		return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
	}

	@Override
	public Loader<List<ActivityItem>> onCreateLoader(int id, Bundle args)
	{
		// Hides the list until onLoadFinished shows it again with the new adapter.
		setListShown(false);
		return new ActivitiesListLoader(getActivity(), getAlfrescoRepository(), isGlobal);
	}

	@Override
	public void onLoadFinished(Loader<List<ActivityItem>> loader, List<ActivityItem> itemCollection)
	{
		// Set the new data in the adapter
		setListAdapter(new ActivitiesAdapter(getActivity(), R.layout.file_list_row_details_normal, itemCollection));

		setListShown(true);
	}

	@Override
	public void onLoaderReset(Loader<List<ActivityItem>> loader)
	{
	}
}
