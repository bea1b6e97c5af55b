package atcc.content.center.cmis.search;

import static atcc.content.center.CmisScreens.start;
import static atcc.content.center.CmisScreens.title;
import static atcc.content.center.CmisScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import atcc.content.center.CmisScreens;
import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.item.properties.CmisPropertiesViewerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Callable;

/**
 * Searches of the CMIS explorer against the InMemory server, and opening a result.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** Lets the work the test started end within it (see CmisScreens.settle). */
	@After
	public void settle() {
		CmisScreens.settle();
	}

	/** A search the way the menu starts it and the platform search dialog hands it back. */
	static ListView search(CmisExplorerActivity explorer, int menuId, QueryType type, String text) {
		explorer.onOptionsItemSelected(new RoboMenuItem(menuId));
		Bundle appData = new Bundle();
		appData.putString(QueryType.class.getName(), type.name());
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, text).putExtra(
				SearchManager.APP_DATA, appData);
		ReflectionHelpers.callInstanceMethod(explorer, "onNewIntent", ClassParameter.from(Intent.class, intent));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return results(explorer);
	}

	static ListView results(final CmisExplorerActivity explorer) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) explorer.findViewById(R.id.listview_version);
				return list != null && list.getAdapter() != null;
			}
		});
		return (ListView) explorer.findViewById(R.id.listview_version);
	}

	/** The dialog a tap on a result opens: details or folder. */
	static android.app.AlertDialog openDialog() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.favorite_open), shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void searchByTitleAndOpenTheDetailsOfAResult() {
		CmisExplorerActivity explorer = CmisScreens.openExplorer();
		ListView results = search(explorer, 1000, QueryType.TITLE, "Document-1-1");
		assertEquals(2, results.getAdapter().getCount());
		assertEquals("My_Document-1-1", title(results, 0));

		CmisScreens.tap(results, "My_Document-1-1");
		openDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final CmisPropertiesViewerActivity details = start(CmisPropertiesViewerActivity.class, CmisScreens.nextStarted(explorer));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView essential = (ListView) details.findViewById(R.id.list_properties_general);
				return essential != null && essential.getAdapter() != null && essential.getAdapter().getCount() > 0;
			}
		});
	}

	@Test
	public void aSearchCanStartTheExplorer() {
		CmisScreens.openExplorer();
		Bundle appData = new Bundle();
		appData.putString(QueryType.class.getName(), QueryType.TITLE.name());
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Document-1-1").putExtra(
				SearchManager.APP_DATA, appData);
		assertEquals(2, results(start(CmisExplorerActivity.class, intent)).getAdapter().getCount());
	}

	@Test
	public void searchFoldersFullTextAndCmisQuery() {
		CmisExplorerActivity explorer = CmisScreens.openExplorer();
		ListView folders = search(explorer, 1001, QueryType.FOLDER, "Folder-1");
		assertTrue(folders.getAdapter().getCount() > 1);
		assertTrue(((CmisItem) folders.getAdapter().getItem(0)).isDirectory());
		explorer.onBackPressed();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		ListView text = search(explorer, 1002, QueryType.FULLTEXT, "Lorem");
		assertTrue(text.getAdapter().getCount() > 1);
		explorer.onBackPressed();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		ListView query = search(explorer, 1003, QueryType.CMISQUERY, "SELECT * FROM cmis:folder WHERE cmis:name = 'My_Folder-0-1'");
		assertEquals(1, query.getAdapter().getCount());
		assertEquals("My_Folder-0-1", title(query, 0));
	}

	@Test
	public void openTheFolderOfAResult() {
		final CmisExplorerActivity explorer = CmisScreens.openExplorer();
		ListView results = search(explorer, 1000, QueryType.TITLE, "Document-2-0");
		CmisScreens.tap(results, "My_Document-2-0");
		openDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent reset = CmisScreens.nextStarted(explorer);
		assertEquals("reset", reset.getAction());
		ReflectionHelpers.callInstanceMethod(explorer, "onNewIntent", ClassParameter.from(Intent.class, reset));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) explorer.findViewById(R.id.listview);
				return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() > 0
						&& title(list, 0).startsWith("My_Document-2-");
			}
		});
	}
}
