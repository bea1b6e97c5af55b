/*
 * Robolectric tests that drive FileExplorerActivity through the actions a user takes on a row or
 * from the menus, and check the intents, broadcasts, toasts and views those actions produce. Each
 * test builds its own folders under storage() and opens the explorer on them. It then fires an
 * action through a quick action, a context item or an options item. Started activities do not run
 * by themselves: a test reads them back from the activity's shadow, then builds the next screen
 * from the captured intent or hands that intent back to the same explorer with newIntent. The
 * settings test writes preferences on the preference screen before any explorer is opened, so the
 * explorer it opens afterwards has to pick them up.
 */
package atcc.content.center.fe;

import static atcc.content.center.fe.FeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import atcc.content.center.cmis.favorite.Favorite;
import atcc.content.center.cmis.favorite.FavoritesActivity;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.fe.preferences.FileExplorerPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Open, open with, share; home-screen shortcut; local favourite (added, then listed and
 * opened from the explorer's favourites); settings, and a home folder that does not exist.
 */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerActionsTest {

	@Test
	public void openOpenWithAndShareHandTheFileToOtherApps() throws Exception {
		// The tree is a single file, Docs/paper.pdf, whose Uri every intent below must carry.
		File docs = new File(storage(), "Docs");
		File pdf = write(docs, "paper.pdf", "%PDF".getBytes());
		FileExplorerActivity fe = openExplorer(docs).get();

		// getNextStartedActivity removes each intent as it is read, so every assertion block
		// checks only the intent its own action started.
		tap(fe, "paper.pdf");
		Intent view = shadowOf(fe).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(pdf), view.getData());
		assertEquals("application/pdf", view.getType());

		// "Open with" lets the user pick a type instead of the file's own. Item 1 of the list is
		// the one mapped to image/jpeg, so the started intent carries that type even though the
		// file is a PDF.
		quickAction(fe, "paper.pdf", R.string.open_with);
		AlertDialog kinds = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(kinds).clickOnItem(1);
		assertEquals("image/jpeg", shadowOf(fe).getNextStartedActivity().getType());

		quickAction(fe, "paper.pdf", R.string.share);
		// Share starts a chooser, and the ACTION_SEND it wraps travels in EXTRA_INTENT, so the
		// assertions unwrap that intent first.
		Intent send = shadowOf(fe).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * Builds the menu item a long press on the named row would deliver. Its AdapterContextMenuInfo
	 * has the row index as both position and id, and a null target view. If the name is not
	 * listed, indexOf gives -1 and the item points at no row.
	 */
	private static RoboMenuItem contextItem(FileExplorerActivity fe, String name, int id) {
		final int position = names(fe).indexOf(name);
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	/**
	 * Takes the newest broadcast the application sent, asserts it is the launcher's
	 * install-shortcut action, and returns the launch intent stored inside it. If nothing was
	 * broadcast, get(-1) throws.
	 */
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

		// Context item 7 is the one that leads to the install-shortcut broadcast that lastShortcut
		// reads back.
		fe.onContextItemSelected(contextItem(fe, "Trip", 7));
		Intent shortcut = lastShortcut();
		// A fresh explorer built from the shortcut's launch intent must open straight on Trip, not
		// on the home folder.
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
		ActivityController<FileExplorerActivity> controller = openExplorer(docs);
		FileExplorerActivity fe = controller.get();
		// The same quick action is run twice on Trip. The first toast reports that the favourite
		// was created, and the second reports that it is already present, so no duplicate entry is
		// added.
		quickAction(fe, "Trip", R.string.menu_item_favorites);
		assertEquals(fe.getString(R.string.favorite_create), ShadowToast.getTextOfLatestToast());
		quickAction(fe, "Trip", R.string.menu_item_favorites);
		assertEquals(fe.getString(R.string.favorite_present), ShadowToast.getTextOfLatestToast());

		// The explorer's favourites list the local ones; one opens back in the explorer below
		RoboMenu menu = new RoboMenu();
		// The options menu is filled into a RoboMenu only to prove the favourites item exists;
		// clickMenuItem then dispatches the item by id.
		fe.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(ActionItemRegistry.FAVORITE_ID));
		shadowOf(fe).clickMenuItem(ActionItemRegistry.FAVORITE_ID);
		FavoritesActivity favourites = next(fe, FavoritesActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.list_favorites);
		assertEquals("Trip", ((Favorite) list.getAdapter().getItem(0)).getName());
		// Tapping the first favourite starts an intent aimed at FileExplorerActivity. Passing it
		// through controller.newIntent reuses the same explorer, which must move into Trip.
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(favourites).getNextStartedActivity();
		assertEquals(FileExplorerActivity.class.getName(), open.getComponent().getClassName());
		controller.newIntent(open);
		waitForRows(fe, trip);
	}

	@Test
	public void aHomeFolderThatDoesNotExistOpensOnTheEmptyView() throws Exception {
		// The home path is set to a folder that is never created, so the listing has no rows.
		setHome(new File(storage(), "no/such/folder"));
		FileExplorerActivity fe = startExplorer().get();
		// idle lets queued work finish before the empty view is checked.
		idle();
		assertEquals(View.VISIBLE, fe.findViewById(R.id.empty).getVisibility());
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
		// Hidden files are shown by default, so the box starts checked.
		assertTrue(hidden.isChecked());
		hidden.setChecked(false);
		// Pausing and stopping the settings screen runs its lifecycle callbacks before any
		// explorer exists.
		settings.pause().stop();

		// With no folder given, the explorer opens on the home set above. A listing of exactly
		// seen.txt proves that both the new home and the hidden-file setting took effect.
		FileExplorerActivity fe = openExplorer(null).get();
		waitUntil(() -> names(fe).equals(Arrays.asList("seen.txt")));
		assertFalse(names(fe).contains(".secret"));
	}
}
