/*
 * Drives the saved-search screen opened from the CMIS explorer menu. It saves two searches through
 * the save dialog and checks how they are listed. It then taps one and hands the intent that tap
 * starts back to the explorer so the search runs there. The save helper finds the dialog's inputs
 * by walking its view tree, so it depends on the order the dialog lays its fields out. Every step
 * that posts work idles the main looper before asserting.
 */
package atcc.content.center.cmis.search;

import static atcc.content.center.CmisScreens.start;
import static atcc.content.center.CmisScreens.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import atcc.content.center.CmisScreens;
import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.cmis.utils.CmisExplorerUIHelper;
import atcc.content.center.common.utils.ui.ActionItemRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved searches of a server: saved from their screen, listed, run in the explorer.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedSearchTest {

	/** Lets the work the test started end within it (see CmisScreens.settle). */
	@After
	public void settle() {
		CmisScreens.settle();
	}

	/**
	 * The depth-first walk in collect decides which input is which: the first EditText takes the
	 * name, the second the query, and the Spinner takes the type position. If the dialog reordered
	 * its fields, text would land in the wrong input. Idling after the positive click lets the
	 * saved list update before callers read it.
	 */
	private static void save(SavedSearchActivity screen, String name, String query, int type) {
		screen.onOptionsItemSelected(new RoboMenuItem(ActionItemRegistry.SAVE_SEARCH_ID));
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		List<View> fields = new ArrayList<View>();
		collect(form.getWindow().getDecorView(), fields);
		((EditText) fields.get(0)).setText(name);
		((EditText) fields.get(1)).setText(query);
		((Spinner) fields.get(2)).setSelection(type);
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void collect(View view, List<View> fields) {
		// Spinner is itself a ViewGroup, so it is matched here first; otherwise the walk would
		// descend into its children and never add it.
		if (view instanceof EditText || view instanceof Spinner) {
			fields.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), fields);
			}
		}
	}

	@Test
	public void saveTwoSearchesAndRunOne() {
		CmisExplorerActivity explorer = CmisScreens.openExplorer();
		explorer.onOptionsItemSelected(new RoboMenuItem(CmisExplorerUIHelper.SAVED_SEARCH));
		SavedSearchActivity saved = start(SavedSearchActivity.class, CmisScreens.nextStarted(explorer));
		save(saved, "Folders", "Folder-0", 1);
		save(saved, "Documents one", "Document-1-1", 0);
		ListView list = saved.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// Position 0 holds the search that was saved second, so the list is not in the order of
		// saving.
		assertEquals("Documents one", list.getAdapter().getItem(0));

		// Position 1 is therefore "Folders", the search on "Folder-0" saved with type position 1.
		list.performItemClick(null, 1, 1);
		Intent run = shadowOf(saved).getNextStartedActivity();
		// Masking checks only the CLEAR_TOP bit, so other flags on the intent do not matter.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, run.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// onNewIntent is protected, so reflection delivers the intent the way the platform would
		// deliver it to the explorer kept on top.
		ReflectionHelpers.callInstanceMethod(explorer, "onNewIntent", ClassParameter.from(Intent.class, run));
		shadowOf(Looper.getMainLooper()).idle();
		ListView results = SearchTest.results(explorer);
		assertEquals(2, results.getAdapter().getCount());
		// Both rows starting with "My_Folder-0-" shows that the folder search ran, not the
		// document search.
		assertEquals(true, title(results, 0).startsWith("My_Folder-0-") && title(results, 1).startsWith("My_Folder-0-"));
	}
}
