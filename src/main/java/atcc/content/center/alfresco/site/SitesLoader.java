package atcc.content.center.alfresco.site;

import android.app.Activity;
import android.support.v4.content.AsyncTaskLoader;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.network.JSonUtils;
import atcc.content.center.icommon.repo.Repository;
import atcc.content.center.icommon.system.StorageException;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * Fetch information about the Share Sites.
 */
public class SitesLoader extends AsyncTaskLoader<List<ShareSiteItem>> {
  private static final String TAG = "CommentsItem";

  List<ShareSiteItem> mApps;

  private final AlfrescoRepository repository;
	private Activity context;
	private ShareSiteItem item;
	private String url;
	private Boolean searchSite = false;
	private String params;
	/**
	 * Static and shared by every SitesLoader. These lists hold the URLs fetched and their status
	 * codes at equal indices, which refresh reads to delete cached feeds.
	 */
	private static List<String> feeds = new ArrayList<String>(3);
	private static List<Integer> feedsStatuts = new ArrayList<Integer>(3);
	private boolean noConnexion = false;

  	public SitesLoader(Activity context, AlfrescoRepository repository, String params) {
    	super(context);
    	this.context = context;
    	this.repository = repository;
    	this.item = repository.getShareSite();
    	this.params = params;
    	
    	if(params != null)
    		searchSite = true;
    	
    	// A new loader forgets previously recorded feeds, so refresh only clears feeds fetched
    	// afterwards.
    	synchronized (feeds) {
    		feeds.clear();
    		feedsStatuts.clear();
    	}
  }

  	public SitesLoader(Activity context, AlfrescoRepository repository) {
    	this(context, repository, null);
  	}


  /**
   * Loads the sites feed (the member sites, or the search results) and parses it into a sorted list.
   */
  @Override
  public List<ShareSiteItem> loadInBackground() {
	  
    // On failure this returns the sites parsed before the error, possibly none. It never returns
    // null.
    ArrayList<ShareSiteItem> sites = new ArrayList<ShareSiteItem>(1);

	InputStream input = null;
    BufferedReader in = null;
    
    try {
    	url = repository.getSitesUrl();
    	// 3 marks the member-sites feed and 2 a search feed. The value goes to the fetch and,
    	// through refresh, to the cache lookup.
    	int statut = 3;
    	
    	if(searchSite){
    		if(params != null)
    			url = repository.getSearchSitesUrl(params);
    		else
    			url = repository.getAllSitesUrl();
    		
    		statut = 2;
    	}
    	
    	// Recorded before the fetch, so refresh can delete the cached copy even if this load
    	// fails.
    	synchronized (feeds) {
    		feeds.add(url);
    		feedsStatuts.add(statut);
    	}
		
    	input = FeedUtils.getFeedInputStream(context.getApplication(), url, repository.getServer(), statut);
		
		String result = JSonUtils.convertStreamToString(input);
		JSONArray ja = new JSONArray(result);
		
		for(int i=0;i< ja.length(); i++)
			sites.add(ShareSiteItem.parseJson((JSONObject) ja.get(i)));
		
		// Context must be a GenericListFragmentActivity; its default sort key and order decide the
		// list order.
		final Comparator<GenericItem> comp = GenericItem.order(((GenericListFragmentActivity)context).getDefaultSort(),((GenericListFragmentActivity) context).isSortOrder());
		Collections.sort(sites, comp);
		
		// Only the member-sites feed replaces the repository's site list, which the adapter checks
		// for join and leave.
		if(statut == 3)
			repository.setShareSites(sites);

    } catch (FeedLoadException fle) {
      //is it a host lookup, intermittant network issue?
    	fle.printStackTrace();
    	// Only an unknown host marks the loader as without connection; other feed failures are
    	// just logged.
    	if(UnknownHostException.class.equals(fle.getCause().getClass()))
    		noConnexion = true;
    	
    } catch (Exception e) {
    	e.printStackTrace();
    } finally {
    	IOUtils.closeStream(in);
    	IOUtils.closeStream(input);
    }

    return sites;
  }


  /**
   * Called when there is new data to deliver to the client. The superclass will deliver it to the
   * registered listener (i.e. the LoaderManager), which will forward the results to the client
   * through a call to onLoadFinished.
   */
  @Override
  public void deliverResult(List<ShareSiteItem> data) {

    if (isReset() && data != null) {
      // The Loader has been reset; ignore the result and invalidate the data.
      onReleaseResources(data);
    }

    List<ShareSiteItem> oldApps = mApps;
    mApps = data;

    // The result is stored even when not started, and onStartLoading redelivers it without
    // refetching.
    if (isStarted()) {
      // If the Loader is currently started, we can immediately deliver its results.
      super.deliverResult(data);
    }

    if (oldApps != null && oldApps != data) {
      onReleaseResources(oldApps);
    }
  }


  /**
   * Handles a request to start the Loader.
   */
  @Override
  protected void onStartLoading() {
    if (mApps != null) {
      // If we currently have a result available, deliver it immediately.
      deliverResult(mApps);
    } else {
      // The Loader has never been loaded before, go ahead and load the data.
      forceLoad();
    }
  }


  /**
   * Helper function to take care of releasing resources associated with an actively loaded data
   * set.
   */
  protected void onReleaseResources(List<ShareSiteItem> apps) {
    // For a simple List<> there is nothing to do.
  }
  
  public static void refresh(Activity activity, Repository repository) throws StorageException{
		File feedFile;
		
		// Nothing is deleted while the application is offline.
		if(!((ACCApplication) activity.getApplicationContext()).isOffline()){
			synchronized (feeds) {
			for(int i=0; i<feeds.size(); i++){
				feedFile = StorageUtils.getFeedFileInCache(activity.getApplication(),feeds.get(i),repository.getServer(), feedsStatuts.get(i));
			
				if(feedFile != null  && feedFile.exists()){
					feedFile.delete();
				}
			}
			}
		}
	}

}
