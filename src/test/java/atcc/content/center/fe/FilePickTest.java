/*
 * Robolectric tests of FileExplorerPickActivity started with each action it serves: picking a
 * file, picking a folder, content for another app, and a launcher shortcut. pick sets the home,
 * starts the picker on it, and waits until the listing is ready. longPressAndConfirm then makes
 * the choice, and each test reads the result the picker set: a path in the intent's action, a file
 * Uri in its data, or a shortcut intent in an extra.
 */
package atcc.content.center.fe;

import static atcc.content.center.fe.FeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

/**
 * The picker another screen or app opens to choose a file or a folder; a tap enters a
 * folder, a long press picks.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePickTest {

	/**
	 * Sets the home, builds the picker with a bare intent of the given action, and polls until the
	 * picker sits at that home with an adapter attached. getCurrentDirFromFragment is called on
	 * each poll before getCurrentDir is read.
	 */
	private static FileExplorerPickActivity pick(String action, File home) throws Exception {
		setHome(home);
		FileExplorerPickActivity picker = Robolectric
				.buildActivity(FileExplorerPickActivity.class, new Intent(action)).setup().get();
		waitUntil(() -> {
			picker.getCurrentDirFromFragment();
			return home.equals(picker.getCurrentDir()) && list(picker).getAdapter() != null;
		});
		return picker;
	}

	private static void longPressAndConfirm(Activity picker, String name) {
		// Opens the context menu for the row's view, as a long press does, then accepts the
		// confirmation that follows.
		list(picker).showContextMenuForChild(row(picker, name));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void pickFileForTheCmisUploadReturnsItsPathAsTheAction() throws Exception {
		File docs = new File(storage(), "Docs");
		File report = write(new File(docs, "2024"), "report.odt", "r".getBytes());
		FileExplorerPickActivity picker = pick("atcc.fileexplorer.action.PICK_FILE", docs);
		tap(picker, "2024");
		waitForRows(picker, report.getParentFile());
		// A tap on 2024 only entered the folder, so the long press here is what picks report.odt.
		longPressAndConfirm(picker, "report.odt");
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The path comes back as the action string of the result intent, not as its data.
		assertEquals(report.getPath(), shadowOf(picker).getResultIntent().getAction());
	}

	@Test
	public void pickFolderListsFoldersOnly() throws Exception {
		File docs = new File(storage(), "Docs");
		write(docs, "loose.txt", "l".getBytes());
		new File(docs, "Downloads").mkdirs();
		FileExplorerPickActivity picker = pick("atcc.fileexplorer.action.PICK_FOLDER", docs);
		// In folder mode loose.txt is left out and only the Downloads folder is listed.
		assertEquals(Arrays.asList("Downloads"), names(picker));
		// View: list, details, icons in a grid, list again
		button(picker, R.string.view).performClick();
		// Two presses reach the grid with its single entry, and a third brings the list back
		// before the pick.
		button(picker, R.string.view).performClick();
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		waitUntil(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 1);
		button(picker, R.string.view).performClick();
		waitUntil(() -> list(picker).getVisibility() == View.VISIBLE);
		longPressAndConfirm(picker, "Downloads");
		assertEquals(new File(docs, "Downloads").getPath(), shadowOf(picker).getResultIntent().getAction());
	}

	@Test
	public void getContentFromAnotherAppReturnsAFileUri() throws Exception {
		File docs = new File(storage(), "Docs");
		File photo = write(docs, "photo.png", binary());
		FileExplorerPickActivity picker = pick(Intent.ACTION_GET_CONTENT, docs);
		longPressAndConfirm(picker, "photo.png");
		assertEquals(Uri.fromFile(photo), shadowOf(picker).getResultIntent().getData());
	}

	@Test
	public void launcherShortcutIsReturnedToTheLauncher() throws Exception {
		File docs = new File(storage(), "Docs");
		new File(docs, "Trip").mkdirs();
		FileExplorerPickActivity picker = pick(Intent.ACTION_CREATE_SHORTCUT, docs);
		longPressAndConfirm(picker, "Trip");
		// The result wraps the launch intent under EXTRA_SHORTCUT_INTENT, and the folder path
		// travels in the same extra that the explorer reads when it opens a shortcut.
		Intent shortcut = shadowOf(picker).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(new File(docs, "Trip").getPath(), shortcut.getStringExtra("acc.fileexplorer.utils.LauncherShortcuts"));
		assertTrue(picker.isFinishing());
	}
}
