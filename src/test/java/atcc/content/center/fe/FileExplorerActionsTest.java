package atcc.content.center.fe;

import static atcc.content.center.fe.FeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import atcc.content.center.cmis.favorite.FavoritesActivity;
import atcc.content.center.fe.preferences.FileExplorerPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * D9 open, open with, share; D10 home-screen shortcut; D12 local favourite (added, then opened from
 * the favourites); D13 settings.
 */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerActionsTest {

	@Test
	public void openOpenWithAndShareHandTheFileToOtherApps() throws Exception {
		File docs = new File(storage(), "Docs");
		File pdf = write(docs, "paper.pdf", "%PDF".getBytes());
		FileExplorerActivity fe = openExplorer(docs).get();

		tap(fe, "paper.pdf");
		Intent view = shadowOf(fe).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(pdf), view.getData());
		assertEquals("application/pdf", view.getType());

		quickAction(fe, "paper.pdf", R.string.open_with);
		AlertDialog kinds = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(kinds).clickOnItem(1);
		assertEquals("image/jpeg", shadowOf(fe).getNextStartedActivity().getType());

		quickAction(fe, "paper.pdf", R.string.share);
		Intent send = shadowOf(fe).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private static RoboMenuItem contextItem(FileExplorerActivity fe, String name, int id) {
		final int position = names(fe).indexOf(name);
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	private static Intent lastShortcut() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		return install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
	}

	@Test
	public void homeScreenShortcutsOpenTheFolderOrTheFile() throws Exception {
		File docs = new File(storage(), "Docs");
		File folder = new File(docs, "Trip");
		folder.mkdirs();
		write(docs, "notes.xyz", "?".getBytes());
		FileExplorerActivity fe = openExplorer(docs).get();

		fe.onContextItemSelected(contextItem(fe, "Trip", 7));
		Intent shortcut = lastShortcut();
		FileExplorerActivity opened = Robolectric.buildActivity(FileExplorerActivity.class, shortcut).setup().get();
		waitForRows(opened, folder);

		// A file of a type the app does not know still gets a shortcut any viewer can take
		fe.onContextItemSelected(contextItem(fe, "notes.xyz", 7));
		shortcut = lastShortcut();
		assertEquals(Intent.ACTION_VIEW, shortcut.getAction());
		assertEquals("*/*", shortcut.getType());
		assertNull(shortcut.getCategories());
	}

	@Test
	public void localFavouriteIsAddedOnceAndOpensItsFolder() throws Exception {
		File docs = new File(storage(), "Docs");
		File trip = new File(docs, "Trip");
		write(trip, "day1.jpg", binary());
		FileExplorerActivity fe = openExplorer(docs).get();
		quickAction(fe, "Trip", R.string.menu_item_favorites);
		assertEquals(fe.getString(R.string.favorite_create), ShadowToast.getTextOfLatestToast());
		quickAction(fe, "Trip", R.string.menu_item_favorites);
		assertEquals(fe.getString(R.string.favorite_present), ShadowToast.getTextOfLatestToast());

		// Without a server the favourites screen lists the local ones
		FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		idle();
		ListView list = (ListView) favourites.findViewById(R.id.list_favorites);
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(favourites).getNextStartedActivity();
		FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, open).setup().get();
		waitForRows(explorer, trip);
	}

	@Test
	public void settingsChangeTheHomeFolderAndHideHiddenFiles() throws Exception {
		File home = new File(storage(), "Home");
		write(home, ".secret", "s".getBytes());
		write(home, "seen.txt", "s".getBytes());
		ActivityController<FileExplorerPreferenceActivity> settings = Robolectric
				.buildActivity(FileExplorerPreferenceActivity.class).setup();
		FileExplorerPreferenceActivity screen = settings.get();
		((EditTextPreference) screen.findPreference(screen.getString(R.string.fileexplorer_home)))
				.setText(home.getPath());
		CheckBoxPreference hidden = (CheckBoxPreference) screen
				.findPreference(screen.getString(R.string.fileexplorer_showhiddenfile));
		assertTrue(hidden.isChecked());
		hidden.setChecked(false);
		settings.pause().stop();

		FileExplorerActivity fe = openExplorer(null).get();
		waitUntil(() -> names(fe).equals(Arrays.asList("seen.txt")));
		assertFalse(names(fe).contains(".secret"));
	}
}
