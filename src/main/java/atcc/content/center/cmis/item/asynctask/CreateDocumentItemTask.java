/*
 * Creates a document in a CMIS folder with two requests. It first writes an Atom entry describing
 * the upload file into file.xml in the CMIS directory and posts the creation request to the folder
 * url. When that answers 201, it reads the edit-media link from the response body and uploads the
 * file content there. The upload's status, or 0 after a non-201 creation or a caught exception,
 * goes to onPostExecute, which refreshes the explorer and confirms only on 201.
 */
package atcc.content.center.cmis.item.asynctask;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.cmis.utils.AtomGenerator;
import atcc.content.center.cmis.utils.CMISFeedUtils;
import atcc.content.center.cmis.utils.CMISParserUtils;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ScreenUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.server.Server;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class CreateDocumentItemTask extends AsyncTask<String, Void, Integer>
{
	private final Activity activity;

	private File uploadFile;
	private Server server;
	private String url;
	private ProgressDialog pg;
	private static final String TAG = "FeedItemDisplayTask";
	public static final int DISPLAY_DETAILS = 0;
	public static final int DISPLAY_FOLDER = 1;

	public CreateDocumentItemTask(Activity activity, Server server, String url, File tmpFile)
	{
		this.activity = activity;
		this.url = url;
		this.server = server;
		this.uploadFile = tmpFile;
	}

	@Override
	protected void onPreExecute()
	{
		ScreenUtils.blockScreenOrientation(activity);
		pg = ProgressDialog.show(activity, "", activity.getText(R.string.create_file), true);
	}

	@Override
	protected Integer doInBackground(String... params)
	{
		try
		{
			// On genere le xml pour le repo
			File file = new File(IOUtils.getCmisDir(activity), "file.xml");
			// Removes any earlier file.xml so the new entry is not mixed with old content.
			if (file.exists())
			{
				file.delete();
			}
			AtomGenerator.createAtomDocumentFile(uploadFile, file, server.getUsername());

			// On enclenche l'action
			HttpResponse response = CMISFeedUtils.createFile(activity, url, server.getUsername(), server.getPassword());
			// Any creation status other than 201 skips the upload and returns 0, so the message
			// shows "Code : 0".
			if (HttpStatus.SC_CREATED == response.getStatusLine().getStatusCode())
			{
				// On parse la reponse
				String editMediaUrl = CMISParserUtils.getEditMedia(response.getEntity().getContent());

				// Si la reponse est positive on upload le document
				response = FeedUtils.addContentFile(activity, editMediaUrl, server.getUsername(), server.getPassword(), uploadFile);
				// The code returned is the upload's, not the creation's. Only a 201 from the
				// upload counts as success in onPostExecute, so an upload answered with 200 is
				// shown as an error with code 200.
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
		// The refresh cast on the next line requires the activity to be a CmisExplorerActivity, or
		// a ClassCastException is thrown.
		if (result == HttpStatus.SC_CREATED)
		{
			((CmisExplorerActivity) activity).refresh();
			MessageUtils.displayMessage(activity, R.string.created_file);
		}
		else
		{
			MessageUtils.displayMessage(activity, activity.getResources().getText(R.string.generic_error) + " || Code : " + result);
		}
		// Unlocks orientation and then closes the dialog after the message, on both outcomes.
		ScreenUtils.unBlockScreenOrientation(activity);
		pg.dismiss();
	}

	@Override
	protected void onCancelled()
	{
		pg.dismiss();
	}

}
