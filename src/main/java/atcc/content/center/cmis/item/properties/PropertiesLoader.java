/*
 * Loads the property set of one CMIS item off the UI thread and installs it where the properties
 * screen reads it. If a PropertyManager was passed in, it is returned unchanged; otherwise the
 * item's self feed is fetched and parsed, or, when the feed is unavailable and the app is offline,
 * the list comes from the activity's "properties" intent extra. deliverResult caches the result in
 * mApps, stores it in the active CmisRepository and rebuilds the activity's pager adapter.
 * onStartLoading and onForceLoad reuse mApps rather than loading again, and refresh deletes the
 * stored feed file.
 */
package atcc.content.center.cmis.item.properties;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.view.ViewPager;
import android.util.Log;

import atcc.content.center.ACCApplication;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.cmis.utils.CMISParserUtils;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.property.PropertiesAdapter;
import atcc.content.center.icommon.property.Property;
import atcc.content.center.icommon.property.PropertyManager;
import atcc.content.center.icommon.repo.ACCRepositoryManager;
import atcc.content.center.icommon.repo.Repository;
import atcc.content.center.icommon.system.StorageException;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.File;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class PropertiesLoader extends AsyncTaskLoader<PropertyManager> {
	private final Activity activity;
	/**
	 * Holds the result once built: loadInBackground assigns it, and deliverResult reads this field
	 * rather than its argument (both are the same object for a non-null result).
	 */
	private PropertyManager propertiesFilters;
	private CmisItemLazy item;
	/**
	 * Last delivered result; while non-null, start and force requests redeliver it instead of
	 * loading again.
	 */
	PropertyManager mApps;
	private static final String TAG = null;
	private int connexionError = 0;
	private ProgressDialog pg;

	public PropertiesLoader(Activity activity, CmisItemLazy item,
			PropertyManager propertiesFilters) {
		super(activity);
		this.activity = activity;
		this.item = item;
		this.propertiesFilters = propertiesFilters;

	}

	@Override
	public PropertyManager loadInBackground() {
		InputStream is = null;
		try {
			// A manager supplied by the caller short-circuits the load, so no network or parsing
			// happens.
			if (propertiesFilters != null) {// deja recuperees!
				return this.propertiesFilters;
			} else {
				List<Property> propList = null;
				is = FeedUtils.getFeedInputStream(activity.getApplication(),
						item.getSelfUrl(), ACCRepositoryManager.getRepoManager(
								activity).getActiveServer(),
						2);

				// A null stream means no feed was obtained: offline falls back to the intent
				// extra; online throws UnknownHostException, which reaches the general Exception
				// handler and makes the load return null.
				if (is == null) {
					if (((ACCApplication) activity.getApplication())
							.isOffline()) {
						propList = getPropertiesFromIntent();
					} else {
						throw new UnknownHostException();
					}
				} else {
					ArrayList<CmisItem> children = CMISParserUtils
							.parseEntry(
									is,
									(CmisRepository) ACCRepositoryManager
											.getRepoManager(activity)
											.getActiveRepository());
					// Properties are taken only when exactly one entry parses; with zero or
					// several entries propList stays null and is passed to init as it is.
					if (children.size() == 1) {

						propList = new ArrayList<Property>((children.get(0)
								.getProperties()).values());

					}
				}

				if (propertiesFilters == null) {

					propertiesFilters = PropertyManager.newInstance(activity);

					propertiesFilters.init(propList);
				}
				return propertiesFilters;
			}
		} catch (FeedLoadException fle) {
			fle.printStackTrace();
			connexionError = fle.getErrorType();
			Log.d(TAG, "connexionError : " + connexionError);
		} catch (RuntimeException e) {
			try {
				StorageUtils.deleteFeedFile(activity.getApplication(),
						ACCRepositoryManager.getRepoManager(activity)
								.getActiveServer(), item.getSelfUrl());
			} catch (StorageException e1) {
				e1.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early returns; is may still be null here.
			IOUtils.closeStream(is);
		}
		return null;
	}

	@Override
	public void deliverResult(PropertyManager data) {
		if (isReset()) {
			// An async query came in while the loader is stopped. We
			// don't need the result.
			if (data != null) {
				onReleaseResources(data);
			}
		}

		// Keeps the previous result so it can be released after being replaced.
		PropertyManager oldApps = mApps;
		mApps = data;

		// Only a started loader with non-null data updates the repository and rebuilds the pager
		// adapter. A null result is passed to the callbacks without those updates.
		if (isStarted()) {
			if (data == null) {
				super.deliverResult(data);
				return;
			}

			((CmisRepository) ACCRepositoryManager.getRepoManager(activity)
					.getActiveRepository())
					.setPropertyManager(propertiesFilters);

			FragmentManager fm = ((GenericFragmentActivity) activity)
					.getSupportFragmentManager();
			if ((ViewPager) activity.findViewById(R.id.pager) != null) {
				((ViewPager) activity.findViewById(R.id.pager))
						.setAdapter(PropertiesAdapter.newInstance(activity, fm,
								propertiesFilters));
				((ViewPager) activity.findViewById(R.id.pager)).getAdapter()
						.notifyDataSetChanged();
			}
			super.deliverResult(data);
		}

		// Releases a replaced result, which is a no-op here.
		if (oldApps != null && oldApps != data) {
			onReleaseResources(oldApps);
		}

	}

	/**
	 * With a result already cached, a forced load redelivers it instead of fetching again; only a
	 * fresh loader instance refetches.
	 */
	@Override
	protected void onForceLoad() {
		if (mApps != null) {
			deliverResult(mApps);
		} else {
			super.onForceLoad();
		}
	}

	protected void onReleaseResources(PropertyManager apps) {
		// nothing to do.
	}

	@Override
	protected void onStartLoading() {
		if (mApps != null) {
			deliverResult(mApps);
		} else {
			forceLoad();
		}
	}

	/**
	 * Only online does this delete the item's cached feed file, so the next load must fetch it
	 * again; offline the stored copy is kept.
	 */
	public static void refresh(Activity activity, Repository repository,
			CmisItemLazy item) throws StorageException {

		String url = item.getSelfUrl();

		// Delete previous properties (not saved OffLine)
		if (!((ACCApplication) activity.getApplicationContext()).isOffline()) {
			File f = StorageUtils.getFeedFileCache(activity.getApplication(),
					url, repository.getServer());
			if (f != null && f.exists())
				f.delete();
		}

	}

	/**
	 * Returns null if the activity's intent has no "properties" extra.
	 */
	private ArrayList<Property> getPropertiesFromIntent() {
		ArrayList<Property> propList = this.activity.getIntent()
				.getParcelableArrayListExtra("properties");
		return propList;
	}

}
