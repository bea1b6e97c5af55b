/*
 * Fetches the details of one wiki page in the background. The page name comes from the constructor
 * argument or, when that is null, from the repository's current wiki page item at construction.
 * loadInBackground reads the details feed for that page in the current Share site and parses it
 * into a WikiPageItem. The last result is kept in mApps and handed back on restart instead of
 * loading again. The loader also shows and hides the activity's progress bar, and refresh deletes
 * a page's cached feed file.
 */
package atcc.content.center.alfresco.wiki.page;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.support.v4.content.AsyncTaskLoader;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.site.ShareSiteItem;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.network.JSonUtils;
import atcc.content.center.icommon.system.StorageException;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class WikiViewerLoader extends AsyncTaskLoader<WikiPageItem> {
	private final AlfrescoRepository repository;
	private View layout;
	private GridView layoutGrid;
	private ListView layoutListing;
	private boolean refreshview;
	private ShareSiteItem item;
	private static final String TAG="CommentsItem";
	private Activity context;
	/**
	 * The last delivered item, returned again by onStartLoading without a new fetch.
	 */
	WikiPageItem mApps;
	private boolean noConnexion = false;
	private String wikiPageId;

	public WikiViewerLoader(Activity context, AlfrescoRepository repository){
		this(context, repository, null);
	}
	
	public WikiViewerLoader(Activity context, AlfrescoRepository repository, String wikiPageId) {
		super(context);
		this.context = context;
		this.repository = repository;
		String wi = wikiPageId;
		// An explicit id wins; if there is neither an id nor a current item, the id stays null and
		// loadInBackground returns an empty item.
		if(wikiPageId == null && repository.getWikiPageItem() != null){
			wi = repository.getWikiPageItem().getName();
		}
		this.wikiPageId = wi;
	}

	public WikiPageItem loadInBackground() {
		// The result is never null, and it carries the name even when the fetch fails.
		WikiPageItem item = new WikiPageItem(wikiPageId);
		if(wikiPageId != null){
			InputStream input = null;
			BufferedReader in = null;
			try {
				// Use the details webservice, which includes the page text
				input = FeedUtils.getFeedInputStream(context.getApplication(), 
						repository.getWikiPage(repository.getShareSite().getShortName(), wikiPageId), 
						repository.getServer(), 2);
				String result = JSonUtils.convertStreamToString(input);
				JSONObject ja = new JSONObject(result);
				// A missing key stops parsing midway and is caught below, e.g. a missing
				// "pagetext" leaves the title set but the text null.
				item.parseDetailsJson(ja);
			} catch (FeedLoadException fle) {
			    fle.printStackTrace();
				// Only an UnknownHostException cause sets noConnexion; other failures are just
				// printed.
				if (UnknownHostException.class.equals(fle.getCause().getClass()))
					this.noConnexion = true;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				IOUtils.closeStream(in);
				// The stream is closed in finally, so it is released on parse errors too.
				IOUtils.closeStream(input);
			}
		}
		return item;
	}

	@Override
	public void deliverResult(WikiPageItem data) {
		if (isReset()) {
			if (data != null) {
				onReleaseResources(data);
			}
		}
		WikiPageItem oldApps = mApps;
		mApps = data;

		// A result arriving while stopped is only kept in mApps, and is delivered at the next
		// start.
		if (isStarted()) {
			super.deliverResult(data);
		}

		if (oldApps != null && oldApps != data) {
			onReleaseResources(oldApps);
		}
    	// Hides the progress bar after every delivery, checking first that the activity has one.
    	if(context.findViewById(R.id.progressbar)!=null){
    		context.findViewById(R.id.progressbar).setVisibility(View.GONE);
    	}
	}

	@Override
	protected void onStartLoading() {
    	// On a cached result, deliverResult hides the bar again at once.
    	context.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		if(mApps != null) {
			deliverResult(mApps);
		} else {
			// forceLoad runs loadInBackground on a worker thread.
			forceLoad();
		}
	}
	
	/**
	 * Nothing is held that needs releasing; deliverResult calls this on replaced or reset results.
	 */
	protected void onReleaseResources(WikiPageItem apps) {
	}

	public static void refresh(Activity activity, AlfrescoRepository repository, String wikiPageId) throws StorageException {
		// Nothing is deleted while the application is offline. The cache file is looked up with
		// the same URL that loadInBackground requests, and a null or missing file is skipped.
		if(!((ACCApplication)activity.getApplicationContext()).isOffline()){
		File f = StorageUtils.getFeedFileCache(activity.getApplication(), 
				repository.getWikiPage(repository.getShareSite().getShortName(), wikiPageId), 
				repository.getServer());
			if(f != null && f.exists()){
				f.delete();
			}
		}
	}
}
