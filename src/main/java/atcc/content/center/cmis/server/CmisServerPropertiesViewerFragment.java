/*
 * Shows a header with the server's name and URL and toggles a progress wheel against the pager
 * while loader 1 runs. The server comes from the constructor or from saved state under "server".
 * onActivityCreated sets up the header and starts the loader. onCreateLoader shows the wheel and
 * hides the pager, and onLoadFinished reverses this. The pager's pages are installed by
 * CmisServerPropertiesViewerLoader.deliverResult, not here.
 */
package atcc.content.center.cmis.server;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import atcc.content.center.icommon.server.Server;

/**
 * Repository Properties viewer fragment
 */
public class CmisServerPropertiesViewerFragment extends Fragment implements LoaderManager.LoaderCallbacks<Server> {

    public static final String FRAG_TAG = "ServerPropertiesFragmentActivity";
    private Server currentServer;
    private ViewPager mPager;

    /**
     * Used when the framework recreates the fragment; currentServer is then restored from saved
     * state in onActivityCreated.
     */
    public CmisServerPropertiesViewerFragment() {
    }

    public CmisServerPropertiesViewerFragment(Server server) {
        this.currentServer = server;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container no view is built, but onActivityCreated still runs its setup against
        // the activity's views.
        View v = (container == null) ? null : inflater.inflate(R.layout.properties, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            currentServer = (Server) savedInstanceState.getSerializable("server");
        }

        // Without a server neither the header nor the loader is set up, so the wheel and pager
        // keep their layout state.
        if (currentServer != null) {
            setupHeader(); // Setup header with repository icon, server name and URL
            LoaderManager lM = getLoaderManager();
            // initLoader reuses an existing loader 1 and reconnects its callbacks; when none
            // exists it creates one via onCreateLoader, and startLoading is called so
            // onStartLoading runs and forces the first load.
            Loader<Object> loader = lM.getLoader(1);
            if (loader != null) {
                lM.initLoader(1, null, this);
            } else {
                lM.initLoader(1, null, this);
                lM.getLoader(1).startLoading();
            }
        }
    }

    /**
     * Views are looked up in the activity's layout, so the host layout must contain these ids or
     * the casts and calls fail.
     */
    private void setupHeader() {
        getActivity().findViewById(R.id.star_button).setVisibility(View.GONE);
        ((ImageView) getActivity().findViewById(R.id.cmis_prop_icon)).setImageResource(R.drawable.repository);
        ((TextView) getActivity().findViewById(R.id.cmis_prop_toptext)).setText(currentServer.getName());
        ((TextView) getActivity().findViewById(R.id.cmis_prop_bottomtext)).setText(currentServer.getUrl());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("server", currentServer);
    }

    public void setCurrentServer(Server currentServer) {
        this.currentServer = currentServer;
    }

    public Server getCurrentServer() {
        return currentServer;
    }

    @Override
    public Loader<Server> onCreateLoader(int arg0, Bundle args) {
        // This is called when a new Loader needs to be created. This
        // sample only has one Loader with no arguments, so it is simple.
        setListShown(false);
        return new CmisServerPropertiesViewerLoader(getActivity(), currentServer);
    }

    @Override
    public void onLoadFinished(Loader<Server> loader, Server servers) {
        setListShown(true);
    }

    @Override
    public void onLoaderReset(Loader<Server> arg0) {

    }

    /**
     * Control the Wheel progress
     * 
     * @param shown
     */
    public void setListShown(boolean shown) {
        // Both views come from the activity layout; a missing progressbar or pager id makes this
        // throw.
        ProgressBar pb = (ProgressBar) getActivity().findViewById(R.id.progressbar);
        View pager = getActivity().findViewById(R.id.pager);
        if (shown) {
            pb.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        } else {
            pb.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        }
    }

}
