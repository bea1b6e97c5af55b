/*
 * Deletes a list of CMIS items one after another on a background thread and records one status per
 * item in listStatus, in the same order as items. After each delete call returns a status,
 * publishProgress makes onProgressUpdate rewrite the progress dialog with the results so far.
 * Cancelling the dialog sets status to CANCELLED, and the loop then skips the items not yet
 * started. onPostExecute refreshes the explorer and shows a summary with each item's title and
 * either done, for 204, or error with the code.
 */
package atcc.content.center.cmis.item.asynctask;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.server.Server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpStatus;

public class DeleteItemTask extends AsyncTask<String, Void, Integer>
{
	private final Activity activity;
	private int action;

	private List<CmisItemLazy> items;
	/**
	 * Set to CANCELLED by the dialog's cancel listener on the UI thread and checked by the loop
	 * before each item.
	 */
	private int status;
	/**
	 * Filled by the background loop and read by onProgressUpdate on the UI thread, so it is a
	 * synchronized list. Entry i belongs to items.get(i).
	 */
	private List<Integer> listStatus;

	private String url;
	private Server server;
	private ProgressDialog pg;
	private static final String TAG = "FeedItemDisplayTask";
	public static final int DISPLAY_DETAILS = 0;
	public static final int DISPLAY_FOLDER = 1;
	public static final int CANCELLED = 3;

	public DeleteItemTask(Activity activity, Server server, List<CmisItemLazy> items)
	{
		this.activity = activity;
		this.items = items;
		this.server = server;

		// The size only reserves capacity; the list starts empty.
		listStatus = Collections.synchronizedList(new ArrayList<Integer>(items.size()));
	}

	@Override
	protected void onPreExecute()
	{
		pg = ProgressDialog.show(activity, activity.getText(R.string.delete), activity.getText(R.string.delete), true);
		// A cancelable dialog lets the back key trigger the listener, which calls cancel(true).
		// After that onCancelled runs instead of onPostExecute, so no summary is shown.
		pg.setCancelable(true);
		pg.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				cancel(true);
				status = CANCELLED;
				dialog.dismiss();
			}
		});
	}

	@Override
	protected Integer doInBackground(String... params)
	{
		Integer result;
		try
		{
			for (CmisItemLazy current : items)
			{
				// Cancellation is checked only between items, so a delete already in progress
				// finishes, and the remaining items get no status entry.
				if (status != CANCELLED)
				{
					try
					{
						String url;
						// On enclenche l'action
						if (current.isDirectory())
						{
							url = current.getDescendantUrl();
						}
						else
						{
							url = current.getSelfUrl();
						}
						result = FeedUtils.deleteItem(url, server);
						listStatus.add(result);
						stateChanged();
					}
					catch (FeedLoadException fle)
					{
						// A failed delete is stored as 0, shown as "error 0", so each index still
						// matches its item. No progress update is published for it.
						listStatus.add(0);
					}
				}
			}

			// The returned value is ignored by onPostExecute, which reads listStatus instead.
			return 0;
		}
		catch (FeedLoadException fle)
		{
			result = 0;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		((CmisExplorerActivity) activity).refresh();
		StringBuilder builder = new StringBuilder();
		builder.append(activity.getResources().getText(R.string.delete) + "\n");
		// Reads listStatus.get(i) for every item, which relies on the loop having added one status
		// per item.
		for (int i = 0; i < items.size(); i++)
		{
			builder.append("\t" + items.get(i).getTitle() + " : " + getMessageStatuts(listStatus.get(i)) + "\n");
		}
		MessageUtils.displayMessage(activity, builder.toString());
		pg.dismiss();
	}

	@Override
	protected void onCancelled()
	{
		pg.dismiss();
	}

	@Override
	protected void onProgressUpdate(Void... values)
	{
		super.onProgressUpdate(values);
		//Une delete vient de finir
		StringBuilder builder = new StringBuilder();
		builder.append(activity.getResources().getText(R.string.delete) + "\n");
		synchronized (listStatus)
		{
			// Limited by listStatus.size(), so only finished items are listed. The lock is held so
			// the background thread cannot add while the list is iterated.
			for (int i = 0; i < listStatus.size(); i++)
			{
				builder.append("\t" + items.get(i).getTitle() + " : " + getMessageStatuts(listStatus.get(i)) + "\n");
			}
		}
		pg.setMessage(builder.toString());
	}

	/**
	 * Maps a delete status to text: 204 gives done, while 409 and every other code give error
	 * followed by the number, for example "error 409".
	 */
	private String getMessageStatuts(int i)
	{
		switch (i)
		{
			case HttpStatus.SC_NO_CONTENT:
				return (String) activity.getText(R.string.done);
			case HttpStatus.SC_CONFLICT:
				return (String) activity.getText(R.string.error) + " " + i;
			default:
				return (String) activity.getText(R.string.error) + " " + i;
		}
	}

	private void stateChanged()
	{
		// publishProgress makes onProgressUpdate run on the UI thread with the newly added status.
		publishProgress();
	}
}
