/*
 * Robolectric tests of the explorer's clipboard: copy and cut through quick actions, paste through
 * the options menu, and the ClipBoardActivity the explorer starts for a result. Items are gathered
 * in one folder. Then forceRefresh moves the explorer to the target, and the paste lands there.
 * The clipboard screen is built by hand from the intent the explorer started; its result,
 * including the "copied" list still held, is then fed back into the explorer.
 */
package atcc.content.center.fe;

import static atcc.content.center.fe.FeTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.view.KeyEvent;

import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.fe.clipboard.ClipBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Copy, cut and paste in the explorer, and the clipboard screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerClipboardTest {

	@Test
	public void pasteCopiesFoldersWholeByteForByteAndMovesCutFilesBesideATakenName() throws Exception {
		// Src holds photo.bin, Album/inner.bin and a.txt ("moved"). Dest already has its own a.txt
		// ("kept"), so the cut file meets a taken name.
		File src = new File(storage(), "Src");
		File dest = new File(storage(), "Dest");
		write(src, "photo.bin", binary());
		write(new File(src, "Album"), "inner.bin", binary());
		write(src, "a.txt", "moved".getBytes());
		write(dest, "a.txt", "kept".getBytes());
		FileExplorerActivity fe = openExplorer(src).get();

		quickAction(fe, "photo.bin", R.string.copy);
		quickAction(fe, "Album", R.string.copy);
		quickAction(fe, "a.txt", R.string.cut);
		// With two copies and one cut waiting, the paste item is shown.
		assertTrue(fe.getPasteActionItem().isVisible());
		fe.forceRefresh(dest);
		waitForRows(fe, dest);
		shadowOf(fe).clickMenuItem(ActionItemRegistry.PASTE_ID);
		// Four rows mean the paste has finished. The paste item is hidden afterwards, so pasting
		// empties this clipboard.
		waitUntil(() -> names(fe).size() == 4);
		assertFalse(fe.getPasteActionItem().isVisible());

		// Folders come first, then files by name regardless of case: "a.txt" sorts before
		// "Copy_a.txt" because a < c, even though a case-sensitive order would put the capital C
		// first.
		assertEquals(Arrays.asList("Album", "a.txt", "Copy_a.txt", "photo.bin"), names(fe));
		assertArrayEquals(binary(), Files.readAllBytes(new File(dest, "photo.bin").toPath()));
		assertArrayEquals(binary(), Files.readAllBytes(new File(dest, "Album/inner.bin").toPath()));
		// The existing a.txt keeps its content, and the cut file arrives under the "Copy_" prefix
		// instead of overwriting it.
		assertEquals("kept", new String(Files.readAllBytes(new File(dest, "a.txt").toPath())));
		assertEquals("moved", new String(Files.readAllBytes(new File(dest, "Copy_a.txt").toPath())));
		assertFalse(new File(src, "a.txt").exists());
		// The cut file has left Src while the copied items remain. The names are sorted because
		// File.list returns no fixed order.
		assertEquals(Arrays.asList("Album", "photo.bin"), sorted(src.list()));
	}

	@Test
	public void clipboardScreenPastesTheSelectionAndGivesBackTheClipboard() throws Exception {
		File src = new File(storage(), "Src");
		File dest = new File(storage(), "Dest");
		write(src, "x.txt", "x".getBytes());
		write(src, "y.txt", "y".getBytes());
		dest.mkdirs();
		FileExplorerActivity fe = openExplorer(src).get();
		quickAction(fe, "x.txt", R.string.copy);
		quickAction(fe, "y.txt", R.string.copy);
		fe.forceRefresh(dest);
		waitForRows(fe, dest);

		shadowOf(fe).clickMenuItem(ActionItemRegistry.CLIPBOARD_ID);
		// The clipboard screen is started for a result. The test builds it from that intent itself
		// so it can later return the result to the explorer.
		Intent show = shadowOf(fe).getNextStartedActivityForResult().intent;
		ClipBoardActivity clipboard = Robolectric.buildActivity(ClipBoardActivity.class, show).setup().get();
		idle();
		assertEquals(Arrays.asList("x.txt", "y.txt"), names(clipboard));

		// In selection mode a tap selects y.txt, and paste copies only that file into Dest.
		button(clipboard, R.string.fe_select).performClick();
		tap(clipboard, "y.txt");
		button(clipboard, R.string.paste).performClick();
		waitUntil(() -> new File(dest, "y.txt").exists());
		assertFalse(new File(dest, "x.txt").exists());

		// Clear in selection mode takes the selected file out of the clipboard
		button(clipboard, R.string.fe_clear).performClick();
		assertEquals(Arrays.asList("x.txt"), names(clipboard));

		// Back ends the screen with CLIPBOARD_CHANGED and a "copied" list of one file, x.txt.
		// receiveResult returns this to the explorer, which must still list Dest afterwards.
		clipboard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent result = shadowOf(clipboard).getResultIntent();
		assertEquals(ClipBoardActivity.CLIPBOARD_CHANGED, shadowOf(clipboard).getResultCode());
		assertEquals(1, ((List<?>) result.getSerializableExtra("copied")).size());
		shadowOf(fe).receiveResult(show, ClipBoardActivity.CLIPBOARD_CHANGED, result);
		waitForRows(fe, dest);
	}

	@Test
	public void clipboardScreenListsEachFileOnceAfterARotation() throws Exception {
		File src = new File(storage(), "Src");
		write(src, "x.txt", "x".getBytes());
		FileExplorerActivity fe = openExplorer(src).get();
		quickAction(fe, "x.txt", R.string.copy);

		shadowOf(fe).clickMenuItem(ActionItemRegistry.CLIPBOARD_ID);
		Intent show = shadowOf(fe).getNextStartedActivityForResult().intent;
		ActivityController<ClipBoardActivity> controller = Robolectric.buildActivity(ClipBoardActivity.class, show).setup();
		// recreate stands for a rotation, and the rebuilt screen must not list x.txt twice.
		controller.recreate();
		ClipBoardActivity clipboard = controller.get();
		idle();
		assertEquals(Arrays.asList("x.txt"), names(clipboard));
		clipboard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, ((List<?>) shadowOf(clipboard).getResultIntent().getSerializableExtra("copied")).size());
	}

	/**
	 * Copies the names into a new list before sorting them in natural, case-sensitive order. A
	 * null array, which list() returns for a missing folder, throws here.
	 */
	private static List<String> sorted(String[] names) {
		List<String> list = new ArrayList<String>(Arrays.asList(names));
		java.util.Collections.sort(list);
		return list;
	}
}
