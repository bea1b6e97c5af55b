package atcc.content.center.alfresco.wiki;

import android.app.Activity;
import android.support.v4.content.AsyncTaskLoader;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.site.ShareSiteItem;
import atcc.content.center.alfresco.wiki.page.WikiPageItem;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.repo.GenericItem;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loader for the wiki pages of a Share site.
 * 
 * This implementation takes care of loading the wiki pages feed, creating the
 * list and sorting it if necessary.
 * 
 */
public class WikiListLoader extends AsyncTaskLoader<List<GenericItem>> {

	private static final String TAG = "WikiListLoader";

	private Activity context;
	private final AlfrescoRepository repository;
	private ShareSiteItem item;
	private String filter;
	
	/**
	 * Unfiltered, unsorted-by-request loader for the repository's current Share site.
	 */
	public WikiListLoader(Activity context, AlfrescoRepository repository) {
		this(context, repository, false);
	}

	public WikiListLoader(Activity context, AlfrescoRepository repository, boolean retBroken) {
		this(context, repository, retBroken, "");
	}

	public WikiListLoader(Activity context, AlfrescoRepository repository, boolean retBroken, String filter) {
		super(context);
		this.context = context;
		this.repository = repository;
		// The site is read once here, so later changes on the repository do not affect this
		// loader.
		this.item = repository.getShareSite();
		// A null or empty filter is stored as null. That selects the unfiltered URL and turns
		// sorting on.
		if(filter != null && filter.length() != 0)
		{
			this.filter = filter;
		} else {
			this.filter = null;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Background Work
	// ///////////////////////////////////////////////////////////////////////////
	private boolean noConnexion = false;

	@Override
	public List<GenericItem> loadInBackground() {
		
		// On any failure the result is an empty list, never null. Errors are only printed.
		List<GenericItem> items = new ArrayList<GenericItem>(1);
		
		InputStream in = null;
		BufferedReader reader = null;
		
		try {
			String url = repository.getWikiPagesUrl(item.getShortName());
			if(filter != null) {
				url = repository.getWikiPagesUrl(item.getShortName(), filter);
			}
			in = FeedUtils.getFeedInputStream(context.getApplication(), url,
					repository.getServer(), 2);		
			// Read
			String json = JSonUtils.convertStreamToString(in);
			JSONObject jObject;
			jObject = new JSONObject(json);
			// Expects a top-level "pages" array. If the key is missing this throws, and the result
			// is the empty list.
			JSONArray jArray = jObject.getJSONArray("pages");
			for (int i = 0; i < jArray.length(); i++) {
				items.add(WikiPageItem.parseJson((JSONObject) jArray.get(i)));			
			}
			// Sorting casts the context to GenericListFragmentActivity. Filtered lists keep the
			// server's order.
			if(filter == null)
			{
				// Sort only the unfiltered list
				Comparator<GenericItem> comp = GenericItem.order(((GenericListFragmentActivity)context).getDefaultSort(),
						((GenericListFragmentActivity)context).isSortOrder());
						Collections.sort(items, comp);	
			}
		} catch (FeedLoadException e) {
			e.printStackTrace();
			// Only an UnknownHostException cause sets noConnexion.
			if (UnknownHostException.class
					.equals(e.getCause().getClass())) {
				noConnexion = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Streams are closed whether or not reading and parsing succeeded.
			IOUtils.closeStream(reader);
			IOUtils.closeStream(in);
		}

		return items;
	}

	List<GenericItem> mApps;

	/**
	 * Called when there is new data to deliver to the client. The super class
	 * will take care of delivering it; the implementation here just adds a
	 * little more logic.
	 */
	@Override
	public void deliverResult(List<GenericItem> apps) {
		// A result arriving after reset is released. onReleaseResources does nothing for a List.
		if (isReset()) {
			// An async query came in while the loader is stopped. We
			// don't need the result.
			if (apps != null) {
				onReleaseResources(apps);
			}
		}
		List<GenericItem> oldApps = mApps;
		// mApps keeps the last result so onStartLoading can deliver it again without reloading.
		mApps = apps;

		if (isStarted()) {
			// If the Loader is currently started, we can immediately
			// deliver its results.
			super.deliverResult(apps);
		}

		if (oldApps != null && oldApps != apps) {
			onReleaseResources(oldApps);
		}
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {
		// A kept result is delivered again. Otherwise a background load is forced.
		if (mApps != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(mApps);
		} else {
			// No result yet: start loading.
			forceLoad();
		}
	}

	/**
	 * Helper function to take care of releasing resources associated with an
	 * actively loaded data set.
	 */
	protected void onReleaseResources(List<GenericItem> apps) {
		// For a simple List<> there is nothing to do. For something
		// like a Cursor, we would close it here.

	}

	/**
	 * Deletes the cached feed of the unfiltered wiki list so the next load fetches it again.
	 * Offline, the cache is kept. Filtered URLs are not touched.
	 */
	public static void refresh(Activity activity,
			AlfrescoRepository repository, ShareSiteItem item)
			throws StorageException {
		if (!((ACCApplication) activity.getApplicationContext()).isOffline()) {
			
			File feedFile = StorageUtils.getFeedFileCache(activity
					.getApplication(), repository.getWikiPagesUrl(item.getShortName()), repository
					.getServer());
			// delete file
			if (feedFile != null && feedFile.exists()) {
				feedFile.delete();
			}
		}
	}
}
