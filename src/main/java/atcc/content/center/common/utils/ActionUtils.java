package atcc.content.center.common.utils;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import atcc.content.center.common.mimetype.Mimetype;
import atcc.content.center.common.mimetype.MimetypeUtils;

import java.io.File;

/**
 * Hands a local file to the other apps of the device: open, open with, share.
 */
public class ActionUtils {

	/**
	 * Opens the file in the app that handles its mimetype.
	 */
	public static void openDocument(Context context, File file) {
		start(context, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), getMimeType(context, file)));
	}

	/**
	 * Lets the user choose the kind of app (text, image, audio, video) to open the file with.
	 */
	public static void openWithDocument(final Context context, final File file) {
		new AlertDialog.Builder(context).setTitle(R.string.open_with)
				.setItems(MimetypeUtils.getOpenWithRowsLabel(context), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						start(context, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
								MimetypeUtils.getDefaultMimeType().get(which)));
					}
				}).show();
	}

	/**
	 * Sends the file to an app the user chooses.
	 */
	public static void shareFileInAssociatedApp(Context context, File file) {
		Intent send = new Intent(Intent.ACTION_SEND).setType(getMimeType(context, file));
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		start(context, Intent.createChooser(send, context.getText(R.string.share)));
	}

	private static String getMimeType(Context context, File file) {
		Mimetype mimetype = MimetypeUtils.getMimetype(context, file);
		return mimetype == null ? "*/*" : mimetype.getMimeType();
	}

	private static void start(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.application_not_available, Toast.LENGTH_SHORT).show();
		}
	}
}
