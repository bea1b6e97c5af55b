/*
 * Exercises the CMIS explorer in Robolectric against the InMemory repository: paging, entering
 * folders and going back, the icons grid, sorting, properties, the document actions, and
 * cancelling a check-out or checking in new content. Each test opens the explorer through
 * CmisScreens, either directly or by way of the private helpers. Loads finish asynchronously, so
 * the test polls with waitFor until an adapter, intent or toast shows the expected state, and only
 * then asserts. Results are checked on the screen, in the intents the explorer starts, or by
 * asking the server directly over http. The helpers openFolder, openVersionHistory and listAction
 * chain the steps that several tests share.
 */
package atcc.content.center.cmis;

import static atcc.content.center.CmisScreens.start;
import static atcc.content.center.CmisScreens.tap;
import static atcc.content.center.CmisScreens.title;
import static atcc.content.center.CmisScreens.waitFor;
import static atcc.content.center.CmisScreens.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import atcc.content.center.CmisScreens;
import atcc.content.center.cmis.item.properties.CmisPropertiesViewerActivity;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.ui.ActionItemRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Browsing the InMemory repository in the CMIS explorer.
 */
@RunWith(RobolectricTestRunner.class)
public class CmisExplorerTest {

	/** Lets the work the test started end within it (see CmisScreens.settle). */
	@After
	public void settle() {
		CmisScreens.settle();
	}

