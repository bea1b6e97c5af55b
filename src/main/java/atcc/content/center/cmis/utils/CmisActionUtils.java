/*
 * Entry points for actions on CMIS items. Each one either asks for confirmation or input in a
 * dialog and then starts an item task (delete, create folder, or one of the checkout modes),
 * writes favourites through FavoriteDAO, or downloads content and hands it on. Downloads run in
 * one AsyncTask whose final step is picked by a code: view, a chooser to view, a chooser to send,
 * or show the saved path. The sync actions only show a not-available message.
 */
package atcc.content.center.cmis.utils;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.EditText;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.item.property.AlfrescoPropertiesViewerActivity;
import atcc.content.center.cmis.GenericCmisExplorerActivity;
import atcc.content.center.cmis.favorite.FavoriteDAO;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.item.asynctask.CheckOutItemTask;
import atcc.content.center.cmis.item.asynctask.CreateFolderItemTask;
import atcc.content.center.cmis.item.asynctask.DeleteItemTask;
import atcc.content.center.cmis.item.properties.CmisPropertiesViewerActivity;
import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.network.HttpUtils;
import atcc.content.center.icommon.property.Property;
import atcc.content.center.icommon.repo.ACCRepositoryManager;
import atcc.content.center.icommon.server.Server;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Actions on CMIS items started from the explorer, its quick actions and menus: they ask what is
 * needed and hand over to the item tasks, or download the content and pass it to another app.
 */
public class CmisActionUtils {

	/**
	 * These codes select download's final step. SAVE also makes download write to
	 * getContentDownload; every other code writes to getContent for the server.
	 */
	private static final int OPEN = 0;
	private static final int OPEN_WITH = 1;
	private static final int SHARE = 2;
	private static final int SAVE = 3;

	/**
	 * Deletes the whole list without asking; the single-item overload asks first.
	 */
	public static void deleteItem(Activity activity, Server server, List<CmisItemLazy> items) {
		new DeleteItemTask(activity, server, items).execute();
	}

