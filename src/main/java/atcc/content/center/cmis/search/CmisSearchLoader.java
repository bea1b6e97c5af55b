/*
 * Runs a CMIS search off the main thread and returns the result collection, keeping the raw
 * response on disk when the application allows caching. The cache file is keyed by the MD5 of the
 * full search URL. A cache hit parses the stored feed. A miss writes a search.xml Atom document,
 * posts the query and, on HTTP 201, parses the body directly or through the cache file. Static
 * lists record each cached key with a status so that refresh can delete those files. Failures come
 * back as empty collections carrying an error code instead of as exceptions.
 */
package atcc.content.center.cmis.search;

import android.app.Activity;
import android.support.v4.content.AsyncTaskLoader;

import atcc.content.center.ACCApplication;
import atcc.content.center.cmis.item.CmisItemCollection;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.cmis.utils.AtomGenerator;
import atcc.content.center.cmis.utils.CMISFeedUtils;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.system.StorageException;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class CmisSearchLoader extends AsyncTaskLoader<CmisItemCollection> {
	private static final String TAG = "FileExplorerLoader";
	// cache
	private static List<String> feeds = new ArrayList<String>(3);
	private static List<Integer> feedsStatuts = new ArrayList<Integer>(3);

	/**
	 * The last delivered result, which onStartLoading redelivers without running a new load.
	 */
	CmisItemCollection mApps;
	private final CmisRepository repository;
	private final String queryString;
	private String feed;
	private GenericListFragmentActivity activity;

	public CmisSearchLoader(GenericListFragmentActivity context, CmisRepository repository, String queryString, String feed) {
		this(context, repository, queryString);
		// Hashing the full URL gives a stable cache file name; the queryString argument here is
		// the relative search feed.
		this.feed = StorageUtils.md5(feed);
	}

	public CmisSearchLoader(GenericListFragmentActivity context, CmisRepository repository, String queryString) {
		// This constructor leaves feed null.
		super(context);
		this.activity = context;
		this.repository = repository;
		this.queryString = queryString;
	}

	@Override
	public CmisItemCollection loadInBackground() {
		CmisItemCollection apps;
		try {
			// file cache
			if (getFeApp().isAllowCache() && StorageUtils.getFeedFileCache(getFeApp(), feed, repository.getServer()).exists()) {
				synchronized (feeds) {
					feeds.add(feed);
					// The status is stored next to the key so that refresh can pass it back to
					// getFeedFileInCache.
					feedsStatuts.add(2);
				}
				apps = this.repository.getCollectionFromFeed(feed);
			} else {
				// search.xml is deleted first so the Atom request is always written fresh.
				File tmp = new File(IOUtils.getCmisDir(activity), "search.xml");
				if (tmp.exists())
					tmp.delete();
				AtomGenerator.createAtomSearchFile(queryString, tmp);

				// Posts to the repository's query collection using the server's username and
				// password.
				HttpResponse response = CMISFeedUtils.createSearch(activity, this.repository.getFeedQueryCollection(), this.repository.getServer().getUsername(), this.repository.getServer()
						.getPassword());
				// 201 status code to check
				if (HttpStatus.SC_CREATED == response.getStatusLine().getStatusCode()) {
					// flux téléchargé
					if (!getFeApp().isAllowCache()) {
						apps = CmisItemCollection
								.createFromFeed(new BufferedInputStream(response.getEntity().getContent()), this.repository);

					} else {
						// copie depuis le flux reseau
						IOUtils.copyFile(response.getEntity().getContent(), StorageUtils.getFeedFileCache(getFeApp(), feed, repository.getServer()));
						synchronized (feeds) {
							feeds.add(feed);
							feedsStatuts.add(2);
						}
						apps = CmisItemCollection.createFromFeed(
								new BufferedInputStream(new FileInputStream(StorageUtils.getFeedFileCache(getFeApp(), feed, repository.getServer()))), this.repository);
					}
					// erreur
				} else
					apps = CmisItemCollection.emptyCollection(0);
			}
		} catch (FeedLoadException e) {
			// A FeedLoadException keeps its error type; any other exception gives code -1.
			apps = CmisItemCollection.emptyCollection(e.getErrorType());

		} catch (Exception e1) {
			apps = CmisItemCollection.emptyCollection(-1);
		}

		return apps;
	}

	@Override
	public void deliverResult(CmisItemCollection apps) {
		if (isReset()) {
			// The Loader has been reset; ignore the result and invalidate the
			// data.
			if (apps != null) {
				onReleaseResources(apps);
			}
		}

		CmisItemCollection oldApps = mApps;
		mApps = apps;
		if (isStarted()) {
			// If the Loader is in a started state, deliver the results to the
			// client. The superclass method does this for us.
			super.deliverResult(apps);
		}
		// The previous result is released only after the new one has been stored and delivered.
		if (oldApps != null && oldApps != apps) {
			onReleaseResources(oldApps);
		}
	}

	@Override
	protected void onStartLoading() {
		// The first start has no result yet, so forceLoad triggers loadInBackground.
		if (mApps != null) {
			// If we currently have a result available, deliver it immediately.
			deliverResult(mApps);
		} else
			// Otherwise start a new load
			forceLoad();
	}

	protected void onReleaseResources(CmisItemCollection apps) {
	}

	// refresh loader
	public static void refresh(Activity activity, CmisRepository repository) throws StorageException {
		// Runs only when the application is not offline. It deletes every recorded cache file that
		// still exists, but the key and status lists keep their entries.
		if (!((ACCApplication) activity.getApplicationContext()).isOffline()) {
			// vide le cache
			File tmp = null;
			synchronized (feeds) {
				for (int i = 0; i < feeds.size(); i++) {
					tmp = StorageUtils.getFeedFileInCache(activity.getApplication(), feeds.get(i), repository.getServer(), feedsStatuts.get(i));
					if (tmp != null && tmp.exists())
						tmp.delete();
				}
			}
		}
	}

	// get Deployed app
	private ACCApplication getFeApp() {
		return (ACCApplication) activity.getApplicationContext();
	}
}
