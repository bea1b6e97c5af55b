package atcc.content.center.fe;

import static atcc.content.center.fe.FeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.fe.utils.FeActionUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Create folder, rename, delete; zip.
 */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerEditTest {

	private static void answer(FileExplorerActivity fe, String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) {
			fe.getInput().setText(text);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void createFolderRefusesAnEmptyNameThenRenameAndDelete() throws Exception {
		File work = new File(storage(), "Work");
		write(work, "b.txt", "b".getBytes());
		write(new File(work, "Old"), "inside.txt", "i".getBytes());
		FileExplorerActivity fe = openExplorer(work).get();

		shadowOf(fe).clickMenuItem(2);
		answer(fe, "   ");
		assertEquals(fe.getString(R.string.generic_error), ShadowToast.getTextOfLatestToast());
		assertEquals(2, work.list().length);

		shadowOf(fe).clickMenuItem(2);
		answer(fe, "New");
		assertEquals(fe.getString(R.string.created_folder), ShadowToast.getTextOfLatestToast());
		waitUntil(() -> names(fe).equals(Arrays.asList("New", "Old", "b.txt")));

		quickAction(fe, "b.txt", R.string.rename);
		answer(fe, "c.txt");
		waitUntil(() -> names(fe).equals(Arrays.asList("New", "Old", "c.txt")));

		quickAction(fe, "Old", R.string.delete);
		answer(fe, null);
		waitUntil(() -> names(fe).equals(Arrays.asList("New", "c.txt")));
		assertFalse(new File(work, "Old").exists());
	}

	@Test
	public void zipOfAFolderHoldsItsFiles() throws Exception {
		File pack = new File(storage(), "Pack");
		write(pack, "one.bin", binary());
		write(pack, "two.txt", "2".getBytes());
		write(new File(pack, "Sub"), "deep.txt", "d".getBytes());
		FileExplorerActivity fe = openExplorer(storage()).get();

		quickAction(fe, "Pack", R.string.zip);
		File archive = new File(storage(), "Pack.zip");
		assertTrue(archive.exists());
		ZipFile zip = new ZipFile(archive);
		List<String> entries = new ArrayList<String>();
		for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
			entries.add(entry.getName());
		}
		java.util.Collections.sort(entries);
		assertEquals(Arrays.asList("one.bin", "two.txt"), entries);
		assertEquals(binary().length, zip.getEntry("one.bin").getSize());
		zip.close();
	}

	/** A link whose file is gone cannot be read: zipping it says so. */
	@Test
	public void zipOfAFileThatCannotBeReadSaysSo() throws Exception {
		File work = new File(storage(), "Broken");
		work.mkdirs();
		File link = Files.createSymbolicLink(new File(work, "gone.txt").toPath(), new File(work, "none").toPath()).toFile();
		FileExplorerActivity fe = openExplorer(work).get();

		quickAction(fe, "gone.txt", R.string.zip);
		assertEquals(fe.getString(R.string.generic_error), ShadowToast.getTextOfLatestToast());
		assertFalse(FeActionUtils.zip(Arrays.asList(link), new File(work, "a.zip").getPath()));
	}

	/** Two folders holding files of the same name: the archive keeps both, under their folders. */
	@Test
	public void zipOfTwoFoldersKeepsTheirSameNamedFiles() throws Exception {
		File one = new File(storage(), "One");
		File two = new File(storage(), "Two");
		write(one, "x.txt", "1".getBytes());
		write(two, "x.txt", "22".getBytes());
		File archive = new File(storage(), "a.zip");
		assertTrue(FeActionUtils.zip(Arrays.asList(one, two), archive.getPath()));
		ZipFile zip = new ZipFile(archive);
		assertEquals(1, zip.getEntry("One/x.txt").getSize());
		assertEquals(2, zip.getEntry("Two/x.txt").getSize());
		zip.close();
	}

	/** A refresh that rebinds the rows while the quick action is open leaves it on its own row. */
	@Test
	public void quickActionActsOnItsRowAfterTheListRebinds() throws Exception {
		File work = new File(storage(), "Rebind");
		write(work, "a.txt", "a".getBytes());
		write(work, "b.txt", "b".getBytes());
		FileExplorerActivity fe = openExplorer(work).get();

		row(fe, "a.txt").findViewById(R.id.icon).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((BaseAdapter) list(fe).getAdapter()).notifyDataSetChanged();
		row(fe, "b.txt");
		ArrayList<View> zip = new ArrayList<View>();
		popup.getContentView().findViewsWithText(zip, fe.getString(R.string.zip), View.FIND_VIEWS_WITH_TEXT);
		zip.get(0).performClick();
		assertTrue(new File(work, "a.txt.zip").exists());
		assertFalse(new File(work, "b.txt.zip").exists());
	}

	/** Multi selection: each delete asks about, and deletes, the files selected that time. */
	@Test
	public void secondMultiDeleteNamesAndDeletesItsOwnSelection() throws Exception {
		File work = new File(storage(), "Many");
		for (String name : new String[] { "a.txt", "b.txt", "c.txt" }) {
			write(work, name, name.getBytes());
		}
		FileExplorerActivity fe = openExplorer(work).get();
		for (String name : new String[] { "a.txt", "b.txt" }) {
			shadowOf(fe).clickMenuItem(ActionItemRegistry.MULTIPLE_ID);
			tap(fe, name);
			ActionMode.Callback cab = fe.getActionBarHelper().getmContentSelectionActionModeCallback();
			cab.onActionItemClicked(fe.getActionBarHelper().getmCurrentActionMode(), new RoboMenuItem(ActionItemRegistry.DELETE_ID));
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(confirm).getMessage().toString().contains(name));
			answer(fe, null);
			waitUntil(() -> !new File(work, name).exists());
		}
		assertEquals(Arrays.asList("c.txt"), Arrays.asList(work.list()));
	}
}