	public static void deleteItem(final Activity activity, final Server server, final CmisItem item) {
		new AlertDialog.Builder(activity).setTitle(R.string.delete)
				.setMessage(activity.getText(R.string.action_delete_desc) + " " + item.getTitle() + " ? ")
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Wraps the one item in a list so that the list overload does the work.
						List<CmisItemLazy> items = new ArrayList<CmisItemLazy>(1);
						items.add(item);
						deleteItem(activity, server, items);
					}
				}).setNegativeButton(R.string.no, null).show();
	}

	public static void displayDocumentDetails(Activity activity, CmisItem item) {
		// Starts the properties screen that getDocumentDetailsIntent builds.
		activity.startActivity(getDocumentDetailsIntent(activity, null, item));
	}

	/**
	 * The properties screen of the item; the parsed properties go along for offline use.
	 */
	public static Intent getDocumentDetailsIntent(Activity activity, Server server, CmisItem item) {
		// Picks the Alfresco viewer when the active repository's type is repository_alfresco, and
		// the CMIS viewer otherwise.
		Intent intent = new Intent(activity, ACCRepositoryManager.getRepoManager(activity).getActiveRepository()
				.getRepositoryType() == R.id.repository_alfresco ? AlfrescoPropertiesViewerActivity.class : CmisPropertiesViewerActivity.class);
		// Sent as a new CmisItemLazy built from the item.
		intent.putExtra("item", new CmisItemLazy(item));
		// The parent is added only when the caller is a GenericCmisExplorerActivity.
		if (activity instanceof GenericCmisExplorerActivity) {
			intent.putExtra("itemParent", ((GenericCmisExplorerActivity) activity).getItem());
		}
		// Properties are attached only when the item has parsed ones, as an ArrayList of the map's
		// values.
		if (item.getProperties() != null) {
			intent.putParcelableArrayListExtra("properties", new ArrayList<Property>(item.getProperties().values()));
		}
		return intent;
	}

	public static void createFolderItem(final Activity activity, final Server server, final CmisItemLazy parent) {
		final EditText input = new EditText(activity);
		new AlertDialog.Builder(activity).setTitle(R.string.create_folder).setView(input)
				.setPositiveButton(R.string.validate, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The new folder goes under the parent's down link when it has one, and
						// under its self URL otherwise.
						String url = parent.getDownLink() != null ? parent.getDownLink() : parent.getSelfUrl();
						// The name goes to CreateFolderItemTask exactly as typed.
						new CreateFolderItemTask(activity, server, url, input.getText().toString()).execute();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	public static void update(Activity activity, Server server, CmisItemLazy item, File file) {
		// update and checkIn differ only in the mode; both carry the local file.
		new CheckOutItemTask(activity, server, item, CheckOutItemTask.UPDATE, file).execute();
	}

	public static void checkIn(Activity activity, Server server, CmisItemLazy item, File file) {
		new CheckOutItemTask(activity, server, item, CheckOutItemTask.CHECKIN, file).execute();
	}

	public static void checkOut(Activity activity, Server server, CmisItem item) {
		// The CREATE and CANCEL modes take no file.
		new CheckOutItemTask(activity, server, item, CheckOutItemTask.CREATE).execute();
	}

	public static void releaseCheck(Activity activity, Server server, CmisItem item) {
		new CheckOutItemTask(activity, server, item, CheckOutItemTask.CANCEL).execute();
	}

	public static void createFavorite(Activity activity, Server server, CmisItem item) {
		List<CmisItemLazy> items = new ArrayList<CmisItemLazy>(1);
		items.add(item);
		// Passes a one-item list so that the message logic lives in one place.
		createFavorite(activity, server, items);
	}

	/**
	 * Saves the items as favourites of the server, each by its entry URL; one message for all.
	 */
	public static void createFavorite(Activity activity, Server server, List<CmisItemLazy> items) {
		FavoriteDAO dao = new FavoriteDAO(activity, ACCDatabaseManager.getDBManager(activity).getWDatabase());
		// Starts as "already present" and stays that way when every item is already saved.
		int message = R.string.favorite_present;
		for (CmisItemLazy item : items) {
			// Items already saved under the same self URL are skipped, so repeating the action
			// adds no duplicate rows.
			if (!dao.isPresentByURL(item.getSelfUrl())) {
				// The parent URL is stored in the parentFolder column.
				String parent = item.getParentUrl();
				long id = dao.insert(item.getTitle(), item.getSelfUrl(), server.getId(),
						item.isDirectory() ? "folder" : item.getMimeType(), parent);
				// Once one insert fails, the message stays on the error. For three new items where
				// the second insert returns -1, the steps go create, error, error, even though the
				// third insert succeeds.
				message = id == -1 || message == R.string.favorite_create_error ? R.string.favorite_create_error
						: R.string.favorite_create;
			}
		}
		MessageUtils.displayMessage(activity, message);
	}

	/**
	 * Downloads the items into the download folder in the background.
	 */
	public static void confirmDownloadBackground(Activity activity, List<CmisItemLazy> items) {
		// Uses the active server, not one passed in by the caller.
		Server server = ACCRepositoryManager.getRepoManager(activity).getActiveServer();
		for (CmisItemLazy item : items) {
			// Folders are skipped; each document gets its own download task and progress dialog.
			if (!item.isDirectory()) {
				download(activity, server, item, SAVE);
			}
		}
	}

	/**
	 * Shares the document's content with another app.
	 */
	public static void shareDocument(Activity activity, Server server, CmisItem item) {
		download(activity, server, item, SHARE);
	}

	public static void openDocument(Activity activity, CmisItemLazy item) {
		download(activity, ACCRepositoryManager.getRepoManager(activity).getActiveServer(), item, OPEN);
	}

	public static void openDocument(Activity activity, Server server, CmisItem item, CmisItemLazy parent) {
		download(activity, server, item, OPEN);
	}

	public static void openWithDocument(Activity activity, CmisItem item) {
		download(activity, ACCRepositoryManager.getRepoManager(activity).getActiveServer(), item, OPEN_WITH);
	}

	public static void saveAs(Activity activity, Server server, CmisItem item) {
		download(activity, server, item, SAVE);
	}

	/**
	 * Synchronisation has no engine in this build (it is behind the lite gate).
	 */
	public static void openSyncFolder(Activity activity, Server server, CmisItem item, CmisItemLazy current) {
		MessageUtils.displayMessage(activity, R.string.application_not_available);
	}

	public static void confirmSync(Activity activity, CmisItem item) {
		MessageUtils.displayMessage(activity, R.string.application_not_available);
	}

	public static void confirmUndoSync(Activity activity, CmisItem item) {
		MessageUtils.displayMessage(activity, R.string.application_not_available);
	}

	public static String convertAndFormatSize(Context context, String size) {
		// A null size gives an empty string; otherwise the text is parsed as a long, and text that
		// is not a number throws NumberFormatException.
		return size == null ? "" : StorageUtils.convertAndFormatSize(context, Long.parseLong(size));
	}

	private static void download(final Activity activity, final Server server, final CmisItemLazy item, final int then) {
		new AsyncTask<Void, Void, File>() {
			private ProgressDialog pg;

			@Override
			protected void onPreExecute() {
				// An indeterminate dialog that onPostExecute dismisses.
				pg = ProgressDialog.show(activity, "", activity.getText(R.string.download), true);
			}

			@Override
			protected File doInBackground(Void... params) {
				try {
					// The target file depends on the code: SAVE uses getContentDownload, and the
					// other codes use getContent with the server.
					File file = then == SAVE ? item.getContentDownload(activity.getApplication()) : item.getContent(
							activity.getApplication(), server);
					// Creates any missing parent folders before the file is written.
					file.getParentFile().mkdirs();
					// The content is fetched from the item's content URL with the server's
					// credentials.
					InputStream in = HttpUtils.getWebRessourceAsStream(item.getContentUrl(), server.getUsername(),
							server.getPassword());
					try {
						OutputStream out = new FileOutputStream(file);
						try {
							// Copies in 8192-byte chunks until read returns -1.
							byte[] buffer = new byte[8192];
							int n;
							while ((n = in.read(buffer)) != -1) {
								out.write(buffer, 0, n);
							}
						} finally {
							// The nested finally blocks close the output and then the input, even
							// when the copy fails.
							out.close();
						}
					} finally {
						in.close();
					}
					return file;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(File file) {
				pg.dismiss();
				if (file == null) {
					MessageUtils.displayMessage(activity, R.string.generic_error);
					return;
				}
				((ACCApplication) activity.getApplication()).getDownloadedFiles().add(item);
				Uri uri = Uri.fromFile(file);
				Intent intent;
				switch (then) {
				case OPEN:
					// Views the file with the item's MIME type.
					intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, item.getMimeType());
					break;
				case OPEN_WITH:
					intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, item.getMimeType()),
							activity.getText(R.string.open_with));
					break;
				case SHARE:
					intent = Intent.createChooser(new Intent(Intent.ACTION_SEND).setType(item.getMimeType())
							.putExtra(Intent.EXTRA_STREAM, uri), activity.getText(R.string.share));
					break;
				// SAVE reaches this branch: it shows the saved path and starts no intent.
				default:
					MessageUtils.displayMessage(activity, file.getPath());
					return;
				}
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					MessageUtils.displayMessage(activity, R.string.application_not_available);
				}
			}
		}.execute();
	}
}
