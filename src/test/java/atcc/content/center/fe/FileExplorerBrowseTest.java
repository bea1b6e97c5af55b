/*
 * Robolectric tests of moving around the device storage in FileExplorerActivity: entering folders,
 * the path bar, Back, Home, sorting, view modes, the shortcut panel, search, and a shortcut opened
 * at the file-system root. Rows are loaded asynchronously, so every check polls with waitForRows
 * or waitUntil instead of reading the list at once. Expected orders follow one rule throughout:
 * folders come first, then files by name. Search and shortcut intents are handed to the running
 * activity through its controller, or used to build a new activity.
 */
package atcc.content.center.fe;

import static atcc.content.center.fe.FeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import atcc.content.center.common.utils.ui.ActionItemRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

/**
 * The explorer opened from the dashboard browses the device storage.
 */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerBrowseTest {

	@Test
	public void tapEntersAFolderBackGoesUpAndThePathBarJumps() throws Exception {
		// The tree is Docs/Sub/inner.txt, Docs/b.txt and Docs/.hidden, giving one folder, one
		// dot-file and one plain file to order.
		File docs = new File(storage(), "Docs");
		write(new File(docs, "Sub"), "inner.txt", "x".getBytes());
		write(docs, "b.txt", "b".getBytes());
		write(docs, ".hidden", "h".getBytes());
		ActivityController<FileExplorerActivity> controller = openExplorer(storage());
		FileExplorerActivity fe = controller.get();
		assertTrue(names(fe).contains("Docs"));

		tap(fe, "Docs");
		waitForRows(fe, docs);
		// Folders first, then files by name; hidden files shown by default
		assertEquals(Arrays.asList("Sub", ".hidden", "b.txt"), names(fe));
		tap(fe, "Sub");
		waitForRows(fe, new File(docs, "Sub"));

		// The path bar names each folder; its "Docs" jumps back there
		ViewGroup tracks = (ViewGroup) fe.findViewById(R.id.tracks);
		// Scans every path-bar entry and keeps the last one whose title contains "Docs"; entries
		// without a title view are skipped. If none matches, docsItem stays null and the click
		// below throws.
		View docsItem = null;
		for (int i = 0; i < tracks.getChildCount(); i++) {
			TextView title = (TextView) tracks.getChildAt(i).findViewById(R.id.title);
			if (title != null && title.getText().toString().contains("Docs")) {
				docsItem = tracks.getChildAt(i);
			}
		}
		docsItem.performClick();
		waitForRows(fe, docs);

		// Back from Docs goes up to storage() instead of closing the explorer, which is why
		// isFinishing must stay false.
		fe.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForRows(fe, storage());
		assertFalse(fe.isFinishing());

		// Home goes back to the home folder from anywhere
		tap(fe, "Docs");
		waitForRows(fe, docs);
		// Home returns to storage(), the folder this explorer was opened on, even from inside
		// Docs.
		shadowOf(fe).clickMenuItem(ActionItemRegistry.HOME_ID);
		waitForRows(fe, storage());
	}

	@Test
	public void sortBySizeDescendingAndViewModes() throws Exception {
		File folder = new File(storage(), "Sizes");
		// The sizes 10, 300 and 20 bytes put name order (a, b, c) and descending size order (b, c,
		// a) apart.
		write(folder, "a.txt", new byte[10]);
		write(folder, "b.txt", new byte[300]);
		write(folder, "c.txt", new byte[20]);
		FileExplorerActivity fe = openExplorer(folder).get();
		assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt"), names(fe));

		shadowOf(fe).clickMenuItem(ActionItemRegistry.SORT_ID);
		AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the sort dialog, confirmed with the negative button, gives size descending:
		// b.txt (300), c.txt (20), a.txt (10).
		sort.getListView().performItemClick(null, 1, 1);
		sort.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> Arrays.asList("b.txt", "c.txt", "a.txt").equals(names(fe)));

		// List, then details, then icons in a grid
		shadowOf(fe).clickMenuItem(ActionItemRegistry.VIEWCHOOSER_ID);
		shadowOf(fe).clickMenuItem(ActionItemRegistry.VIEWCHOOSER_ID);
		GridView grid = (GridView) fe.findViewById(R.id.gridview);
		// The grid must be visible and hold all three files.
		waitUntil(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 3);
	}

	@Test
	public void shortcutPanelOpensTheDownloadFolder() throws Exception {
		FileExplorerActivity fe = openExplorer(storage()).get();
		File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// got.pdf is written after the explorer opened, so the row appears only because clicking
		// the Download entry lists that folder anew.
		write(download, "got.pdf", "%PDF".getBytes());
		shadowOf(fe).clickMenuItem(ActionItemRegistry.TOGGLE);
		// idle lets the shortcut panel appear before its Download entry is clicked.
		idle();
		fe.findViewById(R.id.folder_download).performClick();
		waitForRows(fe, download);
		assertEquals(Arrays.asList("got.pdf"), names(fe));
	}

	@Test
	public void searchFindsNamesBelowTheFolderAndOpensAResult() throws Exception {
		File docs = new File(storage(), "Docs");
		write(new File(docs, "2024"), "report-q1.txt", "1".getBytes());
		write(docs, "report-q2.txt", "2".getBytes());
		write(docs, "notes.txt", "n".getBytes());
		ActivityController<FileExplorerActivity> controller = openExplorer(docs);
		FileExplorerActivity fe = controller.get();
		shadowOf(fe).clickMenuItem(ActionItemRegistry.SEARCHING_ID);
		// The search query reaches the running explorer as a new ACTION_SEARCH intent. The two
		// "report" files match, including the one inside 2024, while notes.txt does not.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "report"));
		waitUntil(() -> names(fe).size() == 2);
		assertTrue(names(fe).containsAll(Arrays.asList("report-q1.txt", "report-q2.txt")));
		// The search runs again (its loader restarts) with the same results
		Object shown = list(fe).getAdapter();
		// forceLoad on loader 0 of the titles fragment reruns the search. A new adapter instance
		// shows that fresh results arrived, and the count stays at 2.
		fe.getSupportFragmentManager().findFragmentById(R.id.titles).getLoaderManager().getLoader(0).forceLoad();
		waitUntil(() -> list(fe).getAdapter() != shown);
		assertEquals(2, names(fe).size());

		// A file found opens its folder in the explorer
		tap(fe, "report-q1.txt");
		// Tapping a search result opens the folder that holds it, Docs/2024, and not the file
		// itself.
		waitForRows(fe, new File(docs, "2024"));
	}

	/** A home-screen shortcut to the root: Back from a folder entered there returns to the root. */
	@Test
	public void backFromAFolderEnteredAtTheRootGoesBackToTheRoot() throws Exception {
		File root = new File("/");
		// Home is set to storage() so that the root is clearly not the home folder, and Back must
		// not fall back to the home.
		setHome(storage());
		// The shortcut extra names "/", so the explorer opens on the root.
		Intent shortcut = new Intent(Intent.ACTION_MAIN).putExtra("acc.fileexplorer.utils.LauncherShortcuts", "/");
		FileExplorerActivity fe = Robolectric.buildActivity(FileExplorerActivity.class, shortcut).setup().get();
		waitUntil(() -> names(fe).contains("tmp"));
		tap(fe, "tmp");
		// Other processes write in /tmp, so only the folder shown is checked
		waitUntil(() -> {
			// getCurrentDirFromFragment is called on every poll before getCurrentDir is read.
			fe.getCurrentDirFromFragment();
			return new File("/tmp").equals(fe.getCurrentDir()) && !names(fe).contains("tmp");
		});
		fe.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back from /tmp must not finish the activity; the wait that follows requires the root to
		// be listed again.
		assertFalse(fe.isFinishing());
		waitUntil(() -> root.equals(fe.getCurrentDir()) && names(fe).contains("tmp"));
	}
}
