/*
 * Joins or leaves a share site for the signed-in user on a background thread. It shows a progress
 * dialog and locks screen orientation until it finishes. JOIN writes a JSON request body to
 * alf.json in the CMIS directory and posts to the site's memberships URL. LEAVE sends a delete to
 * that URL with "/" and the username appended. The resulting status code drives onPostExecute: 200
 * shows the action message and, in single-pane layouts, updates the repository's site list, while
 * anything else shows an error with the code. Either way it then calls forceRefresh.
 */
package atcc.content.center.alfresco.member;

import alfresco.content.center.lite.R;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.site.ShareSiteItem;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ScreenUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.network.JSonUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class MembershipTask extends AsyncTask<String, Void, Integer> {

    /**
     * doInBackground has cases only for JOIN and LEAVE; any other value, CANCEL included, sends no
     * request and returns 0.
     */
    public static final int JOIN = 1;
    public static final int LEAVE = 2;
    public static final int CANCEL = 3;

    private Integer action;
    private final GenericListFragmentActivity activity;
    private final AlfrescoRepository repository;
    private ProgressDialog pg;
    /**
     * Set when a network failure's cause is exactly UnknownHostException.
     */
    private boolean noConnexion = false;

    private ShareSiteItem site;
    /**
     * Success text, built from a string resource followed by the site's short name, and set only
     * in the JOIN and LEAVE cases.
     */
    private String messageId;

    private static final String TAG = "MembershipTask";

    public MembershipTask(GenericListFragmentActivity genericListFragmentActivity, AlfrescoRepository repository, ShareSiteItem site, Integer action) {
        this.activity = genericListFragmentActivity;
        this.repository = repository;
        this.action = action;
        this.site = site;
    }

    @Override
    protected void onPreExecute() {
        activity.setProgressBarIndeterminateVisibility(true);
        // Orientation stays locked until onPostExecute or onCancelled restores it, while the task
        // holds this activity and its dialog.
        ScreenUtils.blockScreenOrientation(activity);
        pg = ProgressDialog.show(activity, "", activity.getText(R.string.operation_progress), true);
    }

    @Override
    protected Integer doInBackground(String... params) {

        // 0 is the result whenever no request completes, and onPostExecute reports any value other
        // than 200 as an error.
        Integer l = 0;
        InputStream input = null;
        BufferedReader in = null;

        // Any earlier alf.json is deleted at the start of every run, whatever the action.
        File t = new File(IOUtils.getCmisDir(activity), "alf.json");
        if (t.exists()) {
            t.delete();
        }

        try {
            switch (action) {
                case JOIN:
                    messageId = activity.getText(R.string.join) + site.getShortName();
                    BufferedWriter out = null;
                    try {
                        out = new BufferedWriter(new FileWriter(t));
                        // The body written is {"person":{"userName":<server
                        // username>},"role":"SiteConsumer"}.
                        JSONObject jo = new JSONObject();
                        jo.put("userName", repository.getServer().getUsername());
                        JSONObject j = new JSONObject();
                        j.put("person", jo);
                        j.put("role", "SiteConsumer");
                        out.write(j.toString());
                        out.flush();
                        // The finally block closes the writer again; closing an already closed
                        // BufferedWriter has no effect.
                        out.close();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // This break leaves the whole switch, so l keeps its initial 0.
                        break;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The POST is sent only when the body was written.
                    l = JSonUtils.callPostJson(activity, repository.getMemberShipsUrl(site.getShortName()), repository.getServer());
                    break;
                case LEAVE:
                    messageId = activity.getText(R.string.leave) + site.getShortName();
                    // The target is the site's memberships URL followed by "/" and the server
                    // username, so the entry removed is the signed-in user's own.
                    l = FeedUtils.deleteItem(repository.getMemberShipsUrl(site.getShortName()) + "/" + repository.getServer().getUsername(), repository.getServer());
                    break;

                default:
                    break;
            }

        } catch (FeedLoadException fle) {
            fle.printStackTrace();
            // The class is compared exactly, so a subclass of UnknownHostException does not set
            // the flag.
            if (UnknownHostException.class.equals(fle.getCause().getClass()))
                noConnexion = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeStream(in);
            IOUtils.closeStream(input);
        }

        return l;
    }

    @Override
    protected void onPostExecute(Integer status) {


        // Only exactly 200 counts as success; other 2xx codes show the error message.
        if (status == 200) {
            MessageUtils.displayMessage(activity, messageId);
            // The repository's site list is edited only when the layout has no details container;
            // in two-pane layouts it is left unchanged.
            if (activity.findViewById(R.id.details) == null) {
                switch (action) {
                    case JOIN:
                        repository.getShareSites().add(site);
                        break;
                    case LEAVE:
                        repository.getShareSites().remove(site);
                        break;
                }
            }
        } else {
            MessageUtils.displayMessage(activity, activity.getResources().getText(R.string.generic_error) + " || Code : " + status);
        }

        pg.dismiss();
        // The refresh runs on both success and failure, after the dialog is dismissed.
        activity.forceRefresh();
        ScreenUtils.unBlockScreenOrientation(activity);

    }

    @Override
    protected void onCancelled() {
        // A cancelled task skips forceRefresh and sets the sensor orientation directly instead of
        // calling unBlockScreenOrientation.
        pg.dismiss();
        activity.setProgressBarIndeterminateVisibility(false);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

}
