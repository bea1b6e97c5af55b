/*
 * Creates a folder in a CMIS repository. It writes an Atom entry naming folderName into folder.xml
 * in the CMIS directory, then createFolder posts it to url and returns a status code that the task
 * passes on unchanged. onPreExecute locks orientation and shows a progress dialog. onPostExecute
 * refreshes the explorer and confirms only on 201, shows the code otherwise, then unlocks
 * orientation and closes the dialog.
 */
package atcc.content.center.cmis.item.asynctask;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.cmis.utils.AtomGenerator;
import atcc.content.center.cmis.utils.CMISFeedUtils;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ScreenUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.server.Server;

import java.io.File;

import org.apache.http.HttpStatus;

public class CreateFolderItemTask extends AsyncTask<String, Void, Integer>
{
	private final Activity activity;

	private String folderName;
	private Server server;
	private String url;
	private ProgressDialog pg;
	private static final String TAG = "FeedItemDisplayTask";
	public static final int DISPLAY_DETAILS = 0;
	public static final int DISPLAY_FOLDER = 1;

	public CreateFolderItemTask(Activity activity, Server server, String url, String folderName)
	{
		this.activity = activity;
		this.url = url;
		this.server = server;
		this.folderName = folderName;
	}

	@Override
	protected void onPreExecute()
	{
		ScreenUtils.blockScreenOrientation(activity);
		pg = ProgressDialog.show(activity, "", activity.getText(R.string.create_folder), true);
	}

	@Override
	protected Integer doInBackground(String... params)
	{
		try
		{
			// On genere le xml pour le repo
			File file = new File(IOUtils.getCmisDir(activity), "folder.xml");
			// Removes any earlier folder.xml so the generator writes a fresh entry.
			if (file.exists())
			{
				file.delete();
			}
			AtomGenerator.createAtomFolderFile(folderName, file, server.getUsername());

			// On enclenche l'action
			return CMISFeedUtils.createFolder(activity, url, server.getUsername(), server.getPassword());
		}
		catch (FeedLoadException fle)
		{
			fle.printStackTrace();
		}

		// Reached only after a caught FeedLoadException, so a failure to build or send the entry
		// is shown as "Code : 0".
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		// Any status other than 201 Created, including a 200, goes to the error branch, and the
		// explorer is not refreshed.
		if (result == HttpStatus.SC_CREATED)
		{
			((CmisExplorerActivity) activity).refresh();
			MessageUtils.displayMessage(activity, R.string.created_folder);
		}
		else
		{
			MessageUtils.displayMessage(activity, activity.getResources().getText(R.string.generic_error) + " || Code : " + result);
		}
		// Orientation is unlocked and the dialog closed after either message.
		ScreenUtils.unBlockScreenOrientation(activity);
		pg.dismiss();
	}

	@Override
	protected void onCancelled()
	{
		pg.dismiss();
	}

}
