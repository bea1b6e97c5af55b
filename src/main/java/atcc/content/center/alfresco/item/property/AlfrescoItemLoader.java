package atcc.content.center.alfresco.item.property;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.cmis.utils.CMISParserUtils;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;
import atcc.content.center.icommon.system.StorageException;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @class AlfrescoItemLoader
 * @brief Asynchronous Loader for getting the children of an item from the Alfresco Repository
 */
public class AlfrescoItemLoader extends AsyncTaskLoader<List<CmisItem>> {
	List<CmisItem> mApps;
	private static final String TAG = null;
	private final Activity activity;
	private CmisItemLazy item;
	private int connexionError = 0;
	private ProgressDialog pg;
	private String id;

	public AlfrescoItemLoader(Activity context, String id) {

		super(context);
		this.activity = context;
		this.id = id;

	}

	
	@Override
		public List<CmisItem> loadInBackground() {
			
			String url = "";
			InputStream is = null;
			InputStream it = null;
			ArrayList<CmisItem> children = null;
			try {
				if (id == null) {
					return null;
				}

                url = getRepository().getUrlObjectById(id);

                is = FeedUtils.getFeedInputStream(activity.getApplication(), url, getRepository().getServer(), 2);
                children = CMISParserUtils.parseEntry(is, getRepository());
                if (children.size() != 1) {
                    return null;
                }

                it = FeedUtils.getFeedInputStream(activity.getApplication(), children.get(0).getDownLink(),
                        getRepository().getServer(), 2);
                return CMISParserUtils.parseEntry(it, getRepository());

			} catch (FeedLoadException fle) {
				fle.printStackTrace();
				connexionError = fle.getErrorType();
				Log.d(TAG, "connexionError : " + connexionError);
				return null;
			} catch (RuntimeException e) {
				// In case the cache is corrupted
				try {
                    if (children != null && children.get(0) != null && children.get(0).getDownLink() != null) {
                        StorageUtils.deleteFeedFile(activity.getApplication(), getRepository().getServer(), children.get(0).getDownLink());
                    }
					// We try to delete the file
					StorageUtils.deleteFeedFile(activity.getApplication(), getRepository().getServer(), url);
				} catch (StorageException e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				IOUtils.closeStream(is);
				IOUtils.closeStream(it);
			}

			return null;
		}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.content.Loader#deliverResult(java.lang.Object)
	 */
	@Override
	public void deliverResult(List<CmisItem> apps) {
		if (isReset()) {
			// An async query came in while the loader is stopped. We
			// don't need the result.
			if (apps != null) {
				onReleaseResources(apps);
			}
		}
		List<CmisItem> oldApps = mApps;
		mApps = apps;

		if (isStarted()) {
			// If the Loader is currently started, we can immediately
			// deliver its results.
			if (apps == null) {
				super.deliverResult(new ArrayList<CmisItem>());
				return;
			}
			super.deliverResult(apps);
		}

		if (oldApps != null && oldApps != apps) {
			onReleaseResources(oldApps);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.content.Loader#onForceLoad()
	 */
	@Override
	protected void onForceLoad() {
		if (mApps != null) {
			deliverResult(mApps);
			// Ignore the force load if we already have the content.
		} else {
			// If there is no content then we can force a load.
			super.onForceLoad();
		}
	}

	/*
	 * Helper function to take care of releasing resources associated with an actively loaded data set.
	 */
	protected void onReleaseResources(List<CmisItem> apps) {
		// Nothing to do here for basic List.
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.content.Loader#onStartLoading()
	 */
	@Override
	protected void onStartLoading() {

		if (mApps != null) {
			deliverResult(mApps);
			// If we currently have a result available, deliver it
			// immediately.

		} else {
			forceLoad();
		}
	}

	public static void refresh(Activity activity, AlfrescoRepository repository, CmisItemLazy item) throws StorageException {
		String url = item.getSelfUrl();
		ACCApplication application = (ACCApplication) activity.getApplicationContext();
		if (!application.isOffline()) {

			File f = StorageUtils.getFeedFileCache(activity.getApplication(), url, repository.getServer());

			// We delete the file
			if (f != null && f.exists()) {
				f.delete();
			}
		}

	}

	CmisRepository getRepository() {
		return (CmisRepository) ACCRepositoryManager.getRepoManager(activity).getActiveRepository();
	}
}
