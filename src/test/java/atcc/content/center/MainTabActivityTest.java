/*
 * Launches the main screen in Robolectric, idling the main looper after each step so posted work
 * runs, and checks the first-launch dialogs and that resources resolve. The first test relies on
 * order: the licence dialog is accepted, then the flags are re-read, then the activity is launched
 * again and must no longer show that dialog last.
 */
package atcc.content.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app as its launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	private static MainTabActivity launch() {
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String title(Dialog dialog) {
		// String.valueOf turns a missing title into the text "null", so comparisons never throw on
		// it.
		return String.valueOf(shadowOf((AlertDialog) dialog).getTitle());
	}

	@Test
	public void firstLaunchShowsTheEulaOnceAndAsksForARepository() {
		MainTabActivity activity = launch();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.eula_title), title(eula));
		boolean asksForRepository = false;
		// Searches every shown dialog, since the licence dialog is the latest one and hides the
		// repository prompt from getLatestAlertDialog.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			asksForRepository |= title(d).equals("Add Content Repository");
		}
		assertTrue(asksForRepository);

		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the click finish before the flags are read again.
		shadowOf(Looper.getMainLooper()).idle();
		// The next launch reads the flags file again
		((ACCApplication) activity.getApplication()).initFlags();
		launch();
		// Only checks that the latest dialog after the second launch is no longer the licence one.
		assertNotEquals(activity.getString(R.string.eula_title), title(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void aaptResourcesLoadThroughR() {
		MainTabActivity activity = launch();
		View dashboard = LayoutInflater.from(activity).inflate(R.layout.dashboard, null);
		// Inflating a layout and reading a string shows that generated ids map to the declared
		// view types and values.
		assertTrue(dashboard.findViewById(R.id.serverlist) instanceof Spinner);
		assertEquals("FileExplorerDefaultView", activity.getString(R.string.fileexplorer_defaultview));
	}
}
