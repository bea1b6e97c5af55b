/*
 * Loads the member list on a background thread from the repository's memberships URL. Each element
 * of the JSON array is parsed into a MemberItem, and the list is sorted with the hosting
 * activity's default sort and order. The delivered list is cached, so onStartLoading redelivers it
 * instead of reloading. The static refresh deletes the cached feed file while the application is
 * online, so the next restarted load reads the network again.
 */
package atcc.content.center.alfresco.member;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class MembersLoader extends AsyncTaskLoader<List<GenericItem>> {

    /**
     * Cached last result; null means onStartLoading must force a load.
     */
    List<GenericItem> mApps;
    private Activity activity;
    private final AlfrescoRepository repository;

    public MembersLoader(Activity context, AlfrescoRepository repository) {
        super(context);
        this.activity = context;
        this.repository = repository;
    }

    @Override
    public List<GenericItem> loadInBackground() {

        // Always returned, even on failure. It is empty if the feed or parse fails early, partly
        // filled if an element fails mid-array, and unsorted in either case.
        ArrayList<GenericItem> l = new ArrayList<GenericItem>(1);

        InputStream input = null;
        BufferedReader in = null;

        try {

            input = FeedUtils.getFeedInputStream(activity.getApplication(), repository.getMemberShipsUrl(), repository.getServer(), 2);
            String result = JSonUtils.convertStreamToString(input);
            JSONArray ja = new JSONArray(result);
            // Elements are parsed in array order, and the first failing element stops the loop.
            for (int i = 0; i < ja.length(); i++) {

                l.add(MemberItem.parseJson(ja.getJSONObject(i)));
            }

            // The activity must be a GenericListFragmentActivity; a ClassCastException would be
            // caught below, leaving the list unsorted.
            Comparator<GenericItem> comp = GenericItem.order(((GenericListFragmentActivity) activity).getDefaultSort(), ((GenericListFragmentActivity) activity).isSortOrder());
            Collections.sort(l, comp);
        } catch (FeedLoadException fle) {
            fle.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeStream(in);
            IOUtils.closeStream(input);
        }

        // Never null, so onLoadFinished always receives a list.
        return l;
    }

    @Override
    public void deliverResult(List<GenericItem> data) {

        if (isReset()) {
            if (data != null) {
                onReleaseResources(data);
            }
        }
        List<GenericItem> oldApps = mApps;
        mApps = data;

        if (isStarted()) {

            // Only a started loader passes data to the callbacks; otherwise it is just cached for
            // the next onStartLoading.
            super.deliverResult(data);
        }
        // Redelivering the same list skips the release, because the identity check fails.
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

    protected void onReleaseResources(List<GenericItem> apps) {
    }

    public static void refresh(Activity activity, AlfrescoRepository repository) throws StorageException {

        // When offline the cache is kept, so a reload can still read the earlier feed.
        if (!((ACCApplication) activity.getApplicationContext()).isOffline()) {
            File f = StorageUtils.getFeedFileCache(activity.getApplication(), repository.getMemberShipsUrl(), repository.getServer());
            if (f != null && f.exists()) {
                f.delete();
            }
        }
    }

}
