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
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import atcc.content.center.CmisScreens;
import atcc.content.center.cmis.item.properties.CmisPropertiesViewerActivity;
import atcc.content.center.common.preferences.PreferenceRegistry;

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

	@Test
	public void browsePagesFoldersThePathBarAndBackUp() {
		PreferenceRegistry.getCmisPreferences(RuntimeEnvironment.getApplication()).setMaxItems("2");
		CmisExplorerActivity explorer = CmisScreens.openExplorer();
		ListView list = CmisScreens.waitForRows(explorer, 3);
		// two items of the five, then the row that loads more
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("+", ((atcc.content.center.cmis.item.CmisItem) list.getAdapter().getItem(2)).getId());
		tap(list, title(list, 2));
		list = CmisScreens.waitForRows(explorer, 5);
		assertEquals("My_Folder-0-0", title(list, 3));

		tap(list, "My_Folder-0-0");
		final ListView folder = (ListView) explorer.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return folder.getAdapter().getCount() == 3 && title(folder, 0).startsWith("My_Document-1-");
			}
		});
		ViewGroup path = (ViewGroup) explorer.findViewById(R.id.tracks);
		assertEquals(2, path.getChildCount());
		assertEquals("My_Folder-0-0/", ((TextView) path.getChildAt(1).findViewById(R.id.title)).getText().toString());

		explorer.onBackPressed();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return folder.getAdapter().getCount() == 3 && "My_Document-0-0".equals(title(folder, 0));
			}
		});
	}

	/**
	 * The chosen sort reaches the children request the loader builds (the InMemory server itself
	 * ignores orderBy on children, so the order of the rows cannot show it).
	 */
	@Test
	public void sortByDateDescending() {
		final CmisExplorerActivity explorer = CmisScreens.openExplorer();
		final ListView list = CmisScreens.waitForRows(explorer, 5);
		final android.widget.ListAdapter before = list.getAdapter();
		explorer.showDialog(5);
		android.app.AlertDialog sort = waitForDialog(explorer.getString(R.string.action_sorting_title));
		shadowOf(sort).clickOnItem(2);
		sort.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("skipCount=0&maxItems=50&orderBy=cmis:lastModificationDate%20DESC",
				explorer.generateOrderParam(explorer.getDefaultSort(), explorer.isSortOrder(), 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != before && list.getAdapter().getCount() >= 5;
			}
		});
	}

	@Test
	public void documentPropertiesAreReadFromTheServer() {
		CmisExplorerActivity explorer = CmisScreens.openExplorer();
		tap(CmisScreens.waitForRows(explorer, 5), "My_Document-0-1");
		CmisPropertiesViewerActivity properties = start(CmisPropertiesViewerActivity.class,
				shadowOf(explorer).getNextStartedActivity());
		assertEquals("My_Document-0-1", ((TextView) properties.findViewById(R.id.cmis_prop_toptext)).getText().toString());
		final ListView essential = (ListView) properties.findViewById(R.id.list_properties_general);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return essential != null && essential.getAdapter() != null;
			}
		});
		boolean name = false;
		for (int i = 0; i < essential.getAdapter().getCount(); i++) {
			name |= "My_Document-0-1".equals(((Map<?, ?>) essential.getAdapter().getItem(i)).get("value"));
		}
		assertTrue(name);
	}
}
