package atcc.content.center.alfresco.item.comment;

import android.app.Activity;
import android.support.v4.content.AsyncTaskLoader;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.cmis.item.CmisItemLazy;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentViewerLoader extends AsyncTaskLoader<List<CommentItem>> {

	private boolean noConnexion = false;

	private final AlfrescoRepository repository;
	private final Activity activity;
	private CmisItemLazy item;

	public CommentViewerLoader(Activity activity, AlfrescoRepository repository, CmisItemLazy item) {

		super(activity);

		this.activity = activity;
		this.repository = repository;
		this.item = item;
	}

	private List<CommentItem> mApps;

	@Override
	public List<CommentItem> loadInBackground() {

		ArrayList<CommentItem> comments = new ArrayList<CommentItem>(1);
		InputStream input = null;
		BufferedReader reader = null;

		try {

			input = FeedUtils.getFeedInputStream(activity.getApplication(), repository.getCommentsUrl(item.getId()), repository.getServer(), 2);

			String result = JSonUtils.convertStreamToString(input);

			JSONObject json = new JSONObject(result);		
			JSONArray jsonItems = json.getJSONArray("items");

			for(int i = 0 ; i < jsonItems.length(); i ++){
				JSONObject jsonItem = (JSONObject) jsonItems.get(i);
				CommentItem commentItem = CommentItem.parseJson(jsonItem);
				comments.add(commentItem);
			}

		}

		catch(FeedLoadException fle) {
			fle.printStackTrace();
			if(UnknownHostException.class.equals(fle.getCause().getClass())){
				noConnexion = true;
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		} finally {

			IOUtils.closeStream(reader);
			IOUtils.closeStream(input);
		}

		return comments;
	}

	/**
	 * Called when there is new data to deliver to the client. The
	 * super class will take care of delivering it; the implementation
	 * here just adds a little more logic.
	 */
	@Override
	public void deliverResult(List<CommentItem> data) {
		if (isReset()) {
			// An async query came in while the loader is stopped.  We
			// don't need the result.
			if (data != null) {
				onReleaseResources(data);
			}
		}
		List<CommentItem> oldApps = mApps;
		mApps = data;

		if (isStarted()) {
			// If the Loader is currently started, we can immediately
			// deliver its results.
			super.deliverResult(data);
		}

		// Release the resources associated with 'oldApps' if needed.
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

			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(mApps);

		} else {
			// We have no data, so kick off loading it.
			forceLoad();
		}
	}

	/**
	 * Helper function to take care of releasing resources associated
	 * with an actively loaded data set.
	 */
	protected void onReleaseResources(List<CommentItem> apps) {
		// For a simple List<> there is nothing to do.  For something
		// like a Cursor, we would close it here.
	}

	public static void refresh(Activity activity, AlfrescoRepository repository, CmisItemLazy item)
			throws StorageException {

		//invalidate the cached feed if the user is online
		String feedUrl = repository.getCommentsUrl(item.getId());

		//if the user is online
		if (!((ACCApplication) activity.getApplicationContext()).isOffline()) {

			File feedFile = StorageUtils.getFeedFileCache(activity.getApplication(), feedUrl, repository.getServer());
			if (feedFile != null && feedFile.exists()) {
				feedFile.delete();
			}
		}
	}

	private ACCApplication getFeApp() {
		return (ACCApplication) activity.getApplicationContext();
	}
}
