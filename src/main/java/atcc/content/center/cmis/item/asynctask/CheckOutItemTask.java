/*
 * Runs one step of a CMIS check-out workflow in the background against the active repository:
 * creating a check-out, cancelling it, uploading new content, or checking in. The operation code
 * given at construction picks the branch in all three callbacks. onPreExecute locks orientation
 * and shows a progress dialog worded for the operation. doInBackground writes any needed Atom XML
 * into the CMIS directory, sends the HTTP requests, and returns the status code only when it is
 * the expected success code, otherwise 0. onPostExecute refreshes an explorer listing if there is
 * one, reports the outcome using the stored response, then unlocks orientation and dismisses the
 * dialog.
 */
package atcc.content.center.cmis.item.asynctask;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.cmis.utils.AtomGenerator;
import atcc.content.center.cmis.utils.CMISFeedUtils;
import atcc.content.center.cmis.utils.CMISParserUtils;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ScreenUtils;
import atcc.content.center.icommon.network.ConnexionException;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;
import atcc.content.center.icommon.server.Server;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class CheckOutItemTask extends AsyncTask<String, Void, Integer>
{
	private final Activity activity;
	/**
	 * Selects the branch in onPreExecute, doInBackground and onPostExecute. A value outside CREATE
	 * to CHECKIN matches no background branch, so the task returns 0.
	 */
	private int operation = 0;

	public final static int CREATE = 0;
	public final static int CANCEL = 1;
	public final static int UPDATE = 2;
	public final static int CHECKIN = 3;

	/**
	 * Matched only by onPostExecute's switch, where neither shows a message and no request is sent
	 * for them.
	 */
	public final static int UPDATE_ACTION = 245;
	public final static int CHECKIN_ACTION = 246;

	private File uploadFile;
	private CmisItemLazy item;
	private Server server;
	private String folderName;

	/**
	 * Written in doInBackground and read in onPostExecute, so a failure message can append the
	 * server's status line. It stays null when an exception occurs before any request, which the
	 * null checks in onPostExecute handle.
	 */
	private HttpResponse response;
	private ProgressDialog pg;
	private static final String TAG = "FeedItemDisplayTask";

	/**
	 * Leaves uploadFile null. UPDATE and CHECKIN pass uploadFile to the upload call, so for those
	 * the five-argument constructor supplies it.
	 */
	public CheckOutItemTask(Activity activity, Server server, CmisItemLazy listCmisObject, int tmpOperation)
	{
		this.activity = activity;
		this.item = listCmisObject;
		this.server = server;
		this.operation = tmpOperation;
	}

	public CheckOutItemTask(Activity activity, Server server, CmisItemLazy listCmisObject, int tmpOperation, File uploadFile)
	{
		this(activity, server, listCmisObject, tmpOperation);
		this.uploadFile = uploadFile;
	}

	@Override
	protected void onPreExecute()
	{
		// Holding one orientation keeps the activity from being recreated by a rotation while this
		// task holds it and its dialog.
		ScreenUtils.blockScreenOrientation(activity);

		switch (operation)
		{
			case CREATE:
				pg = ProgressDialog.show(activity, "", MessageUtils.getMessage(activity, R.string.check_out,
				        R.string.in_progress), true);
				break;
			case CANCEL:
				pg = ProgressDialog.show(activity, "", MessageUtils.getMessage(activity, R.string.cancel,
				        R.string.check_out, R.string.in_progress), true);
				break;
			case UPDATE:
				pg = ProgressDialog.show(activity, "", MessageUtils.getMessage(activity, R.string.update,
				        R.string.in_progress), true);
				break;
			case CHECKIN:
				pg = ProgressDialog.show(activity, "", MessageUtils.getMessage(activity, R.string.check_in,
				        R.string.in_progress), true);
				break;
		}
	}

	@Override
	protected Integer doInBackground(String... params)
	{
		try
		{
			switch (operation)
			{
				case CREATE:
				{
					// On genere le xml pour le repo
					File file = new File(IOUtils.getCmisDir(activity), "checkout.xml");
					// Removes a leftover checkout.xml so the generator starts from an empty file.
					if (file.exists())
					{
						file.delete();
					}
					AtomGenerator.createAtomCheckOutObject(item, file);
					// On enclenche l'action
					CmisRepository cmisRepository = (CmisRepository) ACCRepositoryManager.getRepoManager(activity).getActiveRepository();
					response = CMISFeedUtils.createCheckOut(activity, cmisRepository.getFeedCheckedOutCollection(), server.getUsername(),
					        server.getPassword());
					// Only 201 Created counts as success here; any other status breaks out and
					// returns 0, while the response remains available for the message.
					if (HttpStatus.SC_CREATED == response.getStatusLine().getStatusCode())
					{
						return response.getStatusLine().getStatusCode();
					}
				}
					break;
				case CANCEL:
					// The cancel request goes to the item's check-out id URL, and success is 204
					// No Content.
					response = CMISFeedUtils.cancelCheckOut(item.getCheckOutIdUrl(), server.getUsername(), server.getPassword());
					if (HttpStatus.SC_NO_CONTENT == response.getStatusLine().getStatusCode())
					{
						return response.getStatusLine().getStatusCode();
					}
					break;
				case UPDATE:
				{
					String url = null;
					// Reads the item's own entry to find its edit-media link. If no stream comes
					// back, url stays null and is still passed to the upload.
					InputStream feedStream = FeedUtils.getFeedInputStream(this.activity.getApplication(), item.getSelfUrl(), server,
					        2);
					if (feedStream != null)
					{

						url = CMISParserUtils.getEditMedia(feedStream);
					}
					response = FeedUtils.addContentFile(activity, url, server.getUsername(), server.getPassword(), uploadFile);
					// Either 200 or 201 from the upload is treated as success.
					if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode() || HttpStatus.SC_CREATED == response.getStatusLine().getStatusCode())
					{
						return response.getStatusLine().getStatusCode();
					}
				}
					break;
				case CHECKIN:
				{
					// Récupération de l'edit-media s'il existe
					InputStream feedCheckOutStream = FeedUtils.getFeedInputStream(this.activity.getApplication(), item.getCheckOutIdUrl(), server,
					        2);
					// When the check-out entry parses to exactly one item, its edit-media URL is
					// used; for zero or several entries the task falls back to the original item.
					// The cast on the next line needs item to be a CmisItem at runtime, or it
					// throws ClassCastException before any upload.
					ArrayList<CmisItem> arrayList = CMISParserUtils.parseEntry(feedCheckOutStream, (CmisRepository) ACCRepositoryManager.getRepoManager(activity).getActiveRepository());
					CmisItem tmpItem = (CmisItem) item;
					if (arrayList.size() == 1)
					{
						tmpItem = arrayList.get(0);
					}

					// Check-in takes two requests: upload the content, then send the check-in
					// entry only if the upload returned 200 or 201. If the upload fails, its
					// response is the one reported.
					response = FeedUtils.addContentFile(activity, tmpItem.getEditMediaUrl(), server.getUsername(), server.getPassword(), uploadFile);
					if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode() || HttpStatus.SC_CREATED == response.getStatusLine().getStatusCode())
					{
						// On genere le xml pour le repo
						File file = new File(IOUtils.getCmisDir(activity), "checkin.xml");
						if (file.exists())
						{
							file.delete();
						}
						// The entry is built from tmpItem, the parsed checked-out copy when one
						// was found, but it is sent to the original item's check-out URL.
						AtomGenerator.createAtomEmptyCheckInObject(tmpItem, file);
						// On enclenche l'action
						response = CMISFeedUtils.checkIn(activity, item.getCheckOutIdUrl(), server.getUsername(), server.getPassword(), file);
						// Check-in answers 200, or 201 (OpenCMIS).
						if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode() || HttpStatus.SC_CREATED == response.getStatusLine().getStatusCode())
						{
							return response.getStatusLine().getStatusCode();
						}
					}
				}
					break;
			}
		}
		catch (ConnexionException fle)
		{
			// Both network exceptions are only logged and fall through to return 0, which
			// onPostExecute reports as an error with code 0.
			fle.printStackTrace();
		}
		catch (FeedLoadException fle)
		{
			fle.printStackTrace();
		}
		// 0 marks every failure path and is never a real HTTP status.
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		// the version screen offers these actions too; only the explorer has a listing to refresh
		if (activity instanceof CmisExplorerActivity)
			((CmisExplorerActivity) activity).refresh();
		// Success is judged from result, which holds the expected code only on success. For
		// example, a CANCEL answered with 200 produces result 0, so the message shows code 0
		// followed by the response's status line.
		switch (operation)
		{
			case CREATE:
				if (result == HttpStatus.SC_CREATED)
				{
					MessageUtils.displayMessage(activity, MessageUtils.getMessage(activity, R.string.check_out, R.string.ok));
				}
				else
				{
					MessageUtils.displayMessage(activity, activity.getResources().getText(R.string.generic_error) + " || Code : " + result + " : " + (response != null ? response.getStatusLine() : ""));
				}
				break;
			case CANCEL:
				if (result == HttpStatus.SC_NO_CONTENT)
				{
					MessageUtils.displayMessage(activity, MessageUtils.getMessage(activity, R.string.cancel, R.string.check_out, R.string.ok));
				}
				else
				{
					MessageUtils.displayMessage(activity, activity.getResources().getText(R.string.generic_error) + " || Code : " + result + " : " + (response != null ? response.getStatusLine() : ""));
				}
				break;
			case UPDATE:
				if (result == HttpStatus.SC_OK || result == HttpStatus.SC_CREATED)
				{
					MessageUtils.displayMessage(activity, MessageUtils.getMessage(activity, R.string.update, R.string.ok));
				}
				else
				{
					MessageUtils.displayMessage(activity, activity.getResources().getText(R.string.generic_error) + " || Code : " + result + " : " + (response != null ? response.getStatusLine() : ""));
				}
				break;
			case CHECKIN:
				if (result == HttpStatus.SC_OK || result == HttpStatus.SC_CREATED)
				{
					MessageUtils.displayMessage(activity, MessageUtils.getMessage(activity, R.string.check_in, R.string.ok));
				}
				else
				{
					MessageUtils.displayMessage(activity, activity.getResources().getText(R.string.generic_error) + " || Code : " + result + " : " + (response != null ? response.getStatusLine() : ""));
				}
				break;
			case UPDATE_ACTION:
				break;
			case CHECKIN_ACTION:
				break;
		}
		// Runs on every branch after the message, so orientation is released and the dialog closed
		// whether or not the call succeeded.
		ScreenUtils.unBlockScreenOrientation(activity);
		pg.dismiss();

	}

	@Override
	protected void onCancelled()
	{
		// When the task is cancelled, onPostExecute is not called, so this releases orientation
		// and the dialog without refreshing or reporting.
		ScreenUtils.unBlockScreenOrientation(activity);
		pg.dismiss();
	}

}
