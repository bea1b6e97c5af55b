package atcc.content.center.cmis.server;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.view.ViewPager;

import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.icommon.server.Server;

/**
 * 
 * Repository Properties viewer Loader
 * 
 */
public class CmisServerPropertiesViewerLoader extends AsyncTaskLoader<Server> {
    final static private String TAG = "ServerPropertiesViewerLoader";
    Server mApps;
    private final GenericListFragmentActivity activity;
    private Server item;

    /**
     * The activity must be a GenericListFragmentActivity, or this cast fails.
     */
    public CmisServerPropertiesViewerLoader(Activity activity, Server item) {
        super(activity);
        this.activity = (GenericListFragmentActivity) activity;
        this.item = item;
    }

    /**
     * Nothing is fetched in the background; the server passed in is returned unchanged.
     */
    @Override
    public Server loadInBackground() {
        return item;
    }

    @Override
    public void deliverResult(Server apps) {

        if (isReset()) {
            if (apps != null) {
                onReleaseResources(apps);
            }
        }
        Server oldApps = mApps;
        mApps = apps;

        // While started, a result installs a fresh properties adapter on the activity's pager, and
        // that adapter creates the property list pages.
        if (isStarted()) {

            if (apps == null)
                return;

            // Update the pager adapter
            ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
            if (pager != null && apps != null) {
                FragmentPagerAdapter adp = apps.getPropertiesPagerAdapter(activity, activity.getSupportFragmentManager());

                if (adp != null) {
                    ((ViewPager) activity.findViewById(R.id.pager)).setAdapter(apps.getPropertiesPagerAdapter(activity, activity.getSupportFragmentManager()));

                    ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().notifyDataSetChanged();
                }
            }

            super.deliverResult(apps);
        }

        if (oldApps != null && oldApps != apps) {
            onReleaseResources(oldApps);
        }
    }

    /**
     * A cached server is delivered again rather than loaded again.
     */
    @Override
    protected void onForceLoad() {
        // Start an actual load.
        if (mApps != null) {
            deliverResult(mApps);
        } else {
            super.onForceLoad();
        }
    }

    protected void onReleaseResources(Server apps) {
        // For a simple List<> there is nothing to do. For something
        // like a Cursor, we would close it here.
    }

    @Override
    protected void onStartLoading() {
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
}
