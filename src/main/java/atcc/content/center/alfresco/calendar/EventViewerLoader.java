/*
 * Fetches one calendar event in the background for EventViewerFragment. loadInBackground reads the
 * repository's event feed, parses it with EventItem.parseJson, and returns the item, or null on
 * any failure. deliverResult keeps the last result in the event field, so onStartLoading can hand
 * it back without another fetch. It forces a new load only when nothing is held. The static
 * refresh deletes the feed's cache file while the app is online.
 */
package atcc.content.center.alfresco.calendar;

import android.app.Activity;
import android.support.v4.content.AsyncTaskLoader;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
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

import org.json.JSONObject;

public class EventViewerLoader extends AsyncTaskLoader<EventItem> {
    private final AlfrescoRepository repository;

    private Activity activity;

    EventItem event;

    public EventViewerLoader(Activity context, AlfrescoRepository repository) {
        super(context);
        this.activity = context;
        this.repository = repository;
    }

    @Override
    public EventItem loadInBackground() {

        // A list with room for one holds the single parsed item, which is returned at index 0.
        ArrayList<EventItem> events = new ArrayList<EventItem>(1);

        InputStream input = null;
        BufferedReader in = null;

        try {

            input = FeedUtils.getFeedInputStream(activity.getApplication(), repository.getEventUrl(), repository.getServer(), 2);

            String jsonString = JSonUtils.convertStreamToString(input);
            JSONObject jsonObject = new JSONObject(jsonString);

            events.add(EventItem.parseJson(jsonObject));
            // Returning here still runs the finally block, so the streams are closed on both the
            // success and failure paths.
            return events.get(0);

        } catch (FeedLoadException fle) {
            fle.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IOUtils.closeStream(in);
            IOUtils.closeStream(input);
        }

        return null;
    }

    @Override
    public void deliverResult(EventItem event) {
        // A result that arrives after a reset goes to onReleaseResources, but it is still stored
        // in the field below.
        if (isReset() && event != null) {
            onReleaseResources(event);
        }
        // The previous item is kept aside and released only after the new one is delivered. This
        // way it is never released while it may still be on screen.
        EventItem oldApps = this.event;
        this.event = event;

        // A stopped loader does not deliver. It keeps the item in the field for onStartLoading to
        // hand back later.
        if (isStarted()) {
            super.deliverResult(event);
        }

        // The check skips release when the same object is delivered twice.
        if (oldApps != null && oldApps != event) {
            onReleaseResources(oldApps);
        }
    }

    @Override
    protected void onStartLoading() {
        // Because a failed load leaves the field null, every start after a failure fetches again.
        if (event != null) {
            deliverResult(event);
        } else {
            forceLoad();
        }
    }

    /**
     * This hook is empty. Nothing is freed for an EventItem.
     */
    protected void onReleaseResources(EventItem apps) {
    }

    /*
     * Remove cache file manually, for refresh
     */
    public static void refresh(Activity activity, AlfrescoRepository repository) throws StorageException {
        // When offline, nothing is deleted, so the cached feed stays available.
        if (!((ACCApplication) activity.getApplicationContext()).isOffline()) {

            // Check if feed already exist, then remove it first
            File newsFile = StorageUtils.getFeedFileCache(activity.getApplication(), repository.getEventUrl(), repository.getServer());
            // A missing file is not an error. The result of delete is ignored.
            if (newsFile != null && newsFile.exists()) newsFile.delete();
        }
    }
}
