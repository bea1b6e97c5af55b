/*
 * Reaches the mimetype list through settings. It adds an entry with an icon picked from the grid,
 * edits it, and deletes it from the row's context menu. A second test checks that an entry with an
 * empty field is refused. Screens are built with follow, and the icon grid's result is passed back
 * by hand. back() checks that the edit screen finished, then pauses and resumes the list so it
 * shows the change. row() finds rows by their extension.
 */
package atcc.content.center.common.mimetype;

import static atcc.content.center.common.Screens.dashboard;
import static atcc.content.center.common.Screens.follow;
import static atcc.content.center.common.Screens.idle;
import static atcc.content.center.common.Screens.tap;
import static atcc.content.center.common.Screens.tapPreference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import atcc.content.center.common.preferences.CommonPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings > mimetypes: list, add with an icon from the grid, edit, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class MimeTypesTest {

	private static ActivityController<MimeTypeActivity> mimetypes() {
		ActivityController<CommonPreferenceActivity> settings = tap(dashboard(), R.id.dashboard_settings);
		tapPreference(settings.get(), R.string.mimetype);
		return follow(settings.get());
	}

	private static void fill(Activity edit, String extension, String type, String subtype) {
		((EditText) edit.findViewById(R.id.mime_extension_value)).setText(extension);
		((EditText) edit.findViewById(R.id.mime_type_value)).setText(type);
		((EditText) edit.findViewById(R.id.mime_subtype_value)).setText(subtype);
	}

	/** Position of the row with that extension in the list screen, or -1. */
	private static int row(MimeTypeActivity list, String extension) {
		// Compares each item's extension with the one given; returns -1 when no row matches.
		ListView rows = list.getListView();
		for (int i = 0; i < rows.getCount(); i++) {
			if (((Mimetype) rows.getItemAtPosition(i)).getExtension().equals(extension)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Pausing and resuming stands in for returning to the list; the row lookups that follow rely
	 * on the list showing the change after resume.
	 */
	private static void back(ActivityController<MimeTypeActivity> list, Activity edit) {
		assertTrue(edit.isFinishing());
		list.pause().resume();
		idle();
	}

	@Test
	public void mimetypeAddedEditedAndDeleted() {
		ActivityController<MimeTypeActivity> list = mimetypes();
		// More than 80 rows before any change shows the built-in entries are loaded.
		assertTrue(list.get().getListView().getCount() > 80);

		// Add, with the PDF icon picked from the grid
		shadowOf(list.get()).clickMenuItem(1);
		ActivityController<MimeTypeEditActivity> add = follow(list.get());
		fill(add.get(), "abc", "application", "x-abc");
		add.get().findViewById(R.id.mime_icon).performClick();
		// peek leaves the for-result request in place and keeps its intent for receiveResult;
		// follow then takes that same request to build the grid screen.
		Intent pick = shadowOf(add.get()).peekNextStartedActivityForResult().intent;
		ActivityController<MimeTypeIconGridActivity> grid = follow(add.get());
		GridView icons = (GridView) grid.get().findViewById(R.id.gridview);
		// The position is the PDF label's index in the icon list, so the click picks that icon.
		icons.performItemClick(null, MimeTypeIconGridActivity.mimeTypeIconRessource.indexOf("R.drawable.mimetype_pdf_normal"), 0);
		// Robolectric does not deliver a finished screen's result by itself. The grid's result
		// code and intent are handed to the add screen here, matched to the original request.
		shadowOf(add.get()).receiveResult(pick, shadowOf(grid.get()).getResultCode(), shadowOf(grid.get()).getResultIntent());
		add.get().findViewById(R.id.validation_button).performClick();
		back(list, add.get());
		int added = row(list.get(), "abc");
		Mimetype abc = (Mimetype) list.get().getListView().getItemAtPosition(added);
		// Type and subtype are joined with "/" to form the mime type.
		assertEquals("application/x-abc", abc.getMimeType());
		assertEquals("R.drawable.mimetype_pdf_normal", abc.getRessourceIdLabel());

		// Edit: tap the row
		ListView rows = list.get().getListView();
		// A tap on the row opens the edit screen for that entry.
		rows.performItemClick(null, added, 0);
		ActivityController<MimeTypeEditActivity> edit = follow(list.get());
		assertEquals("abc", ((EditText) edit.get().findViewById(R.id.mime_extension_value)).getText().toString());
		fill(edit.get(), "abd", "text", "plain");
		edit.get().findViewById(R.id.validation_button).performClick();
		back(list, edit.get());
		// The edit replaced "abc"; it did not add "abd" next to it.
		assertEquals(-1, row(list.get(), "abc"));
		final int edited = row(list.get(), "abd");
		// rows is the ListView captured before the reload, read at the edited entry's new
		// position.
		assertEquals("text/plain", ((Mimetype) rows.getItemAtPosition(edited)).getMimeType());

		// Delete from the row's menu, confirmed
		list.get().onContextItemSelected(new RoboMenuItem(3) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, edited, 0);
			}
		});
		// Confirms the deletion in the dialog the delete item opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(-1, row(list.get(), "abd"));
	}

	@Test
	public void mimetypeWithAnEmptyFieldIsNotSaved() {
		ActivityController<MimeTypeActivity> list = mimetypes();
		int before = list.get().getListView().getCount();
		shadowOf(list.get()).clickMenuItem(1);
		ActivityController<MimeTypeEditActivity> add = follow(list.get());
		fill(add.get(), "abc", "application", "");
		add.get().findViewById(R.id.validation_button).performClick();

		// An empty subtype shows the mime_fill toast.
		assertEquals(add.get().getString(R.string.mime_fill), ShadowToast.getTextOfLatestToast());
		// A screen that is not finishing means validation stopped before anything was saved.
		assertFalse(add.get().isFinishing());
		// Reloads the list to show that no entry was added.
		list.pause().resume();
		assertEquals(before, list.get().getListView().getCount());
	}
}
