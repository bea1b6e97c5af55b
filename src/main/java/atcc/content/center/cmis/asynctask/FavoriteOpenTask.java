/*
 * Resolves a stored URL, or for Alfresco a site name, to a single CMIS item on a background
 * thread, then either shows its details or opens it in CmisExplorerActivity. onPreExecute shows a
 * cancelable progress dialog, doInBackground fetches and parses the entry over the network, and
 * onPostExecute or onCancelled dismisses the dialog and, depending on the outcome and the close
 * flag, may finish the calling activity. The url and action fields are shared across these steps
 * and may be rewritten: doInBackground can replace url with the resolved object URL, and
 * onPostExecute can pick action from the item's base type.
 */
package atcc.content.center.cmis.asynctask;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.utils.CMISParserUtils;
import atcc.content.center.cmis.utils.CMISStorageUtils;
import atcc.content.center.cmis.utils.CmisActionUtils;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.network.JSonUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task to open a favorite item
 */
public class FavoriteOpenTask extends AsyncTask<String, Void, CmisItem> {

    /**
     * Id to go to the details
     */
    public static final int DISPLAY_DETAILS = 0;
    /**
     * Id to go to the Explorer
     */
    public static final int DISPLAY_FOLDER = 1;

    private final Activity currentActivity;
    private Application app;
    private ProgressDialog pg;
    private String url;
    /**
     * When true, the calling activity is finished after a folder has been opened; it is forced to
     * false when the action is chosen from the item type.
     */
    private boolean close = true;
    /**
     * DISPLAY_DETAILS, DISPLAY_FOLDER or -1, the last meaning onPostExecute picks it from the
     * item's base type; any other value opens nothing.
     */
    private int action;
    /**
     * When true, url holds a site name that doInBackground resolves through the Alfresco document
     * container before fetching the entry.
     */
    private boolean isAlfresco = false;

    /**
     * @param activity current activity
     * @param url url
     * @param action action
     */
    public FavoriteOpenTask(Activity activity, String url, int action) {
        currentActivity = activity;
        app = currentActivity.getApplication();
        this.url = url;
        this.action = action;
    }

    /**
     * @param activity  current activity
     * @param url url
     * @param action action
     * @param isClose is close
     */
    public FavoriteOpenTask(Activity activity, String url, int action, boolean isClose) {
        this(activity, url, action);
        close = isClose;
    }

    /**
     * In case of an Alfresco search
     * @param activity current activity
     * @param siteName site name
     * @param action action
     * @param isClose is close
     * @param isAlfresco is alfresco
     */
    public FavoriteOpenTask(Activity activity, String siteName, int action, boolean isClose, boolean isAlfresco) {
        // The site name is stored in url, which doInBackground may later replace with the resolved
        // object URL.
        this(activity, siteName, action);
        close = isClose;
        this.isAlfresco = isAlfresco;
    }

