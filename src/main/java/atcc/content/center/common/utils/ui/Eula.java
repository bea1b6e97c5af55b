/*
 * Shows two dialogs: the licence text, read line by line from a raw resource, with accept and
 * refuse buttons; and a prompt that opens the store address held in a string resource. Accepting
 * tells the ACCApplication the licence is accepted and not to show it again; refusing finishes the
 * activity.
 */
package atcc.content.center.common.utils.ui;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import atcc.content.center.ACCApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The licence agreement shown until it is accepted, and the prompt to rate the app.
 */
public class Eula {

	/**
	 * Accepting is remembered in the application's flags; refusing closes the activity.
	 */
	public static void showEula(final Activity activity) {
		// Not cancelable, so back or a tap outside cannot dismiss it; the user must pick accept or
		// refuse.
		new AlertDialog.Builder(activity).setTitle(R.string.eula_title).setMessage(readEula(activity))
				.setCancelable(false)
				.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The cast requires the activity's application to be an ACCApplication.
						ACCApplication app = (ACCApplication) activity.getApplication();
						app.acceptEula();
						app.setShowEula(false);
					}
				}).setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	/**
	 * Offers to open the app's store page.
	 */
	public static void showRatings(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.vote).setMessage(R.string.support_ratings)
				.setPositiveButton(R.string.about_vote, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent viewIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(activity.getText(R.string.market_android_app).toString()));
						// startActivity throws ActivityNotFoundException when no app can view the
						// address; a short toast is shown instead.
						try {
							activity.startActivity(viewIntent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(activity, R.string.application_not_available, Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private static String readEula(Activity activity) {
		StringBuilder text = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getResources().openRawResource(
				R.raw.eula)));
		try {
			// Each line gets '\n' back because readLine strips line ends, so the dialog keeps the
			// file's line layout.
			for (String line; (line = reader.readLine()) != null;) {
				text.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			// On a read error the text read so far is still returned, possibly empty.
			e.printStackTrace();
		}
		return text.toString();
	}
}
