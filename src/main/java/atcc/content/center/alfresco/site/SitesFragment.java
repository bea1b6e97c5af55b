/*
 * Lists sites loaded by SitesLoader: after activity creation it sets up the list and starts loader
 * 0, onCreateLoader hides the list and builds a loader for the active repository, and
 * onLoadFinished wraps the result in a ShareSitesAdapter and shows it. Clicking a site checks its
 * row and stores it as the repository's current site.
 */
package atcc.content.center.alfresco.site;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.utils.ListUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.util.List;

/***
 * Show a list of sites that are listed through a Share web service
 * 
 * 
 */
public class SitesFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<ShareSiteItem>> {

	public static final String FRAG_TAG = "SitesListFragment";
	AsyncTaskLoader<List<ShareSiteItem>> loader;
	private ShareSiteItem currentSite;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	   // setRetainInstance keeps this fragment instance across configuration changes.
	   setRetainInstance(true);

	    ListUtils.initListParams(this, getListView());
	    
	    // Prepare the loader.  Either re-connect with an existing one,
	    // or start a new one.
	    final LoaderManager lm = getLoaderManager();
        final Loader<Object> loader = lm.getLoader(0);
        
        if(loader != null) {
            // Reconnect
            lm.initLoader(0, null, this);
        } else {
            // Start
            lm.initLoader(0, null, this);
            // startLoading right after initLoader makes SitesLoader.onStartLoading run; having no
            // result yet, it forces a load.
            lm.getLoader(0).startLoading();
        }
	}

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	// The row is marked checked, then the site becomes the repository's current site.
    	getListView().setItemChecked(position, true);
    	ShareSiteItem site = (ShareSiteItem) l.getItemAtPosition(position);
    	
    	 getAlfrescoRepository().setShareSite(site);
         // initLoader reuses loader 0 when it exists rather than creating a new one.
         getLoaderManager().initLoader(0, null, this);
    }

	public AlfrescoRepository getAlfrescoRepository() {
		return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
	}

    @Override
    public Loader<List<ShareSiteItem>> onCreateLoader(final int id, final Bundle args) {
    	// The list stays hidden while loading and is shown again in onLoadFinished.
    	setListShown(false);
       return new SitesLoader(getActivity(), getAlfrescoRepository());
    }

    @Override
    public void onLoadFinished(final Loader<List<ShareSiteItem>> finishedLoader, final List<ShareSiteItem> itemCollection) {
    	// A new adapter is built on each delivery; the three-argument constructor leaves it in
    	// list mode, and a failed load delivers an empty list.
    	setListAdapter(new ShareSitesAdapter( getActivity(), R.layout.file_list_row_details_normal, itemCollection));
    	setListShown(true);
    }

    @Override
    public void onLoaderReset(final Loader<List<ShareSiteItem>> loader) {
    }
}