    @Override
    protected void onPreExecute() {

        // Indeterminate and cancelable: cancelling the dialog cancels this task and finishes the
        // activity, so onCancelled runs instead of onPostExecute.
        pg = ProgressDialog.show(currentActivity, "",
                currentActivity.getText(R.string.loading), true, true,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        FavoriteOpenTask.this.cancel(true);
                        currentActivity.finish();
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected CmisItem doInBackground(String... params) {
        ArrayList<CmisItem> children;
        ArrayList<String> l = new ArrayList<String>(1);
        InputStream is = null;
        try {
            if (isAlfresco) {
                AlfrescoRepository alfrepo = (AlfrescoRepository) ACCRepositoryManager.getRepoManager(currentActivity).getActiveRepository();
                // Asks the server for the containers of the site; the nodeRef of each container is
                // collected below.
                String result = JSonUtils.convertStreamToString(FeedUtils.getFeedInputStream(app,
                        alfrepo.getDocContainerSiteUrl(url), alfrepo.getServer(), 2));

                JSONObject jsonResult = new JSONObject(result);
                JSONArray ja = jsonResult.getJSONArray("containers");
                for (int i = 0; i < ja.length(); i++) {
                    l.add(ja.getJSONObject(i).getString("nodeRef"));
                }

                // Only a single match rewrites url; with zero or several containers the site name
                // stays in url and the fetch below is attempted with it.
                if (l.size() == 1) {
                    url = alfrepo.getUrlObjectById(l.get(0));
                }

            }

            is = CMISStorageUtils.storeSync(app, url,  ACCRepositoryManager.getRepoManager(
                    currentActivity).getActiveServer());

            // The entry must parse to exactly one item; any other count falls through to return
            // null, which onPostExecute reports as a connection error.
            children = CMISParserUtils.parseEntry(is, null);
            IOUtils.closeStream(is);
            if (children.size() == 1) {
                if (action == DISPLAY_DETAILS) {
                    return children.get(0);
                } else {
                    // To open a folder for a document, its parent entry is fetched and the first
                    // parsed item returned; a document without a parent URL, or a non-document, is
                    // returned as is.
                    if ("cmis:document".equalsIgnoreCase(children.get(0).getBaseType()) && children.get(0).getParentUrl() != null) {

                        is = CMISStorageUtils.storeSync(app, children.get(0).getParentUrl(),  ACCRepositoryManager.getRepoManager(
                                currentActivity).getActiveServer());

                        children = CMISParserUtils.parseEntry(is, null);
                        if (children.size()>= 1) {
                            return children.get(0);
                        }
                    } else {
                        return children.get(0);
                    }
                }

            }

        } catch (FeedLoadException fle) {
            fle.printStackTrace();
        } catch (Exception fle) {
            fle.printStackTrace();
        }  finally {
            // Closes whichever stream was opened last, including the parent fetch, which has no
            // close of its own.
            IOUtils.closeStream(is);
        }
        return null;
    }

    @Override
    protected void onPostExecute(CmisItem item) {

        try {
            if (item != null) {

                // No action given: choose it from the type of the item
                if (action == -1) {
                    // A type-derived action never finishes the calling activity; an item that is
                    // neither folder nor document leaves action at -1, so nothing is opened.
                    close = false;
                    if ("cmis:folder".equalsIgnoreCase(item.getBaseType())) {
                        action = DISPLAY_FOLDER;
                    } else if ("cmis:document".equalsIgnoreCase(item.getBaseType())) {
                        action = DISPLAY_DETAILS;
                    }
                }

                if (action == DISPLAY_DETAILS) {
                    CmisActionUtils.displayDocumentDetails(currentActivity, item);
                } else if (action == DISPLAY_FOLDER) {
                    // we save the found item in the application
                    ((ACCApplication) app).setSearchItem(item);

                    // The action string passed to the explorer differs by source; the non-Alfresco
                    // path also sets CLEAR_TOP, removing activities above an existing explorer
                    // from the back stack.
                    if (isAlfresco) {
                        Intent i = new Intent(currentActivity, CmisExplorerActivity.class);
                        i.setAction("alfresco");
                        currentActivity.startActivity(i);
                    } else {

                        Intent intent = new Intent(currentActivity, CmisExplorerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction("reset");
                        currentActivity.startActivity(intent);

                    }

                    // close only applies on the folder path; a calling explorer that is kept open
                    // is refreshed instead.
                    if (close) {
                        currentActivity.finish();
                    } else if (currentActivity instanceof CmisExplorerActivity) {
                        ((CmisExplorerActivity) currentActivity).refresh();
                    }

                }

            } else {
                MessageUtils.displayMessage(currentActivity, R.string.error_no_connexion);
            }

            pg.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
            MessageUtils.displayMessage(currentActivity, R.string.generic_error);
            currentActivity.finish();
            pg.dismiss();
        }

    }

    @Override
    protected void onCancelled() {
        // Reached after a cancel from the dialog; the activity is finished since no item will be
        // shown.
        currentActivity.finish();
        pg.dismiss();
    }

}
