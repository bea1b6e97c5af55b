package atcc.content.center.icommon.server.asynctask;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.repo.ACCRepositoryManager;
import atcc.content.center.icommon.repo.Repository;
import atcc.content.center.icommon.server.Server;

/**
 * Task server initialization.
 * To use after creating a server, fill server's parameters etc.
 * And you want to initialize repositories (example Create server/repo),
 * or you want to try a connexion (crossed to see if its works for example)
 * This task can have a next intent asking.
 */
public class ServerInitTask extends AsyncTask<String, Void, Repository> {

	/** Activity. */
	private final Activity activity;
	/** Selected server. */
	private Server server;
	/** Next intent after loading finished.*/
	private Intent intent;
	/** Loading panel. */
	private ProgressDialog pg;

	/** Connection error type, 0 if none. */
	private Integer noConnexion = 0;
	
	// ------------------------
	// ---- Initialization ----
	// ------------------------
	/**
	 * Set server and activity.
	 */
	public ServerInitTask(Activity activity, Server server) {
		// Without a next intent, the task only creates the repository and closes the dialog.
		this.activity = activity;
		this.server = server;
	}

	/**
	 * Set server and activity.
	 */
	public ServerInitTask(Activity activity, Server server, Intent intent) {
		this.activity = activity;
		this.server = server;
		this.intent = intent;
	}

	// -----------------------
	// ---- Events onXXXXX----
	// -----------------------
	@Override
	protected void onPreExecute() {
		// Display a cancelable loading dialog
		pg = ProgressDialog.show(activity, "", activity.getText(R.string.loading),
			true, true, new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task and closes the calling activity.
					// onCancelled then runs instead of onPostExecute.
					ServerInitTask.this.cancel(true);
					ServerInitTask.this.activity.finish();
					dialog.dismiss();
				}
			});
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Repository doInBackground(String... params) {
		Repository repository = null;
		try {
			repository = ACCRepositoryManager.getRepoManager(activity).createRepository(server, true);
		} catch (FeedLoadException fle) {
			// Only a FeedLoadException records an error type. Any other exception leaves the
			// repository null, so onPostExecute shows a generic error instead.
			this.noConnexion = fle.getErrorType();
			fle.printStackTrace();
		} catch (Exception fle) {
			fle.printStackTrace();
		}
		// Null when repository creation failed. onPostExecute then shows a generic error unless
		// noConnexion is set.
		return repository;
	}

	@Override
	protected void onPostExecute(Repository repository) {
		try {
			// A non-zero error type shows its message and never starts the next intent.
			if(noConnexion!=0) {
				FeedLoadException.displayUIErrorMessage(activity, noConnexion);
				pg.dismiss();
			} else if(repository==null) {
				MessageUtils.displayMessage(activity, R.string.generic_error);
				pg.dismiss();
			} else {
				// display if we have one
				if(intent!=null) {
					// The next intent is only set by the three-argument constructor. It is started
					// before the dialog is dismissed.
					activity.startActivity(intent);
				}
				pg.dismiss();
			}
		} catch (Exception e) {
			// Any failure while showing the result ends the activity after a generic message.
			e.printStackTrace();
			MessageUtils.displayMessage(activity, R.string.generic_error);
			activity.finish();
			pg.dismiss();
		}
	}
	
	@Override
	protected void onCancelled() {
		// After cancel, onPostExecute is skipped, so the dialog must be closed here.
		pg.dismiss();
	}
	
}
