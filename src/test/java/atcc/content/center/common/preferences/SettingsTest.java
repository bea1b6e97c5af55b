/*
 * Each test changes a setting from the dashboard's Settings screen and checks its effect on the
 * screen it controls. One test checks the file explorer's default view, one the custom view
 * settings, and one the passphrase asked at start. The settings screens are paused before the
 * checked screen opens. The file explorer opens on a temporary folder that holds a single file, so
 * a loaded grid has exactly one item.
 */
package atcc.content.center.common.preferences;

import static atcc.content.center.common.Screens.dashboard;
import static atcc.content.center.common.Screens.firstEditText;
import static atcc.content.center.common.Screens.follow;
import static atcc.content.center.common.Screens.idle;
import static atcc.content.center.common.Screens.tap;
import static atcc.content.center.common.Screens.tapPreference;
import static atcc.content.center.fe.FeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.GridView;

import atcc.content.center.ACCApplication;
import atcc.content.center.MainTabActivity;
import atcc.content.center.fe.FileExplorerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The settings screens from the dashboard's Settings tile, each checked on the screen it drives.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Gives each test a new folder on disk, which is removed after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Picks an entry of the list preference with that key. */
	private static void choose(PreferenceActivity screen, int keyId, int entry) {
		tapPreference(screen, keyId);
		// The list preference shows a dialog; clicking the entry at that position, with the same
		// value as id, picks it.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, entry, entry);
		idle();
	}

	/** The file explorer on a folder with one file, opened as a home-screen shortcut does. */
	private FileExplorerActivity fileExplorer() throws Exception {
		// A single file, so the grid check can expect a count of exactly 1.
		folder.newFile("a.txt");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The shortcut extra carries the folder path, so the explorer opens on that folder rather
		// than on its home folder.
		Intent shortcut = new Intent().putExtra("acc.fileexplorer.utils.LauncherShortcuts", folder.getRoot().getPath());
		FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, shortcut).setup().get();
		idle();
		return explorer;
	}

	private static void assertGrid(final FileExplorerActivity explorer) throws Exception {
		final GridView grid = (GridView) explorer.findViewById(R.id.gridview);
		// Waits until the grid's adapter holds the one file, because the explorer fills it after
		// setup. The grid must then be visible and the list gone.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, explorer.findViewById(android.R.id.list).getVisibility());
	}

	@Test
	public void defaultViewChosenInCommonSettingsShowsTheFileExplorerAsAGrid() throws Exception {
		ActivityController<CommonPreferenceActivity> settings = tap(dashboard(), R.id.dashboard_settings);
		choose(settings.get(), R.string.fileexplorer_defaultview, 0); // Grid
		// Pausing leaves the settings before the explorer starts.
		settings.pause();

		assertGrid(fileExplorer());
	}

	@Test
	public void customViewKeepsItsSwitchAndItsLayoutDrivesTheCustomMode() throws Exception {
		ActivityController<CommonPreferenceActivity> settings = tap(dashboard(), R.id.dashboard_settings);
		tapPreference(settings.get(), R.string.custom_view_title);
		ActivityController<CustomViewPreferenceActivity> customView = follow(settings.get());
		// On by default; opening the screen must not switch it off
		assertTrue(((CheckBoxPreference) customView.get().findPreference(
				customView.get().getString(R.string.custom_view_activate))).isChecked());
		// Entry 0 of the custom view type is the grid.
		choose(customView.get(), R.string.custom_view_type, 0); // Grid
		customView.pause();
		// Resuming brings back the common settings, which hold the default view choice.
		settings.resume();
		// With Custom view as the default, the grid checked below comes from the custom view type
		// chosen above.
		choose(settings.get(), R.string.fileexplorer_defaultview, 3); // Custom view
		settings.pause();

		// The switch is still on after the custom view screen was used.
		assertTrue(PreferenceRegistry.getCustomViewPreferences(settings.get()).isActivate());
		assertGrid(fileExplorer());
	}

	/**
	 * Scans every dialog shown and keeps the last one that is showing and titled with the
	 * passphrase string. After a wrong entry, that is the newly shown dialog. Returns null when
	 * there is none.
	 */
	private static AlertDialog passphraseDialog(MainTabActivity dashboard) {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && dashboard.getString(R.string.passphrase).equals(
					String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	private static void enter(AlertDialog dialog, String passphrase) {
		// The passphrase goes into the first EditText found in the dialog's view tree.
		firstEditText(dialog.getWindow().getDecorView()).setText(passphrase);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void securityLoginAsksThePassphraseAtStartAndRefusesAWrongOne() {
		ActivityController<CommonPreferenceActivity> settings = tap(dashboard(), R.id.dashboard_settings);
		tapPreference(settings.get(), R.string.security_settings);
		ActivityController<SecurityPreferenceActivity> security = follow(settings.get());
		// Tapping the row turns login on; tapping the passphrase row then opens its edit dialog.
		tapPreference(security.get(), R.string.login_activate);
		tapPreference(security.get(), R.string.passphrase);
		EditTextPreference passphrase = (EditTextPreference) security.get().findPreference(
				security.get().getString(R.string.passphrase));
		// The text goes into the preference's own EditText, and the positive button of the latest
		// dialog stores it.
		passphrase.getEditText().setText("s3cret");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		security.pause();

		// A newly built dashboard plays the part of an app start, which asks for the passphrase.
		MainTabActivity restarted = dashboard();
		ACCApplication app = (ACCApplication) restarted.getApplication();
		AlertDialog asked = passphraseDialog(restarted);
		// A wrong passphrase is entered first.
		enter(asked, "alfmobile");
		AlertDialog askedAgain = passphraseDialog(restarted);
		// The wrong entry brings up a new dialog, leaves the app logged out and keeps the
		// dashboard open.
		assertNotSame(asked, askedAgain);
		assertFalse(app.isAlreadyLogIn());
		assertFalse(restarted.isFinishing());

		// The stored passphrase logs the user in.
		enter(askedAgain, "s3cret");
		assertTrue(app.isAlreadyLogIn());
	}
}
