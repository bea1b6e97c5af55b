/*
 * Walks from the dashboard into the CMIS settings and changes each preference through its screen.
 * It then checks what was stored and that the explorer pages by the new maximum. The download
 * folder arrives as the result of the file explorer's pick intent. The clear-cache preference
 * empties the thumbnail directory and then turns disabled.
 */
package atcc.content.center.cmis.preferences;

import static atcc.content.center.CmisScreens.waitFor;
import static atcc.content.center.common.Screens.dashboard;
import static atcc.content.center.common.Screens.follow;
import static atcc.content.center.common.Screens.tap;
import static atcc.content.center.common.Screens.tapPreference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;

import atcc.content.center.CmisScreens;
import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.common.preferences.CommonPreferenceActivity;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.system.IOUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * CMIS settings reached from the dashboard's settings: download folder, max items, scan, clear
 * cache.
 */
@RunWith(RobolectricTestRunner.class)
public class CmisSettingsTest {

	/** Lets the work the test started end within it (see CmisScreens.settle). */
	@After
	public void settle() {
		CmisScreens.settle();
	}

	@Test
	public void downloadFolderMaxItemsScanAndClearCache() throws Exception {
		CmisScreens.online();
		// tap returns the controller of the settings activity the dashboard started, and follow
		// returns the next one started from it.
		ActivityController<CommonPreferenceActivity> settings = tap(dashboard(), R.id.dashboard_settings);
		tapPreference(settings.get(), R.string.cmis_settings);
		ActivityController<CmisPreferenceActivity> cmis = follow(settings.get());
		final CmisPreferenceActivity screen = cmis.get();

		// the download folder is picked in the file explorer
		tapPreference(screen, R.string.cmis_dlfolder);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals("atcc.fileexplorer.action.PICK_FOLDER", pick.getAction());
		File folder = new File(screen.getCacheDir(), "downloads");
		// The result Intent uses the folder path as its action string, the form the screen reads
		// the chosen folder from.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent(folder.getPath()));

		((EditTextPreference) screen.findPreference(screen.getString(R.string.cmis_repo_maxitems))).setText("3");
		// Tapping the scan preference turns it off, as the check on isEnableScan below expects.
		tapPreference(screen, R.string.cmis_scan);

		// clear cache empties the thumbnails
		final File thumbnail = new File(IOUtils.getLocalThumbnailDir(screen), "t.png");
		// A thumbnail file gives the clear something to remove.
		thumbnail.createNewFile();
		tapPreference(screen, R.string.cmis_cache);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !thumbnail.exists();
			}
		});
		assertFalse(screen.findPreference(screen.getString(R.string.cmis_cache)).isEnabled());
		cmis.pause();

		CmisPreferences prefs = PreferenceRegistry.getCmisPreferences(screen);
		assertEquals(folder.getAbsolutePath(), prefs.getDownloadFolder());
		assertFalse(prefs.isEnableScan());

		// the explorer pages by the new maximum
		CmisExplorerActivity explorer = CmisScreens.openExplorer();
		// With a maximum of three, the root shows three items and the row that loads more: four
		// rows.
		assertEquals(4, CmisScreens.waitForRows(explorer, 4).getAdapter().getCount());
		assertTrue(explorer.generateOrderParam(R.string.action_sorting_name, true, 0).contains("maxItems=3"));
	}
}
