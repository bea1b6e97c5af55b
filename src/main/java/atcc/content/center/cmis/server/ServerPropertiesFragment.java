/*
 * One page of the properties pager: a header TextView above a ListView, both built in code, filled
 * with the name/value pairs of one property group. newInstance stores the mode (which group) and
 * listId (the id given to the ListView) as arguments. onCreate reads them, onCreateView builds the
 * layout and tags the list with listId, and onActivityCreated finds that list through the activity
 * and (re)starts loader 0. onCreateLoader takes the server from the host activity, falling back to
 * the saved one, and onLoadFinished binds the resulting maps with a SimpleAdapter.
 */
package atcc.content.center.cmis.server;

import alfresco.content.center.lite.R;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.server.Server;
import atcc.content.center.icommon.server.ServerPropertiesActivity;
import atcc.content.center.icommon.server.ServersActivity;

import java.util.List;
import java.util.Map;

public class ServerPropertiesFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Map<String, ?>>> {

    private int mNum;
    /**
     * Either CmisServer.INFO_GENERAL or INFO_CAPABILITIES as passed by the pager adapter; it
     * selects both the header text and the property group loaded.
     */
    private String mode;
    /**
     * Resource id assigned to this page's ListView; the two pages get different ids so each lookup
     * through the activity finds its own list.
     */
    private int listId;
    private ListView listView;
    private Server server;
    /**
     * Last known server, saved across recreation and used when the host activity has none.
     */
    private Server currentServer;
    public static final String FRAG_TAG = "ServerInfoFragment";
    int mCurCheckPosition = 0;

    /**
     * Create a new instance of ServerPropertiesFragment.
     */
    public static ServerPropertiesFragment newInstance(String mode, int listId) {
        // Values go into the arguments Bundle rather than fields so they survive recreation
        // through the no-arg constructor.
        ServerPropertiesFragment f = new ServerPropertiesFragment();

        Bundle args = new Bundle();
        args.putString("mode", mode);
        args.putInt("listId", listId);
        f.setArguments(args);

        return f;
    }

    /**
     * When creating, retrieve this instance's mode and list id from its arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false); // Do not retain the fragment across configuration changes

        mode = (String) (getArguments() != null ? getArguments().getString("mode") : 1);
        listId = (getArguments() != null ? getArguments().getInt("listId") : 1);
    }

    /**
     * The Fragment's UI is a LinearLayout containing a TextView and a ListView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No container means no view; the later lookup by listId then finds nothing, which the
        // null check in onActivityCreated tolerates.
        if (container == null) {
            return null;
        }
        // Retrieve server
        if (savedInstanceState != null) {
            mode = savedInstanceState.getString("mode");
            listId = savedInstanceState.getInt("listId");
            // Saved state overrides the arguments read in onCreate and restores the fallback
            // server.
            currentServer = (Server) savedInstanceState.getSerializable("server");
        }

        LinearLayout layout = new LinearLayout(getActivity());
        TextView text = new TextView(getActivity());
        ListView list = new ListView(getActivity());

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        text.setTextColor(Color.WHITE);
        text.setText(createTextHeader());
        text.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_gradient_blacker_top));
        list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        list.setFastScrollEnabled(true);
        // The id set here is what onActivityCreated searches for in the activity's view tree.
        list.setId(listId);

        layout.addView(text);
        layout.addView(list);
        return layout;
    }

    /**
     * Text in the header
     * 
     * @return int : text resource of the header
     */
    private int createTextHeader() {
        // Any mode other than INFO_CAPABILITIES, including null, gets the general header; for
        // example INFO_GENERAL yields server_info_general.
        return CmisServer.INFO_CAPABILITIES.equals(mode) ? R.string.server_info_capabilites : R.string.server_info_general;
    }

    /**
     * Init GUI of the properties fragment
     * 
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (ListView) getActivity().findViewById(listId);
        // Skipped when no view was created, so list settings are only applied to a list that
        // exists.
        if (listView != null) {
            listView.setTextFilterEnabled(true);
            listView.setClickable(true);
            listView.setSelector(R.drawable.action_btn);
            listView.setCacheColorHint(Color.parseColor("#00000000"));
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        LoaderManager lM = getLoaderManager();
        // Each fragment has its own LoaderManager, so id 0 does not clash between pages. An
        // existing loader is destroyed and rebuilt so onCreateLoader reads the current server
        // again, and forceLoad fetches fresh data instead of redelivering a cached result. A new
        // loader is started normally; with nothing cached its onStartLoading forces the load.
        Loader<Object> loader = lM.getLoader(0);
        if (loader != null) {
            lM.destroyLoader(0);
            lM.initLoader(0, null, this);
            lM.getLoader(0).forceLoad();
        } else {
            lM.initLoader(0, null, this);
            lM.getLoader(0).startLoading();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mNum", mNum);
        outState.putString("mode", mode);
        outState.putInt("listId", listId);
        // Persisted so onCreateView can restore it and onCreateLoader can fall back to it.
        outState.putSerializable("server", currentServer);
    }

    /**
     * Create the loader which build the list of properties
     */
    @Override
    public Loader<List<Map<String, ?>>> onCreateLoader(int id, Bundle args) {
        // The host must be ServerPropertiesActivity or ServersActivity; any other activity makes
        // the cast in the else branch throw.
        if (getActivity() instanceof ServerPropertiesActivity) {
            server = ((ServerPropertiesActivity) getActivity()).getCurrentServer();
        } else {
            server = ((ServersActivity) getActivity()).getCurrentServer();
        }

        // The activity's server wins when present and is remembered; otherwise the previously
        // saved one is used, which may still be null.
        if (server == null) {
            server = currentServer;
        } else {
            // avoid null pointer
            currentServer = server;
        }

        return new ServerPropertiesLoader(getActivity(), server, mode);
    }

    /**
     * Display data in the GUI loads
     */
    @Override
    public void onLoadFinished(Loader<List<Map<String, ?>>> loader, List<Map<String, ?>> data) {
        // A null list means the loader had no server or the fetch or parse failed, so a
        // no-connection message is shown instead.
        if (data == null) {
            MessageUtils.displayMessage(getActivity(), R.string.error_no_connexion, Toast.LENGTH_SHORT);
        } else {
            // Each map's "name" and "value" entries go into the row's propertyName and
            // propertyValue views, so the loader's maps must use those keys.
            SimpleAdapter propertiesListAdapter = new SimpleAdapter(getActivity(), data, R.layout.cmis_properties_row, new String[] { "name", "value" }, new int[] {
                R.id.propertyName, R.id.propertyValue });
            listView.setAdapter(propertiesListAdapter);
            ViewPager pager = (ViewPager) getActivity().findViewById(R.id.pager);
            pager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Map<String, ?>>> loader) {
    }

    /**
     * Control the Wheel progress
     * 
     * @param shown
     */
    private void setListShown(boolean shown) {
        ViewGroup container = (ViewGroup) getActivity().findViewById(R.id.progressbar_container);
        ProgressBar pb = (ProgressBar) getActivity().findViewById(R.id.progressbar_listing);
        if (shown) {
            pb.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
        } else {
            pb.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
        }

    }
}