	/**
	 * With a page size of two, the root first shows three rows: two items and the row that loads
	 * more. Tapping that row grows the list to five rows, so index 3 is the fourth row,
	 * My_Folder-0-0. The test then enters that folder, checks the path bar, and goes back.
	 */
	@Test
	public void browsePagesFoldersThePathBarAndBackUp() {
		// This page size governs every load in this test, including the reload after going back.
		PreferenceRegistry.getCmisPreferences(RuntimeEnvironment.getApplication()).setMaxItems("2");
		CmisExplorerActivity explorer = CmisScreens.openExplorer();
		ListView list = CmisScreens.waitForRows(explorer, 3);
		// two items of the five, then the row that loads more
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("+", ((atcc.content.center.cmis.item.CmisItem) list.getAdapter().getItem(2)).getId());
		// Position 2 is the "+" row, tapped by its own title.
		tap(list, title(list, 2));
		list = CmisScreens.waitForRows(explorer, 5);
		assertEquals("My_Folder-0-0", title(list, 3));

		// the details-pane switch of the menu is harmless in one pane
		explorer.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(ActionItemRegistry.TOGGLE));
		tap(list, "My_Folder-0-0");
		// The same list view is reused for the folder. The wait therefore checks both the count
		// and a My_Document-1- title, which tells the folder's rows apart from the root's.
		final ListView folder = (ListView) explorer.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return folder.getAdapter().getCount() == 3 && title(folder, 0).startsWith("My_Document-1-");
			}
		});
		ViewGroup path = (ViewGroup) explorer.findViewById(R.id.tracks);
		// There are two crumbs, the root and the entered folder. The folder crumb's title ends
		// with a slash.
		assertEquals(2, path.getChildCount());
		assertEquals("My_Folder-0-0/", ((TextView) path.getChildAt(1).findViewById(R.id.title)).getText().toString());

		// Going back reloads the root from its first page: three rows again, with My_Document-0-0
		// first, not the five it had after paging.
		explorer.onBackPressed();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return folder.getAdapter().getCount() == 3 && "My_Document-0-0".equals(title(folder, 0));
			}
		});
	}

	/** The "+" row of the icons view asks for the page after the rows the grid shows. */
	@Test
	public void theIconsViewLoadsTheNextPages() {
		PreferenceRegistry.getCmisPreferences(RuntimeEnvironment.getApplication()).setMaxItems("2");
		final CmisExplorerActivity explorer = CmisScreens.openExplorer();
		CmisScreens.waitForRows(explorer, 3);
		listAction(explorer, 14);
		listAction(explorer, 14);
		final android.widget.GridView grid = (android.widget.GridView) explorer.findViewById(R.id.gridview);
		// First pass: three rows, so the click goes to position 2. Second pass: five rows, so it
		// goes to position 4. Each time the click lands on the last cell, where the "+" row sits.
		for (final int rows : new int[] { 3, 5 }) {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// isShown makes the click wait until the grid is the visible view, not just a
					// filled adapter.
					return grid.getAdapter() != null && grid.getAdapter().getCount() == rows && grid.isShown();
				}
			});
			// getView builds a fresh cell for the last position, which is passed as the clicked
			// view.
			grid.performItemClick(grid.getAdapter().getView(rows - 1, null, grid), rows - 1, rows - 1);
		}
		// After the second page the whole root is loaded, so the last item stops being the "+"
		// row.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !"+".equals(((atcc.content.center.cmis.item.CmisItem) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1)).getId());
			}
		});
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("My_Folder-0-1", ((atcc.content.center.cmis.item.CmisItem) grid.getAdapter().getItem(4)).getTitle());
	}

	/**
	 * The chosen sort reaches the children request the loader builds (the InMemory server itself
	 * ignores orderBy on children, so the order of the rows cannot show it).
	 */
	@Test
	public void sortByDateDescending() {
		final CmisExplorerActivity explorer = CmisScreens.openExplorer();
		final ListView list = CmisScreens.waitForRows(explorer, 5);
		// The old adapter is kept so the wait below can tell a fresh load from the list already
		// shown.
		final android.widget.ListAdapter before = list.getAdapter();
		listAction(explorer, GenericFragmentActivity.VIEW_IDVALUE);
		// The sort dialog is found by its title.
		android.app.AlertDialog sort = waitForDialog(explorer.getString(R.string.action_sorting_title));
		// The third choice is picked. The assertion below shows it is the last-modification date,
		// descending.
		shadowOf(sort).clickOnItem(2);
		sort.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the dialog posted before the stored sort is read
		// back.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// No page size is set in this test, so maxItems reads 50. The stored sort and order are
		// passed back through generateOrderParam with a skip count of 0.
		assertEquals("skipCount=0&maxItems=50&orderBy=cmis:lastModificationDate%20DESC",
				explorer.generateOrderParam(explorer.getDefaultSort(), explorer.isSortOrder(), 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A new adapter instance with all five rows shows that the sorted request was
				// loaded.
				return list.getAdapter() != before && list.getAdapter().getCount() >= 5;
			}
		});
	}

	/**
	 * Tapping a document starts the properties viewer. The test starts it from that intent and
	 * checks the header. It then waits for the general property list and looks for the name among
	 * the rows' "value" entries.
	 */
	@Test
	public void documentPropertiesAreReadFromTheServer() {
		CmisExplorerActivity explorer = CmisScreens.openExplorer();
		tap(CmisScreens.waitForRows(explorer, 5), "My_Document-0-1");
		final CmisPropertiesViewerActivity properties = start(CmisPropertiesViewerActivity.class,
				shadowOf(explorer).getNextStartedActivity());
		assertEquals("My_Document-0-1", ((TextView) properties.findViewById(R.id.cmis_prop_toptext)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView essential = (ListView) properties.findViewById(R.id.list_properties_general);
				return essential != null && essential.getAdapter() != null;
			}
		});
		ListView essential = (ListView) properties.findViewById(R.id.list_properties_general);
		boolean name = false;
		for (int i = 0; i < essential.getAdapter().getCount(); i++) {
			// Each row is a map. The flag turns true on any row whose "value" is the name, so the
			// order of the rows does not matter.
			name |= "My_Document-0-1".equals(((Map<?, ?>) essential.getAdapter().getItem(i)).get("value"));
		}
		assertTrue(name);
	}

	@Test
	public void openOpenWithSaveAsShareAndTheDownloadList() throws Exception {
		// Downloads go to a "dl" folder in the cache dir, so the saved file has a known place.
		java.io.File downloads = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
		PreferenceRegistry.getCmisPreferences(RuntimeEnvironment.getApplication()).setDownloadFolder(downloads.getPath());
		CmisExplorerActivity explorer = CmisScreens.openExplorer();
		ListView list = CmisScreens.waitForRows(explorer, 5);

		// The quick actions are opened again before each action, because one action is taken from
		// each opening.
		CmisScreens.quickActions(list, "My_Document-0-2");
		CmisScreens.action(ActionItemRegistry.OPEN_ID).performClick();
		Intent open = CmisScreens.nextStarted(explorer);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("text/plain", open.getType());
		// The open intent points at a local copy of the content, which must not be empty.
		assertTrue(new java.io.File(open.getData().getPath()).length() > 0);

		CmisScreens.quickActions(list, "My_Document-0-2");
		CmisScreens.action(ActionItemRegistry.OPEN_WITH_ID).performClick();
		Intent openWith = CmisScreens.nextStarted(explorer);
		assertEquals(Intent.ACTION_CHOOSER, openWith.getAction());
		// Open-with wraps a VIEW intent in a chooser.
		assertEquals(Intent.ACTION_VIEW, ((Intent) openWith.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		CmisScreens.quickActions(list, "My_Document-0-2");
		CmisScreens.action(ActionItemRegistry.SHARE_ID).performClick();
		// The started intent carries the SEND intent in EXTRA_INTENT, so share also comes wrapped.
		Intent share = (Intent) CmisScreens.nextStarted(explorer).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);

		CmisScreens.quickActions(list, "My_Document-0-2");
		CmisScreens.action(ActionItemRegistry.DOWNLOAD_ID).performClick();
		// The saved file is named after the document inside the download folder. The wait ends
		// once it has content.
		final java.io.File saved = new java.io.File(downloads, "My_Document-0-2");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return saved.length() > 0;
			}
		});

		// The options menu's download item starts the download list, which is started here from
		// its intent.
		explorer.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(ActionItemRegistry.DOWNLOAD_ID));
		android.app.ListActivity progress = (android.app.ListActivity) start(
				atcc.content.center.icommon.download.DownloadProgressActivity.class, CmisScreens.nextStarted(explorer));
		assertEquals(4, progress.getListAdapter().getCount());
		assertEquals("My_Document-0-2", progress.getListAdapter().getItem(0));
	}

	/** The list redraws another row while a row's actions are open: open keeps to that row. */
	@Test
	public void openKeepsToTheRowWhoseActionsAreOpen() {
		CmisExplorerActivity explorer = CmisScreens.openExplorer();
		ListView list = CmisScreens.waitForRows(explorer, 5);
		CmisScreens.quickActions(list, "My_Document-0-1");
		// getView redraws another row, as the list would while scrolling. The open that follows
		// must still refer to My_Document-0-1.
		list.getAdapter().getView(CmisScreens.position(list, "My_Document-0-2"), null, list);
		CmisScreens.action(ActionItemRegistry.OPEN_ID).performClick();
		// The opened file is named after the document, which shows which row the open used.
		assertEquals("My_Document-0-1", new java.io.File(CmisScreens.nextStarted(explorer).getData().getPath()).getName());
	}

	/**
	 * The properties action shows that the quick actions are open. Delete is missing both for a
	 * document and for a folder, which is why action returns null.
	 */
	@Test
	public void theLiteBuildOffersNoDelete() {
		CmisExplorerActivity explorer = CmisScreens.openExplorer();
		ListView list = CmisScreens.waitForRows(explorer, 5);
		CmisScreens.quickActions(list, "My_Document-0-0");
		assertTrue(CmisScreens.action(ActionItemRegistry.PROPERTIES_ID) != null);
		assertEquals(null, CmisScreens.action(ActionItemRegistry.DELETE_ID));
		CmisScreens.quickActions(list, "My_Folder-0-0");
		assertEquals(null, CmisScreens.action(ActionItemRegistry.DELETE_ID));
	}

	/**
	 * Opens the history of a new checked-out document and expects two rows with distinct labels,
	 * one of them 1.0. It then cancels the check-out from the 1.0 row's actions and waits for the
	 * success toast.
	 */
	@Test
	public void versionHistoryOfAVersionableDocument() {
		final atcc.content.center.cmis.item.version.CmisItemVersionActivity versions = start(
				atcc.content.center.cmis.item.version.CmisItemVersionActivity.class, openVersionHistory("History-"));
		final ListView list = (ListView) versions.findViewById(R.id.listview_version);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		java.util.Set<String> labels = new java.util.HashSet<String>();
		for (int i = 0; i < 2; i++) {
			labels.add(((atcc.content.center.cmis.item.CmisItem) list.getAdapter().getItem(i)).getVersionLabel());
		}
		assertEquals(2, labels.size());
		assertTrue(labels.contains("1.0"));

		// the check-out is cancelled from the history as well
		for (int i = 0; i < 2; i++) {
			if ("1.0".equals(((atcc.content.center.cmis.item.CmisItem) list.getAdapter().getItem(i)).getVersionLabel())) {
				// Clicking the row's icon opens that version's actions, from which the cancel is
				// taken.
				list.getAdapter().getView(i, null, list).findViewById(R.id.icon).performClick();
			}
		}
		CmisScreens.action(ActionItemRegistry.CANCEL_CHECK_OUT).performClick();
		// The success text is three strings joined by single spaces.
		final String done = versions.getString(R.string.cancel) + " " + versions.getString(R.string.check_out) + " "
				+ versions.getString(R.string.ok);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void cancelTheCheckOutOfADocument() {
		// nanoTime gives each run a fresh document name in the folder.
		String name = "Cancel-" + System.nanoTime() + ".txt";
		final String id = CmisScreens.createVersionable("/My_Folder-0-1", name, true);
		ListView folder = openFolder("My_Folder-0-1", name);
		CmisScreens.quickActions(folder, name);
		// The document is checked out, so its row offers cancel but not check-out.
		assertEquals(null, CmisScreens.action(ActionItemRegistry.CHECK_OUT));
		CmisScreens.action(ActionItemRegistry.CANCEL_CHECK_OUT).performClick();
		final String done = folder.getContext().getString(R.string.cancel) + " " + folder.getContext().getString(R.string.check_out)
				+ " " + folder.getContext().getString(R.string.ok);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});
		// The server is asked directly: the document's entry no longer mentions a working copy.
		assertTrue(!CmisScreens.http("GET", "/A1/entry?id=" + id, null).contains("working-copy"));
	}

	/**
	 * Checks in a file picked through the intent the check-in action starts. The test then waits
	 * for the success toast and asks the server whether a 2.0 version exists.
	 */
	@Test
	public void checkInANewContent() throws Exception {
		String name = "CheckIn-" + System.nanoTime() + ".txt";
		final String id = CmisScreens.createVersionable("/My_Folder-0-1", name, true);
		ListView folder = openFolder("My_Folder-0-1", name);
		CmisExplorerActivity explorer = (CmisExplorerActivity) folder.getContext();
		CmisScreens.quickActions(folder, name);
		// The check-in action is looked up by its label.
		CmisScreens.action(explorer.getString(R.string.check_in)).performClick();
		Intent pick = CmisScreens.nextStarted(explorer);
		java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "new.txt");
		java.io.FileWriter writer = new java.io.FileWriter(file);
		writer.write("new content");
		writer.close();
		// The count is taken first so the wait sees a new toast, not an older one with the same
		// text.
		final int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
		// The picker's answer is an Intent whose action string is the file path, which is how the
		// explorer receives the chosen file.
		shadowOf(explorer).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent(file.getPath()));
		// the task tells its result (a toast) on the main looper, after the server has answered
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return org.robolectric.shadows.ShadowToast.shownToastCount() > toasts;
			}
		});
		assertEquals(explorer.getString(R.string.check_in) + " " + explorer.getString(R.string.ok),
				org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// A version labelled 2.0 on the server shows that the new content was checked in.
		assertTrue(CmisScreens.http("GET", "/A1/versions?id=" + id, null).contains("<cmis:value>2.0<"));
	}

	/** The explorer opened on a folder of the root, once it lists the named row. */
	/** Opens the version history of a new checked-out versionable document; returns the intent it starts. */
	private static Intent openVersionHistory(String prefix) {
		String name = prefix + System.nanoTime() + ".txt";
		CmisScreens.createVersionable("/My_Folder-0-1", name, true);
		ListView folder = openFolder("My_Folder-0-1", name);
		CmisScreens.quickActions(folder, name);
		CmisScreens.action(ActionItemRegistry.VERSIONS_ID).performClick();
		// The intent is returned rather than started, so versionHistoryComesBackFromItsSavedState
		// can build the activity from it twice.
		return CmisScreens.nextStarted((CmisExplorerActivity) folder.getContext());
	}

	/**
	 * Opens the explorer, taps the named folder at the root, and polls until a row titled row
	 * appears. The returned list view is the same one, now holding the folder's children. The poll
	 * returns false when no title matches, so waitFor tries again.
	 */
	private static ListView openFolder(String folder, final String row) {
		CmisExplorerActivity explorer = CmisScreens.openExplorer();
		tap(CmisScreens.waitForRows(explorer, 5), folder);
		final ListView list = (ListView) explorer.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					if (row.equals(title(list, i))) {
						return true;
					}
				}
				return false;
			}
		});
		return list;
	}

	/**
	 * The document is created on the server after the folder is listed, so only the refresh can
	 * bring it in.
	 */
	@Test
	public void refreshShowsADocumentAddedOnTheServer() {
		ListView folder = openFolder("My_Folder-0-1", "My_Document-1-0");
		final CmisExplorerActivity explorer = (CmisExplorerActivity) folder.getContext();
		final String name = "Added-" + System.nanoTime() + ".txt";
		CmisScreens.createVersionable("/My_Folder-0-1", name, false);
		explorer.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(GenericFragmentActivity.REFRESH_IDVALUE));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list view is looked up on every poll.
				ListView list = (ListView) explorer.findViewById(R.id.listview);
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					if (name.equals(title(list, i))) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Taps the titles bar's list actions and picks an item of the action mode they open. */
	private static void listAction(CmisExplorerActivity explorer, int item) {
		// The click opens the action mode. getmCurrentActionMode is read only after the click, so
		// the click has to come first.
		explorer.findViewById(R.id.list_actions).performClick();
		explorer.getActionBarHelper().getmCurrentActionMode().getMenu().performIdentifierAction(item, 0);
	}

	@Test
	public void theIconsViewShowsTheFolderAsAGrid() {
		final CmisExplorerActivity explorer = CmisScreens.openExplorer();
		CmisScreens.waitForRows(explorer, 5);
		// list, then details, then icons
		listAction(explorer, ActionItemRegistry.VIEWCHOOSER_ID);
		listAction(explorer, ActionItemRegistry.VIEWCHOOSER_ID);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				android.widget.GridView grid = (android.widget.GridView) explorer.findViewById(R.id.gridview);
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 5 && grid.isShown();
			}
		});
		// While the grid shows, the list view is GONE.
		assertEquals(android.view.View.GONE, explorer.findViewById(R.id.listview).getVisibility());
	}

	/** The version history is shown again when the screen is recreated from its saved state. */
	@Test
	public void versionHistoryComesBackFromItsSavedState() {
		// The first activity is built from the intent, set up, and its state saved into the
		// bundle. A second one built from the same intent with that bundle must list the two
		// versions again.
		Intent history = openVersionHistory("Restored-");
		android.os.Bundle saved = new android.os.Bundle();
		org.robolectric.Robolectric.buildActivity(atcc.content.center.cmis.item.version.CmisItemVersionActivity.class, history)
				.setup().saveInstanceState(saved);
		final atcc.content.center.cmis.item.version.CmisItemVersionActivity versions = org.robolectric.Robolectric.buildActivity(
				atcc.content.center.cmis.item.version.CmisItemVersionActivity.class, history).setup(saved).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) versions.findViewById(R.id.listview_version);
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
	}
}
