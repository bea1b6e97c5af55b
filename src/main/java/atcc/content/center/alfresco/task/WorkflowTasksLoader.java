package atcc.content.center.alfresco.task;

import android.app.Activity;
import android.support.v4.content.AsyncTaskLoader;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericFragmentActivity;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the workflow task feed and parses its "data" array into items. The result is sorted only
 * when filter parameters are present.
 */
public class WorkflowTasksLoader extends AsyncTaskLoader<List<GenericItem>> {
	private boolean refresh = false;
	private boolean noConnexion = false;

	// We hold a reference to the Loader's data here.
	List<GenericItem> mApps;
	private Activity context;
	private final AlfrescoRepository repository;
	private Map<String, String> workflowParams;

	public WorkflowTasksLoader(Activity context, AlfrescoRepository repository) {
		super(context);
		this.context = context;
		this.repository = repository;
	}

	public WorkflowTasksLoader(Activity context, AlfrescoRepository repository,
			Map<String, String> workflowParams) {
		super(context);
		this.context = context;
		this.repository = repository;
		this.workflowParams = workflowParams;
	}

	/**
	 * This is where the bulk of our work is done. This function is called in a
	 * background thread and should generate a new set of data to be published
	 * by the loader.
	 */
	@Override
	public List<GenericItem> loadInBackground() {
		// Every failure is caught below, so the result is never null; it is empty on error.
		List<GenericItem> tasks = new ArrayList<GenericItem>(1);
		InputStream input = null;
		BufferedReader in = null;
		try {
			// 2 ways to load list, with or without params
			if (workflowParams == null || workflowParams.isEmpty()) {
				input = FeedUtils.getFeedInputStream(context.getApplication(),
						repository.getWorkflowTaskUrl(repository.getServer()
								.getUsername()), repository.getServer(),
						2);
			} else {
				input = FeedUtils.getFeedInputStream(context.getApplication(),
						repository.getWorkflowTaskUrl(workflowParams),
						repository.getServer(), 2);
			}

			String result = JSonUtils.convertStreamToString(input);
			// The response must be a JSON object with a "data" array. Each element is parsed into
			// one task item.
			JSONArray jsonItems = new JSONObject(result).getJSONArray("data");

			for (int i = 0; i < jsonItems.length(); i++) {
				tasks.add(WorkflowTaskItem.parseJson((JSONObject) jsonItems
						.get(i)));
			}

			// sort only when the list was loaded with params
			if (workflowParams != null && !workflowParams.isEmpty()) {
				// Sort settings are read from the creating activity, which must therefore be a
				// GenericFragmentActivity.
				Comparator<GenericItem> comp = GenericItem.order(((GenericFragmentActivity) context).getDefaultSort(),
						((GenericFragmentActivity) context).isSortOrder());
				Collections.sort(tasks, comp);
			}
			

		} catch (FeedLoadException fle) {
			fle.printStackTrace();
			// We can't connect to Alfresco
			if (UnknownHostException.class.equals(fle.getCause().getClass())) {
				noConnexion = true;
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			IOUtils.closeStream(in);
			IOUtils.closeStream(input);
		}
		return tasks;
	}

	/**
	 * Called when there is new data to deliver to the client. The super class
	 * will take care of delivering it; the implementation here just adds a
	 * little more logic.
	 */
	@Override
	public void deliverResult(List<GenericItem> data) {
		if (isReset()) {
			// An async query came in while the loader is stopped. We
			// don't need the result.
			if (data != null) {
				onReleaseResources(data);
			}
		}
		List<GenericItem> oldApps = mApps;
		mApps = data;

		if (isStarted()) {
			// If the Loader is currently started, we can immediately
			// deliver its results.
			super.deliverResult(data);
		}

		// Release the resources associated with the previous data if needed.
		if (oldApps != null && oldApps != data) {
			onReleaseResources(oldApps);
		}
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {
		// A held result is redelivered without fetching again. Filters take effect because
		// restartLoader creates a new loader.
		if (mApps != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(mApps);
		} else {
			// Otherwise start a load.
			forceLoad();
		}

	}

	protected void onReleaseResources(List<GenericItem> apps) {
	}

	/**
	 * Does nothing while the application is offline. Otherwise it deletes the cached file for the
	 * default username feed only; cached feeds for filtered URLs are not touched.
	 */
	public static void refresh(Activity activity, AlfrescoRepository repository)
			throws StorageException {
		// refresh is not possible in offline mode
		if (!((ACCApplication) activity.getApplicationContext()).isOffline()) {
			File cacheFile = StorageUtils.getFeedFileCache(
					activity.getApplication(), repository.getWorkflowTaskUrl(repository.getServer()
							.getUsername()), repository.getServer());
			if (cacheFile != null && cacheFile.exists()) {
				cacheFile.delete();
			}
		}

	}
}
