/*
 * Checks on a background thread that the repository of a given server can be loaded, then hands
 * the url and action to a FavoriteOpenTask that does the actual opening. The progress dialog shown
 * here covers only this first step and is dismissed once the follow-up task, which shows its own,
 * is started. Only an unknown host during the load stops the chain, finishing the activity with
 * the offline cache message; any other failure still starts FavoriteOpenTask.
 */
package atcc.content.center.cmis.asynctask;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.repo.ACCRepositoryManager;
import atcc.content.center.icommon.repo.Repository;
import atcc.content.center.icommon.server.Server;

import java.net.UnknownHostException;

/**
 * Task to manage the opening of a favorite
 */
public class FavoriteTask extends AsyncTask<String, Void, Repository> {

    private final Activity currentActivity;
    private Application app;
    private ProgressDialog pg;
    /**
     * Written on the background thread and read in onPostExecute; true only when the load failed
     * because the host could not be resolved.
     */
    private boolean noConnexion = false;
    private String url;
    private int action;
    private Server server;

    /**
     * Constructor
     * @param activity Current activity
     * @param server The server
     * @param action The action
     * @param url The url to open
     */
    public FavoriteTask(Activity activity, Server server, int action, String url) {
        currentActivity = activity;
        app = currentActivity.getApplication();
        this.server = server;
        this.url = url;
        this.action = action;
    }

    @Override
    protected void onPreExecute() {
        pg = ProgressDialog.show(currentActivity, "",
                currentActivity.getText(R.string.loading), true, true,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        FavoriteTask.this.cancel(true);
                        currentActivity.finish();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Fetch the repository of the server and detect a missing connection
     */
    @Override
    protected Repository doInBackground(String... params) {
        Repository repository = null;
        try {
            repository = ACCRepositoryManager.getRepoManager(currentActivity).getRepository(server);
        } catch (FeedLoadException fle) {
            // Compares the exact class of the cause, so a subclass of UnknownHostException is not
            // treated as offline.
            if (UnknownHostException.class.equals(fle.getCause().getClass())) {
                noConnexion = true;
            }
            fle.printStackTrace();
        } catch (Exception fle) {
            fle.printStackTrace();
        }
        return repository;
    }

    @Override
    protected void onPostExecute(Repository repo) {

        try {

            if (noConnexion) {
                MessageUtils.displayMessage(currentActivity, R.string.offline_cache);
                currentActivity.finish();
                pg.dismiss();
            } else {
                // Uses the three-argument constructor, so close stays true and the activity is
                // finished after a folder is opened; the loaded repository is not passed on.
                FavoriteOpenTask fot = new FavoriteOpenTask(currentActivity, url, action);
                fot.execute();
                pg.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
            MessageUtils.displayMessage(currentActivity, R.string.generic_error);
            currentActivity.finish();
            pg.dismiss();
        }

    }

    @Override
    protected void onCancelled() {
        // Runs after a cancel from the dialog; no follow-up task is started.
        currentActivity.finish();
        pg.dismiss();
    }

}
