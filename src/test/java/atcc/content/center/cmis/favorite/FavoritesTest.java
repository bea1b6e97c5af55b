/*
 * Covers favourites in the CMIS explorer: they are added from a row's quick actions and from a
 * multi-selection, listed in FavoritesActivity, and opened or deleted from there. tapFavorite
 * clicks every row with the given name and then idles the main looper, so the choice dialog the
 * click opens is showing when the test presses its buttons. A document's favourite opens its
 * properties viewer, and a folder's favourite opens in the explorer.
 */
package atcc.content.center.cmis.favorite;

import static atcc.content.center.CmisScreens.start;
import static atcc.content.center.CmisScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import atcc.content.center.CmisScreens;
import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.cmis.item.properties.CmisPropertiesViewerActivity;
import atcc.content.center.common.utils.ui.ActionItemRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Favourites of the CMIS explorer: added from a row and from a selection, listed, opened.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/** Lets the work the test started end within it (see CmisScreens.settle). */
	@After
	public void settle() {
		CmisScreens.settle();
	}

	@Test
	public void addListAndOpenFavourites() {
		final CmisExplorerActivity explorer = CmisScreens.openExplorer();
		ListView list = CmisScreens.waitForRows(explorer, 5);
		CmisScreens.quickActions(list, "My_Document-0-1");
		CmisScreens.action(ActionItemRegistry.FAVORITE_ID).performClick();
		assertEquals(explorer.getString(R.string.favorite_create), ShadowToast.getTextOfLatestToast());

		// a selection of two rows (multi-select menu 21), saved as the selection's favourite action does
		explorer.onOptionsItemSelected(new RoboMenuItem(ActionItemRegistry.MULTIPLE_ID));
		tap(list, "My_Document-0-2");
		tap(list, "My_Folder-0-0");
		// prepareFavoriteItems saves the two selected rows as favourites.
		explorer.prepareFavoriteItems();

		explorer.onOptionsItemSelected(new RoboMenuItem(ActionItemRegistry.FAVORITE_ID));
		FavoritesActivity favorites = start(FavoritesActivity.class, CmisScreens.nextStarted(explorer));
		ListView saved = (ListView) favorites.findViewById(R.id.list_favorites);
		// Three favourites: one from the quick actions and two from the selection.
		assertEquals(3, saved.getAdapter().getCount());

		// a document opens on its details
		tapFavorite(saved, "My_Document-0-1");
		// For a document the positive button leads to its properties viewer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent details = CmisScreens.nextStarted(favorites);
		assertEquals(CmisPropertiesViewerActivity.class.getName(), details.getComponent().getClassName());

		// a folder opens in the explorer
		tapFavorite(saved, "My_Folder-0-0");
		// For a folder the negative button opens it in the explorer. openReset gets the prefix of
		// the folder's children's titles.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		CmisScreens.openReset(explorer, CmisScreens.nextStarted(favorites), "My_Document-1-");
	}

	/** The list redraws another row while a row's actions are open: the delete keeps to that row. */
	@Test
	public void deleteRemovesTheFavouriteWhoseActionsAreOpen() {
		CmisExplorerActivity explorer = CmisScreens.openExplorer();
		ListView list = CmisScreens.waitForRows(explorer, 5);
		for (String name : new String[] { "My_Document-0-1", "My_Document-0-2" }) {
			CmisScreens.quickActions(list, name);
			CmisScreens.action(ActionItemRegistry.FAVORITE_ID).performClick();
		}
		explorer.onOptionsItemSelected(new RoboMenuItem(36));
		FavoritesActivity favorites = start(FavoritesActivity.class, CmisScreens.nextStarted(explorer));
		ListView saved = (ListView) favorites.findViewById(R.id.list_favorites);
		// The favourites' order is not fixed, so the position of My_Document-0-1 is found first.
		// The other row is at 1 - first.
		int first = "My_Document-0-1".equals(((Favorite) saved.getAdapter().getItem(0)).getName()) ? 0 : 1;
		saved.getAdapter().getView(first, null, saved).findViewById(R.id.icon).performClick();
		// Redrawing the other row after the actions open is the interleaving that must not move
		// the delete.
		saved.getAdapter().getView(1 - first, null, saved);
		CmisScreens.action(ActionItemRegistry.DELETE_ID).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the favourite whose actions were open is gone.
		assertEquals(1, saved.getAdapter().getCount());
		assertEquals("My_Document-0-2", ((Favorite) saved.getAdapter().getItem(0)).getName());
	}

	private static void tapFavorite(ListView saved, String name) {
		for (int i = 0; i < saved.getAdapter().getCount(); i++) {
			if (name.equals(((Favorite) saved.getAdapter().getItem(i)).getName())) {
				saved.performItemClick(saved.getAdapter().getView(i, null, saved), i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
