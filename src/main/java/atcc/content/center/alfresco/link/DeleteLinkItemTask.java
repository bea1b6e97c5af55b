/*
 * Deletes one link of the active share site in the background and reports the outcome on the UI
 * thread. onPreExecute opens a progress dialog, and onPostExecute or onCancelled closes it.
 * doInBackground writes the link name into alf_links.json in the CMIS directory, then calls
 * ALFActionUtils.deleteAlfLink with the site's delete-links URL and the server credentials. It
 * hands back that call's integer result, or 0 on any exception. A result of 200 makes the hosting
 * LinksActivity refresh its list; any other value shows a generic error with the code.
 */
package atcc.content.center.alfresco.link;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.utils.ALFActionUtils;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteLinkItemTask extends AsyncTask<String, Void, Integer> //NOSONAR
{
	/**
	 * Must be a LinksActivity, because onPostExecute casts it to that type after a 200 result.
	 */
	private final Activity activity;
	private ProgressDialog pg;
	private static final String TAG = "deleteLinkItemTask";
	public static final int DISPLAY_DETAILS = 0;
	public static final int DISPLAY_FOLDER = 1;

	/**
	 * Holds the link's name, which LinksAdapter passes from LinkItem.getName().
	 */
	private String folderName;

	/**
	 * Set only when a FeedLoadException's cause is exactly an UnknownHostException.
	 */
	private boolean noConnexion;

	public DeleteLinkItemTask(Activity activity, String folderName)
	{
		this.activity = activity;
		this.folderName = folderName;
	}

	@Override
	protected void onPreExecute()
	{
		pg = ProgressDialog.show(activity, "", activity.getText(R.string.delete), true);
	}

	@Override
	protected Integer doInBackground(String... params)
	{
		try
		{
			File file = new File(IOUtils.getCmisDir(activity), "alf_links.json");
			if (file.exists())
			{
				file.delete();
			}

			// The written body has the form {"items":[name]}; for a folderName of "my-link" the
			// file holds {"items":["my-link"]}.
			JSONObject obj = new JSONObject();
			// A failed write is only printed, and the delete request below still runs.
			try
			{
				BufferedWriter out = new BufferedWriter(new FileWriter(file));
				JSONArray array = new JSONArray();
				array.put(folderName);
				obj.put("items", array);
				out.write(obj.toString());
				out.flush();
				out.close();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			// Assumes the active repository is an AlfrescoRepository; any other type throws here
			// and is caught below, so the task returns 0.
			AlfrescoRepository alfRepo = (AlfrescoRepository) ACCRepositoryManager.getRepoManager(activity).getActiveRepository();

			// The value from deleteAlfLink is returned unchanged, and onPostExecute treats only
			// 200 as success.
			return ALFActionUtils.deleteAlfLink(activity, alfRepo.getDeleteLinksUrl(alfRepo.getShareSite().getShortName()), alfRepo.getServer().getUsername(),
					alfRepo.getServer().getPassword());
		}

		catch (FeedLoadException e)
		{
			e.printStackTrace();
			if (UnknownHostException.class.equals(e.getCause().getClass()))
			{
				noConnexion = true;
			}

		}

		catch (Exception e) //NOSONAR
		{
			e.printStackTrace();
		}

		// Reached only after an exception, so the user sees the generic error followed by "Code :
		// 0".
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		if (result == 200)
		{
			((LinksActivity) activity).refresh();
			MessageUtils.displayMessage(activity, R.string.delete);
		}
		else
		{
			MessageUtils.displayMessage(activity, activity.getResources().getText(R.string.generic_error) + " || Code : " + result);
		}

		// The dialog closes after the message is queued, on both the success path and the error
		// path.
		pg.dismiss();
	}

	@Override
	protected void onCancelled()
	{
		pg.dismiss();
	}

}
