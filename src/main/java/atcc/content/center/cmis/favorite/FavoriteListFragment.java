/*
 * Lists the saved favorites for one server, or the local ones, and opens the one the user picks.
 * onActivityCreated reads the server and first-start flag from the launching intent, sets up the
 * list view and calls getFiles. getFiles picks the source (intent server, then active repository
 * server, then "local") and sets a new FavoriteAdapter. A click on a local favorite (server id -1)
 * opens the file explorer. A click on a remote one asks whether to show details or the folder,
 * then starts FavoriteOpenTask or FavoriteTask, depending on whether the active repository already
 * matches the favorite's server. refresh reruns getFiles and is called by the adapter after a
 * delete and by FavoritesActivity.reload.
 */
package atcc.content.center.cmis.favorite;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import atcc.content.center.ACCApplication;
import atcc.content.center.cmis.asynctask.FavoriteOpenTask;
import atcc.content.center.cmis.asynctask.FavoriteTask;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.fe.FileExplorerActivity;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.repo.ACCRepositoryManager;
import atcc.content.center.icommon.server.Server;

import java.io.File;
import java.util.ArrayList;

/**
 * Title : FavoriteListFragment
 * <p>
 * Description : This one will contain all the favorites on the application. Multi-server.
 */

public class FavoriteListFragment extends Fragment {

    /**
     * The tag this fragment is added under; FavoriteAdapter and FavoritesActivity use it to find
     * the fragment and call refresh.
     */
    public static final String FRAG_TAG = "FavoriteListFragment";

    private ListView listView;

    /**
     * Set from the "server" intent extra; when present it takes priority over the active
     * repository in getFiles.
     */
    private Server currentServer;

    /**
     * From the "isFirstStart" extra; in launchFavorite it makes a FavoriteTask be built from the
     * intent's server even when a repository is active.
     */
    private boolean firstStart;

    private ArrayList<Favorite> listFavorite;

    /**
     * Sort key and order passed to every findAll call in getFiles.
     */
    protected int defaultSort = R.string.action_sorting_name;

    protected boolean sortOrder = true;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Returning null here means no layout exists, and onActivityCreated then looks up the list
        // in the activity's views.
        if (container == null) {
            // Without a containing frame there is no reason to create
            // the view hierarchy because it isn't displayed.
            return null;
        }

        return inflater.inflate(R.layout.common_favorites, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The instance is kept across configuration changes, so currentServer and firstStart
        // outlive a rotation.
        setRetainInstance(true);
        // With no extras, currentServer stays null and getFiles falls back to the active
        // repository or to local favorites.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            this.currentServer = (Server) bundle.getSerializable("server");
            this.firstStart = bundle.getBoolean("isFirstStart");
        }

        listView = (ListView) getActivity().findViewById(R.id.list_favorites);

        // We want to make this listview filterable
        listView.setTextFilterEnabled(true);

        listView.setClickable(true);
        listView.setSelector(R.drawable.action_btn);
        // A fully transparent cache hint lets the list background show while scrolling.
        listView.setCacheColorHint(Color.parseColor("#00000000"));

        // Shown in place of the list when the adapter has no favorites.
        listView.setEmptyView(getActivity().findViewById(R.id.empty_comment));

