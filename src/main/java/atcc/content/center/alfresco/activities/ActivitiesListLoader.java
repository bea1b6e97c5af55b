/*
 * Fetches an Alfresco activity feed in the background and turns each entry of the JSON array into
 * an ActivityItem through ActivityItem.parseJson. The isGlobal flag passed to the constructor
 * chooses between the user activities URL and the site activities URL. The static refresh makes
 * the same choice to find the cached feed file it deletes. The loader keeps its last list in
 * mApps, so onStartLoading can hand that list back at once instead of fetching again. The static
 * defaultSort flag is shared by every instance, and refresh sets it back to true.
 */
package atcc.content.center.alfresco.activities;

import android.app.Activity;
import android.support.v4.content.AsyncTaskLoader;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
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

public class ActivitiesListLoader extends AsyncTaskLoader<List<ActivityItem>> {

    private final static String TAG = "ActivitiesListLoader";

    private final AlfrescoRepository repository;

    /**
     * Shared by all loader instances. While it is true, loadInBackground returns the items in feed
     * order and skips the comparator sort.
     */
    private static Boolean defaultSort = true;

    private Activity context;

    /**
     * Last delivered list. onStartLoading delivers it again when it is not null, and otherwise
     * forces a new load.
     */
    List<ActivityItem> mApps;

    private Boolean isGlobal;

    /**
     * Set to true only when a feed load fails with an UnknownHostException as its cause.
     */
    private boolean noConnexion = false;

    public ActivitiesListLoader(Activity context, AlfrescoRepository repository,Boolean isGlobal) {
        super(context);
        this.context = context;
        this.repository = repository;
        this.isGlobal = isGlobal;
    }

    @Override
    public List<ActivityItem> loadInBackground() {

        // Created before the try so that every exit path, including both catch blocks, returns
        // this same list. A parse failure partway through returns the items added so far.
        ArrayList<ActivityItem> l = new ArrayList<ActivityItem>(1);
        InputStream input = null;
        BufferedReader in = null;
        try {
            String url;

            if(isGlobal)
                url = repository.getActivitiesUserUrl();
            else
                url = repository.getActivitiesSiteUrl();

            input = FeedUtils.getFeedInputStream(context.getApplication(),url,
                    repository.getServer(),2);

            String result = JSonUtils.convertStreamToString(input);

            JSONArray ja = new JSONArray(result);

            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                ActivityItem item = ActivityItem.parseJson(jo);
                l.add(item);
            }
            // Sorting needs the context to be a GenericListFragmentActivity, because the sort
            // field and the sort direction are read from it.
            if(!defaultSort) {
                Comparator<GenericItem> comp = GenericItem.order(
                        ((GenericListFragmentActivity) context).getDefaultSort(),
                        ((GenericListFragmentActivity) context).isSortOrder());
                Collections.sort(l, comp);
            }



            return l;

        } catch(FeedLoadException fle) {

            fle.printStackTrace();
            // Compares the exact class of the cause, so a subclass of UnknownHostException would
            // not set the flag.
            if(UnknownHostException.class.equals(fle.getCause().getClass()))
                noConnexion = true;

            return l;


        } catch (Exception e){
            e.printStackTrace();
            return l;

        } finally {
            IOUtils.closeStream(in);
            IOUtils.closeStream(input);

        }
    }

    /* Runs on the UI thread */
    @Override
    public void deliverResult(List<ActivityItem> data) {

        if (isReset()) {

            if (data != null) {
                onReleaseResources(data);
            }
        }
        // The previous list is kept aside so it is released only after the new one is stored and
        // delivered, and only if it is a different list.
        List<ActivityItem> oldApps = mApps;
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
        if (mApps != null) {
            deliverResult(mApps);

        } else {
            forceLoad();
        }
    }


    protected void onReleaseResources(List<ActivityItem> apps) {

    }

    /**
     * Deletes the cached feed file for the chosen URL and server, but only when the application is
     * not offline; offline, the file is left in place. It also resets the shared defaultSort flag.
     */
    public static void refresh(Activity activity, AlfrescoRepository repository
            ,boolean isGlobal) throws StorageException {

        defaultSort = true;
        String url;

        if(isGlobal)
            url = repository.getActivitiesUserUrl();
        else
            url = repository.getActivitiesSiteUrl();

        boolean isOffline = ((ACCApplication) activity.getApplicationContext()).isOffline();
        if (!isOffline) {

            File f = StorageUtils.getFeedFileCache(activity.getApplication(),
                    url, repository.getServer());

            if (f != null && f.exists()) f.delete();
        }
    }
}
