/*
 * Background loader that works out which CMIS feed to read: a root feed reduced to its single
 * item, an item's down link, or the repository root collection. It then adds repository and sort
 * parameters and returns the parsed collection, or an empty one carrying an error code. Feed URLs
 * it reads are recorded with a status number in two static parallel lists, which refresh walks to
 * delete the matching cached files. Constructing any loader clears both lists.
 */
package atcc.content.center.cmis;

import android.app.Activity;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import atcc.content.center.ACCApplication;
import atcc.content.center.cmis.item.CmisItemCollection;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.cmis.utils.CMISParserUtils;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.repo.Repository;
import atcc.content.center.icommon.system.StorageException;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CmisExplorerLoader extends AsyncTaskLoader<CmisItemCollection> {
	private static final String TAG = "FileExplorerLoader";

	private final CmisRepository repository;
	private String feed;
	private CmisItemLazy item;
	private GenericListFragmentActivity context;
	private String params;
	private String filter;
	private String feedParams = "";
	/**
	 * useFeedParam is initialized while root is still false, so it starts false; only the Boolean
	 * constructor changes it.
	 */
	private boolean root = false;
	private boolean useFeedParam = root;
	CmisItemCollection mApps;
	/**
	 * feeds and feedsStatuts are index-aligned, and both are accessed only while holding the lock
	 * on feeds.
	 */
	private static List<String> feeds = new ArrayList<String>(3);
	private static List<Integer> feedsStatuts = new ArrayList<Integer>(3);

	public CmisExplorerLoader(GenericListFragmentActivity context, CmisRepository repository, String feed,
			CmisItemLazy item, String param) {
		super(context);
		this.context = context;
		this.repository = repository;
		this.item = item;
		this.feed = feed;
		// An empty parameter is treated like null, so no bare "&" gets appended later.
		if (param != null && param.length() != 0)
			this.filter = param;
		else
			this.filter = null;
		Log.d(TAG, "Clear Feed");
		synchronized (feeds) {
			feeds.clear();
			feedsStatuts.clear();
		}
	}

	public CmisExplorerLoader(GenericListFragmentActivity context, CmisRepository repository) {
		// Root loader: no feed and no item, with the sort parameter built for page zero.
		this(context, repository, null, null, (((CmisExplorerActivity) context).generateOrderParam(
				context.getDefaultSort(), context.isSortOrder(), 0)));
	}

	public CmisExplorerLoader(GenericListFragmentActivity context, CmisRepository repository, String feed,
			Boolean useFeedParam) {
		this(context, repository, feed, null, null);
		this.useFeedParam = useFeedParam;

	}

	public CmisExplorerLoader(GenericListFragmentActivity context, CmisRepository repo, String feed, String param) {
		this(context, repo, feed, null, param);
		// root makes loadInBackground read the feed first and use its item when there is exactly
		// one.
		root = true;
	}

	public CmisExplorerLoader(GenericListFragmentActivity context, CmisRepository repository, CmisItemLazy item,
			String param) {
		this(context, repository, null, item, param);
	}

	@Override
	public CmisItemCollection loadInBackground() {
		CmisItemCollection entries = null;
		try {
			// Repository parameters apply only when the repository enables them and the caller did
			// not set useFeedParam.
			if (repository != null && repository.getUseFeedParams() && !useFeedParam)
				feedParams = repository.getFeedParams();
			if (filter != null)
				feedParams = new StringBuilder(String.valueOf(feedParams)).append("&").append(filter).toString();
			if (root) {
				CmisItemCollection rootCollection = repository.getCollectionFromFeed(feed);
				// With one item, that item replaces the feed and the activity's current item;
				// otherwise the feed itself is read below.
				if (rootCollection.getItems().size() == 1) {
					this.item = (CmisItemLazy) rootCollection.getItems().get(0);
					((CmisExplorerActivity) context).setItem(this.item);
				}
			}
			if (item != null && item.getDownLink() != null)
				feed = item.getDownLink();
			// No feed means the repository root: the activity's navigation stack and parent are
			// reset and the root item becomes current.
			if (feed == null || feed.length() == 0) {
				entries = repository.getRootCollection(feedParams);
				synchronized (feeds) {
					feeds.add(new StringBuilder(String.valueOf(repository.getFeedRootCollection())).append(feedParams).toString());
					feedsStatuts.add(1);
				}
				((CmisExplorerActivity) context).getCurrentStack().clear();
				((CmisExplorerActivity) context).setItemParent(null);
				((CmisExplorerActivity) context).setItem(repository.getRootItem());
				// If the root item lacks its allowable-actions link, the link is read from the
				// item's own entry; the actions are then parsed onto the root item.
				if (repository.getRootItem().getAllowableUrl() == null) {
					InputStream in = FeedUtils.getFeedInputStream(((ACCApplication) context.getApplication()),
							repository.getRootItem().getSelfUrl(), repository.getServer(), 1);
					String url = CMISParserUtils.getLink(in, "http://docs.oasis-open.org/ns/cmis/link/200908/allowableactions");
					repository.getRootItem().setAllowableUrl(url);
					synchronized (feeds) {
						feeds.add(repository.getRootItem().getSelfUrl());
						feedsStatuts.add(1);
					}
				}
				if (repository.getRootItem().getAllowableUrl() != null) {
					InputStream in = FeedUtils.getFeedInputStream(((ACCApplication) context.getApplication()),
							repository.getRootItem().getAllowableUrl(), repository.getServer(),
							2);
					CMISParserUtils.parseAllowable(in, repository.getRootItem());
					synchronized (feeds) {
						feeds.add(repository.getRootItem().getAllowableUrl());
						feedsStatuts.add(2);
					}
				}

			} else {
				if (feedParams != null && feedParams.length() > 0) {
					// If the feed already has a query string, every '?' in the parameters becomes
					// '&': "f?a=1" plus "?b=2" gives "f?a=1&b=2".
					if (feed.contains("?"))
						feed = new StringBuilder(feed).append(feedParams.replace("?", "&")).toString();
					else
						feed = new StringBuilder(feed).append(feedParams).toString();
				}
				Log.d(TAG, feed);
				synchronized (feeds) {
					feeds.add(feed);
					feedsStatuts.add(2);
				}
				entries = repository.getCollectionFromFeed(feed);
			}

		} catch (FeedLoadException fle) {
			fle.printStackTrace();
			// Failures never escape; they become an empty collection whose status is the error
			// type, or -1 for other errors, which the fragment treats as an error.
			entries = CmisItemCollection.emptyCollection(fle.getErrorType());

		} catch (Exception e) {
			e.printStackTrace();
			entries = CmisItemCollection.emptyCollection(-1);

		}
		return entries;
	}

	@Override
	public void deliverResult(CmisItemCollection data) {
		if (isReset()) {
			if (data != null) {
				onReleaseResources(data);
			}
		}
		// The latest result is cached in mApps, delivered only while started, and a replaced older
		// result is handed to onReleaseResources.
		CmisItemCollection oldApps = mApps;
		mApps = data;

		if (isStarted()) {
			super.deliverResult(data);
		}

		if (oldApps != null && oldApps != data) {
			onReleaseResources(oldApps);
		}
	}

	@Override
	protected void onStartLoading() {
		// A cached result is delivered at once without reloading; only when there is none does a
		// background load start.
		if (mApps != null) {
			deliverResult(mApps);
		} else {
			forceLoad();
		}

	}

	protected void onReleaseResources(CmisItemCollection apps) {
	}
	
	public static void refresh(Activity activity, Repository repo) throws StorageException {
		// Nothing is deleted while the application is offline; otherwise the cache file for each
		// recorded feed and status pair is removed.
		if(!((ACCApplication)activity.getApplicationContext()).isOffline()){
			synchronized (feeds) {
				for (int i = 0; i < feeds.size(); i++) {
					File f = StorageUtils.getFeedFileInCache(activity.getApplication(), feeds.get(i), repo.getServer(), feedsStatuts.get(i));
					if (f != null && f.exists()) {
						f.delete();
					}
				}
			}
		}
	}
}
