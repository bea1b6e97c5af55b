/*
 * Deletes one comment on a background thread while a modal progress dialog is shown, then reports
 * the outcome on the UI thread. The constructor stores the activity, server and feed. onPreExecute
 * opens the dialog, and doInBackground passes the feed and server to FeedUtils.deleteItem and
 * returns its integer status. onPostExecute treats only status 204 as success: it refreshes the
 * host activity and shows a message, and for any other status it shows a generic error with the
 * code. The dialog is closed at the end of onPostExecute or in onCancelled.
 */
package atcc.content.center.alfresco.item.comment.asynctask;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import atcc.content.center.alfresco.item.comment.CommentViewerActivity;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.server.Server;

import java.net.UnknownHostException;

/**
 * @class DeleteCommentItemTask
 * @brief Service for deleting an item
 */
public class DeleteCommentItemTask extends AsyncTask<String, Void, Integer> {

	private final Activity activity;
	private Server server;
	private static final String TAG = "deleteComment";
	private String feed;
	private ProgressDialog pg;
	private boolean noConnexion;

	public DeleteCommentItemTask(Activity activity, Server server, String feed) {
		this.activity = activity;
		this.feed = feed;
		this.server = server;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		pg = ProgressDialog.show(activity, "", activity.getText(R.string.delete), true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Integer doInBackground(String... params) {
		// Starts at 0, so any caught exception returns 0 and onPostExecute reports "Code : 0" as
		// an error.
		Integer integer = 0;
		try {
			integer = FeedUtils.deleteItem(feed, server);

		} catch (FeedLoadException fle) {
			fle.printStackTrace();
			// We check the type of exception
			if (UnknownHostException.class.equals(fle.getCause().getClass())) {

				noConnexion = true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return integer;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Integer integer) {
		// The activity must be a CommentViewerActivity on this branch, or the cast throws
		// ClassCastException.
		if (integer.equals(204)) {

			((CommentViewerActivity) activity).refresh();
			MessageUtils.displayMessage(activity, R.string.delete);
		} else {
			MessageUtils.displayMessage(activity, activity.getResources().getText(R.string.generic_error) + " || " + "Code : " + integer);
		}

		pg.dismiss();
	}

	@Override
	protected void onCancelled() {
		pg.dismiss();

	}
}
