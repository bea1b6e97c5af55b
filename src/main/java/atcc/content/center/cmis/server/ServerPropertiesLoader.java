/*
 * Fetches the repository info feed from the server's URL on a worker thread, parses it into groups
 * of CmisProperty keyed by group name, and turns the group named by mode into a list of name/value
 * maps. The last result is cached in mApps so a restart redelivers it without refetching. A null
 * result stands for no server or a failed fetch or parse.
 */
package atcc.content.center.cmis.server;

import android.app.Activity;
import android.support.v4.content.AsyncTaskLoader;

import atcc.content.center.cmis.repo.CmisProperty;
import atcc.content.center.cmis.utils.CMISParserUtils;
import atcc.content.center.common.utils.ListUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.server.Server;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerPropertiesLoader extends AsyncTaskLoader<List<Map<String, ?>>> {
    List<Map<String, ?>> mApps;
    private Server server;
    private Activity activity;
    private String mode;

    /* Runs on the UI thread */
    public ServerPropertiesLoader(Activity context, Server server, String mode) {
        super(context);
        this.activity = context;
        this.server = server;
        this.mode = mode;
    }

    /* Runs on a worker thread */
    @Override
    public List<Map<String, ?>> loadInBackground() {
        List<Map<String, ?>> result = null;
        if (server != null) {
            InputStream is = null;
            // Repository URL
            String requestUrl = server.getUrl();

            Map<String, ArrayList<CmisProperty>> allProperties;
            try {
                is = FeedUtils.getFeedInputStream(activity.getApplication(), requestUrl, server, 0);
                allProperties = CMISParserUtils.getRepositoryInfo(is);
            } catch (FeedLoadException e) {
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // mode picks the group, e.g. INFO_CAPABILITIES selects the capabilities list parsed
            // from the same feed.
            result = buildListOfNameValueMaps(allProperties.get(mode));
        }
        return result;
    }

    /**
     * Keeps the input order, one map per property; an empty list gives an empty result, while a
     * null list throws in the loop.
     */
    public static List<Map<String, ?>> buildListOfNameValueMaps(List<CmisProperty> propList) {
        List<Map<String, ?>> result = new ArrayList<Map<String, ?>>();
        for (CmisProperty property : propList) {
            result.add(ListUtils.createPair(property.getDisplayName(), property.getValue()));
        }
        return result;
    }

    @Override
    public void deliverResult(List<Map<String, ?>> apps) {

        if (isReset()) {
            if (apps != null) {
                onReleaseResources(apps);
            }
        }
        List<Map<String, ?>> oldApps = mApps;
        mApps = apps;

        // Results arriving while stopped are only cached in mApps and get delivered on the next
        // start.
        if (isStarted()) {
            super.deliverResult(apps);
        }

        if (oldApps != null && oldApps != apps) {
            onReleaseResources(oldApps);
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached list is redelivered as is; a load is forced only when nothing is cached, which
        // includes after a failed load that cached null.
        if (mApps != null) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(mApps);
        }

        if (mApps == null) {
            // If the current data is null... then we should make it
            // non-null! :)
            forceLoad();
        }
    }

    protected void onReleaseResources(List<Map<String, ?>> apps) {
        // For a simple List<> there is nothing to do. For something
        // like a Cursor, we would close it here.
    }
}