        // Open the clicked favorite
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });

        // Must come after listView is assigned, because getFiles sets the adapter on it.
        getFiles();

        // update the title if the extras panel is shown
        if (getActivity().findViewById(R.id.extras) != null) {
            String title = (String) getActivity().getText(R.string.favorite_title);
            // The title names the active repository's server, or SDCard when no server is active;
            // currentServer is not consulted here.
            if (this.getRepository() != null && this.getRepository().getServer() != null) {
                title += " " + this.getRepository().getServer().getName();
            } else {
                title += " SDCard ";
            }
            ((TextView) getActivity().findViewById(R.id.extras_title)).setText(title);
        }

    }

    /**
     * Method to load and display favorite list
     */
    private void getFiles() {
        FavoriteDAO favoriteDao = new FavoriteDAO(getActivity(), ACCDatabaseManager.getDBManager(getActivity()).getWDatabase());

        // if currentServer not nil I use it first. Else it is another previous call.
        if (currentServer != null) {
            // For example, a server with id 5 loads only favorites saved with server id 5, in the
            // current sort order.
            listFavorite = new ArrayList<Favorite>(favoriteDao.findAll(Long.valueOf(currentServer.getId()), defaultSort, sortOrder));
        } else if (getRepository() != null && getRepository().getServer() != null) {
            listFavorite = new ArrayList<Favorite>(favoriteDao.findAll(Long.valueOf(getRepository().getServer().getId()), defaultSort, sortOrder));
        } else {
            // Local favorites are looked up by the "local" key that createFavorite stores for
            // files on the SD card.
            listFavorite = new ArrayList<Favorite>(favoriteDao.findAll("local", defaultSort, sortOrder));
        }

        // A new adapter on each load drops the old list, so a refresh after a delete shows the
        // current database rows.
        listView.setAdapter(new FavoriteAdapter(getActivity(), R.layout.file_list_row_normal, listFavorite));
    }

    /**
     * Handles click of once favorite from the list.
     *
     * @param list
     * @param view
     * @param position
     * @param id
     */
    public void onListItemClick(ListView list, View view, int position, long id) {
        // set View properties
        listView.setItemChecked(position, true);

        // Retrieve item
        final Favorite f = (Favorite) list.getItemAtPosition(position);

        // -1 is the server id that createFavorite gives to local files, so these open in the file
        // explorer instead of through a repository.
        if (f.getServerId() == -1) {

            // if Favorite have local parentFile so open it.
            getFeApp().setSearchFolder(new File(f.getUrl()));
            Intent intent = new Intent(getActivity(), FileExplorerActivity.class);
            // The explorer opens at the folder, or at the folder holding the file.
            File local = new File(f.getUrl());
            // A file favorite opens at its parent folder, a folder favorite at itself.
            intent.putExtra("acc.fileexplorer.utils.LauncherShortcuts", local.isDirectory() ? local.getPath() : local.getParent());
            // The explorer comes to the top and this activity is finished, so going back does not
            // return to the favorites list.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getActivity().getText(R.string.favorite_open)).setCancelable(true).setPositiveButton(getActivity().getText(R.string.favorite_open_details), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    // When the active repository is already connected to the favorite's server,
                    // the object is opened directly; otherwise launchFavorite has to go through
                    // the server first.
                    if (getRepository() != null && getRepository().getServer().getId() == f.getServerId()) {

                        new FavoriteOpenTask(getActivity(), f.getUrl(), FavoriteOpenTask.DISPLAY_DETAILS, false).execute();
                    } else {
                        launchFavorite(FavoriteOpenTask.DISPLAY_DETAILS, f.getUrl());
                    }
                }
            }).setNegativeButton(getActivity().getText(R.string.favorite_open_folder), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    if (getRepository() != null && getRepository().getServer().getId() == f.getServerId()) {

                        new FavoriteOpenTask(getActivity(), f.getUrl(), FavoriteOpenTask.DISPLAY_FOLDER, false).execute();
                    } else {
                        launchFavorite(FavoriteOpenTask.DISPLAY_FOLDER, f.getUrl());
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Starts the task that opens url as details or folder, according to type. Without an active
     * repository, or on a first start, a FavoriteTask is built from the server in the launching
     * intent; otherwise FavoriteOpenTask uses the current connection. A FeedLoadException only
     * shows the generic error, and the returned value is true whether or not it was caught.
     */
    private boolean launchFavorite(int type, String url) {
        boolean init = true;
        try {
            if (getRepository() == null) {
                // This reads the "server" extra again, so it depends on the intent still carrying
                // its extras.
                new FavoriteTask(getActivity(), (Server) getActivity().getIntent().getExtras().getSerializable("server"), type, url).execute();
            } else {
                if (firstStart) {

                    new FavoriteTask(getActivity(), (Server) getActivity().getIntent().getExtras().getSerializable("server"), type, url).execute();
                } else {
                    new FavoriteOpenTask(getActivity(), url, type).execute();
                }
            }
        } catch (FeedLoadException e) {
            MessageUtils.displayMessage(getActivity(), R.string.generic_error);
        }

        return init;
    }

    /**
     * Returns the ACCApplication.
     *
     * @return the ACCApplication
     */
    protected ACCApplication getFeApp() {
        return (ACCApplication) getActivity().getApplicationContext();
    }

    public CmisRepository getRepository() {
        // The cast assumes that any active repository is a CmisRepository; null means none is
        // active.
        return (CmisRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
    }

    /**
     * Reloads the list from the database with the current server choice and sort settings.
     */
    public void refresh() {
        getFiles();
    }
}
