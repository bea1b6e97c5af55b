package atcc.content.center.alfresco.calendar;

import android.app.Activity;
import android.support.v4.content.AsyncTaskLoader;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the calendar events of the repository's calendar feed.
 */
public class CalendarLoader extends AsyncTaskLoader<List<GenericItem>> {

	private final AlfrescoRepository repository;



	private Activity activity;

	List<GenericItem> mApps;

	public CalendarLoader(Activity context, AlfrescoRepository repository) {
		super(context);
		this.activity = context;
		this.repository = repository;

	}

	@Override
	public List<GenericItem> loadInBackground() {

		ArrayList<GenericItem> l = new ArrayList<GenericItem>(1);
		InputStream input = null;
		BufferedReader in = null;
		try {

			input = FeedUtils.getFeedInputStream(activity.getApplication(),
                    repository.getCalendarUrl(), repository.getServer(),
                            2);

			String result = JSonUtils.convertStreamToString(input);
			// The feed is an object keyed by date, each value an array of events, e.g.
			// {"d1":[{...},{...}]}.
			JSONObject ja = new JSONObject(result);
			JSONArray names = ja.names();
			// An empty object has no names, and toJSONArray then returns null, which yields an
			// empty list.
			JSONArray values = ja.toJSONArray(names);
			if (values == null)
				return l;

			for (int i = 0; i < values.length(); i++) {
				for (int j = 0; j < values.getJSONArray(i).length(); j++) {
				JSONObject jo = values.getJSONArray(i).getJSONObject(j);

				// toJSONArray walks names in order, so names.get(i) is the key of values entry i
				// and becomes the event's date.
				EventItem item = EventItem.parseJson((String) names.get(i), jo);
				l.add(item);
				}
			}

			return l;

		} catch(FeedLoadException fle){

			fle.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			IOUtils.closeStream(in);
			IOUtils.closeStream(input);

		}

		return l;
	}

	/* Runs on the UI thread */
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

		if (oldApps != null && oldApps != data) {
			onReleaseResources(oldApps);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mApps != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(mApps);
		} else {
			forceLoad();
		}
	}

	/**
	 * Helper function to take care of releasing resources associated with an
	 * actively loaded data set.
	 */
	protected void onReleaseResources(List<GenericItem> apps) {
	}

	/**
	 * Deletes the cached calendar feed so the next load fetches from the server. When offline, the
	 * cache is kept.
	 */
	public static void refresh(Activity activity,AlfrescoRepository repository) throws StorageException {

		boolean isOffline = ((ACCApplication) activity.getApplicationContext())
				.isOffline();

		if (!isOffline) {

            File f = StorageUtils.getFeedFileCache(activity.getApplication(),
                    repository.getCalendarUrl(), repository.getServer());

			if (f != null && f.exists())
				f.delete();

		}
	}
}
