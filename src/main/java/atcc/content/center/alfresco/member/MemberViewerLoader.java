/*
 * Loads one member's details on a background thread and hands them to both the loader callbacks
 * and the shared repository. It builds the people URL, which targets the server's own username
 * when the profile flag is set. It then reads that feed, parses the JSON object into a MemberItem,
 * and keeps it as the cached result. onStartLoading redelivers the cached item or forces a fresh
 * load. The static refresh deletes the cached feed file for the same URL so the next load goes
 * back to the network, but only while the application is online.
 */
package atcc.content.center.alfresco.member;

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
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONObject;

public class MemberViewerLoader extends AsyncTaskLoader<MemberItem> {

    /**
     * Last delivered item. It stays null until the first delivery, which makes onStartLoading
     * force a load.
     */
    private MemberItem mApps;
    private final Activity activity;
    private final AlfrescoRepository repository;
    /**
     * When true, the request targets the signed-in user's own entry and the result is also stored
     * as the repository's user item.
     */
    private boolean userProfile;
    private boolean noConnexion;

    public MemberViewerLoader(Activity context, AlfrescoRepository repository) {
        super(context);
        this.userProfile = false;
        this.noConnexion = false;
        this.activity = context;
        this.repository = repository;
    }

    public MemberViewerLoader(Activity context, AlfrescoRepository repository, boolean profile) {
        this(context, repository);
        this.userProfile = profile;
    }

    @Override
    public MemberItem loadInBackground() {
        ArrayList<MemberItem> l = new ArrayList<MemberItem>(1);
        InputStream input = null;
        BufferedReader in = null;
        try {

            String url = repository.getPeopleUrl();
            if (userProfile)
                url = repository.getPeopleUrl(repository.getServer().getUsername());
            input = FeedUtils.getFeedInputStream(activity.getApplication(), url, repository.getServer(), 2);

            String result = JSonUtils.convertStreamToString(input);
            JSONObject ja = new JSONObject(result);
            // A parse failure lands in the generic catch below, so the caller receives null rather
            // than an exception.
            l.add(MemberItem.parseDetailsJson(ja));
            return l.get(0);

        } catch (FeedLoadException fle) {
            fle.printStackTrace();
            // The class is compared exactly, so only a cause that is precisely
            // UnknownHostException sets the flag; a subclass would not.
            if (UnknownHostException.class.equals(fle.getCause().getClass())) noConnexion = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeStream(in);
            IOUtils.closeStream(input);
        }

        // Reached only after an exception was caught.
        return null;
    }

    @Override
    public void deliverResult(MemberItem data) {

        // A reset loader still stores the new data in mApps below; it only releases it first.
        if (isReset()) {
            if (data != null) {
                onReleaseResources(data);
            }
        }
        MemberItem oldApps = mApps;
        mApps = data;

        if (isStarted()) {

            // The repository is updated before super.deliverResult, so it already holds the new
            // item when the callbacks run.
            if (userProfile) repository.setUserItem(data);
            repository.setMemberItem(data);
            super.deliverResult(data);
        }
        // Redelivering the same cached object skips the release, because the identity check fails.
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

    protected void onReleaseResources(MemberItem apps) {
    }

    /**
     * The URL is rebuilt exactly as in loadInBackground so the cache file found matches the feed
     * that would be loaded; when offline the file is kept.
     */
    public static void refresh(Activity activity, AlfrescoRepository repository, boolean userProfile) throws StorageException {
        String url = repository.getPeopleUrl();
        if (userProfile)
            url = repository.getPeopleUrl(repository.getServer().getUsername());
        if (!((ACCApplication) activity.getApplicationContext()).isOffline()) {

            File f = StorageUtils.getFeedFileCache(activity.getApplication(), url, repository.getServer());
            if (f != null && f.exists()) {
                f.delete();
            }
        }
    }

}
