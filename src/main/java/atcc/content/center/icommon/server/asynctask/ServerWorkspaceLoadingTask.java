/*
 * Fetches the server's workspace names on a background thread while a loading dialog is shown,
 * then hands the list to the activity that started the task. The checkConfig flag picks which of
 * two activity callbacks gets the list: the check-configuration view or the choose-workspace view.
 * The activity must be a ServerEditionActivity or a ServersActivity, because onPostExecute casts
 * to one or the other. A failed fetch is only printed, and the null list is still passed on.
 */
package atcc.content.center.icommon.server.asynctask;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import atcc.content.center.icommon.server.Server;
import atcc.content.center.icommon.server.ServerEditionActivity;
import atcc.content.center.icommon.server.ServersActivity;

import java.util.List;

/**
 * Loading workspace from the server.
 * To use after creating a server or re-checking workspace.
 */
public class ServerWorkspaceLoadingTask extends AsyncTask<String, Void, List<String>> {

	/** Activity. */
	private final Activity activity;
	/** Selected server. */
	private Server server;
	/** Check mode? */
	private boolean checkConfig = false;
	/** Loading panel. */
	private ProgressDialog pg;

	// ------------------------
	// ---- Initialization ----
	// ------------------------
	/**
	 * Set server and activity.
	 */
	public ServerWorkspaceLoadingTask(Activity activity, Server server, boolean checkConfig) {
		this.activity = activity;
		this.server = server;
		this.checkConfig = checkConfig;
	}

	/**
	 * Set server and activity.
	 */
	public ServerWorkspaceLoadingTask(Activity activity, Server server) {
		// The two-argument form always runs in choose-workspace mode.
		this(activity, server, false);
	}

	// -----------------------
	// ---- Events onXXXXX----
	// -----------------------
	@Override
	protected void onPreExecute() {
		// Display a loading dialog
		pg = ProgressDialog.show(activity, "",
				activity.getText(R.string.loading),
				true);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected List<String> doInBackground(String... params) {
		// Stays null if getRootFeedsFromRepo throws, so the show methods must accept a null list.
		List<String> workspaces = null;
		try {
			workspaces = server.getRootFeedsFromRepo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return workspaces;
	}

	@Override
	protected void onPostExecute(List<String> workspaces) {
		if(checkConfig) {
			// Any activity that is not a ServerEditionActivity is cast to ServersActivity.
			if(activity instanceof ServerEditionActivity) {
				((ServerEditionActivity) activity).showCheckConfig(workspaces);
			} else {
				((ServersActivity) activity).showCheckConfig(workspaces);
			}

		} else {
			if(activity instanceof ServerEditionActivity) {
				((ServerEditionActivity) activity).showChooseWorkspace(workspaces);
			} else {
				((ServersActivity) activity).showChooseWorkspace(workspaces);
			}
		}
		// The dialog is closed only after the activity has received the list.
		pg.dismiss();
	}
	
	/**
	 * Cancelling closes the dialog, and no callback reaches the activity.
	 */
	@Override
	protected void onCancelled() {
		pg.dismiss();
	}
	
}
