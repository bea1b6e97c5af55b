/*
 * Sends a document to url with the same create-then-upload sequence used for new files. It writes
 * an Atom entry for uploadFile into file.xml, posts it with createFile, and on 201 uploads the
 * content to the edit-media link read from the response. Unlike its sibling tasks, it records the
 * activity's requested orientation before fixing it, and restores that value itself both after
 * completion and after cancellation. Only a 201 from the upload counts as success in
 * onPostExecute, which then refreshes the explorer.
 */
package atcc.content.center.cmis.item.asynctask;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;

import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.cmis.utils.AtomGenerator;
import atcc.content.center.cmis.utils.CMISFeedUtils;
import atcc.content.center.cmis.utils.CMISParserUtils;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.server.Server;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class UpdateMetaDataItemTask extends AsyncTask<String, Void, Integer>
{
	private final Activity activity;

	private File uploadFile;
	private Server server;
	private String url;
	private ProgressDialog pg;
	/**
	 * Holds the orientation the activity requested before this task fixed it, so onPostExecute and
	 * onCancelled can give it back.
	 */
	private int previousOrientation;
	private static final String TAG = "FeedItemDisplayTask";
	public static final int DISPLAY_DETAILS = 0;
	public static final int DISPLAY_FOLDER = 1;

	public UpdateMetaDataItemTask(Activity activity, Server server, String url, File tmpFile)
	{
		this.activity = activity;
		this.url = url;
		this.server = server;
		this.uploadFile = tmpFile;
	}

	@Override
	protected void onPreExecute()
	{
		// Like the other tasks, this one locks the screen orientation while it runs.
		previousOrientation = activity.getRequestedOrientation();
		// The current orientation is mapped to a fixed one. For example, a device in landscape
		// gets SCREEN_ORIENTATION_LANDSCAPE, and any other configuration value gets portrait.
		activity.setRequestedOrientation(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		pg = ProgressDialog.show(activity, "", activity.getText(R.string.create_file), true);
	}

	@Override
	protected Integer doInBackground(String... params)
	{
		try
		{
			// On genere le xml pour le repo
			File file = new File(IOUtils.getCmisDir(activity), "file.xml");
			// Removes any earlier file.xml so the generator writes only this upload's entry.
			if (file.exists())
			{
				file.delete();
			}
			AtomGenerator.createAtomDocumentFile(uploadFile, file, server.getUsername());

			// On enclenche l'action
			HttpResponse response = CMISFeedUtils.createFile(activity, url, server.getUsername(), server.getPassword());
			// A creation status other than 201 skips the upload and ends with 0.
			if (HttpStatus.SC_CREATED == response.getStatusLine().getStatusCode())
			{
				// On parse la reponse
				String editMediaUrl = CMISParserUtils.getEditMedia(response.getEntity().getContent());

				// Si la reponse est positive on upload le document
				response = FeedUtils.addContentFile(activity, editMediaUrl, server.getUsername(), server.getPassword(), uploadFile);
				// Returns the upload's status, so a 200 from the upload is shown as an error in
				// onPostExecute.
				return response.getStatusLine().getStatusCode();
			}
		}
		catch (FeedLoadException fle)
		{
			fle.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		if (result == HttpStatus.SC_CREATED)
		{
			((CmisExplorerActivity) activity).refresh();
			MessageUtils.displayMessage(activity, R.string.created_file);
		}
		else
		{
			MessageUtils.displayMessage(activity, activity.getResources().getText(R.string.generic_error) + " || Code : " + result);
		}
		pg.dismiss();
		// Gives back the saved orientation on both outcomes, after the dialog closes.
		activity.setRequestedOrientation(previousOrientation);
	}

	@Override
	protected void onCancelled()
	{
		pg.dismiss();
		// onPostExecute does not run after cancellation, so the saved orientation is given back
		// here as well.
		activity.setRequestedOrientation(previousOrientation);
	}

}
