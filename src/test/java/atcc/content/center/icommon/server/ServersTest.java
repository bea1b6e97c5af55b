/*
 * Robolectric tests of the screens that add, list, edit and delete servers. Each test starts
 * activities with CmisScreens.start, passing the intent the previous screen recorded on its
 * shadow, then fills fields with type and presses buttons. Before asserting, it hands waitFor a
 * condition, such as the activity finishing or the list reaching a row count. Saved servers are
 * read back through ServerDAO on the writable database of ACCDatabaseManager. Two tests first seed
 * one server with CmisScreens.saveServer, and context-menu choices reach onContextItemSelected
 * through an item built by contextItem.
 */
package atcc.content.center.icommon.server;

import static atcc.content.center.CmisScreens.start;
import static atcc.content.center.CmisScreens.type;
import static atcc.content.center.CmisScreens.waitFor;
import static atcc.content.center.CmisScreens.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import atcc.content.center.CmisScreens;
import atcc.content.center.InMemoryServer;
import atcc.content.center.MainTabActivity;
import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.icommon.database.ServerDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The server jobs against the OpenCMIS InMemory server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {

	/**
	 * Walks the whole add path: the dialog on the main screen, the edition form, picking a
	 * workspace the server reports, saving, and finding the server in the main screen's spinner.
	 */
	@Test
	public void addACmisServerWithTheWorkspaceReadFromTheServer() {
		// A null intent starts the main screen as a fresh launch, and the test expects it to offer
		// the "Add Content Repository" dialog. Pressing its positive button records the edition
		// screen's intent on main's shadow, which the next line reads.
		MainTabActivity main = start(MainTabActivity.class, null);
		waitForDialog("Add Content Repository").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ServerEditionActivity edit = start(ServerEditionActivity.class, shadowOf(main).getNextStartedActivity());

		// Picks the CMIS kind of server before the CMIS fields are filled in.
		edit.findViewById(R.id.server_cmis).performClick();
		type(edit, R.id.cmis_repo_server_name, "InMemory");
		type(edit, R.id.cmis_repo_hostname, "127.0.0.1");
		// The port is read from InMemoryServer at run time, so the URL the screen builds from
		// hostname, port and path can be compared with InMemoryServer.url() once saved.
		type(edit, R.id.server_port, String.valueOf(InMemoryServer.port()));
		type(edit, R.id.cmis_repo_url_id, "/inmemory/atom");
		type(edit, R.id.cmis_repo_user_id, "test");
		type(edit, R.id.cmis_repo_password_id, "test");
		// Pressing the workspace button queries the server with the fields typed above and shows a
		// chooser dialog. Its first entry must put "A1" on the button, so the connection fields
		// have to be filled before this press.
		edit.findViewById(R.id.cmis_repo_workspace_id).performClick();
		AlertDialog choose = waitForDialog(edit.getString(R.string.cmis_repo_choose_workspace));
		shadowOf(choose).clickOnItem(0);
		assertEquals("A1", ((Button) edit.findViewById(R.id.cmis_repo_workspace_id)).getText().toString());

		// Validation saves and finishes the screen; waiting for isFinishing keeps the database
		// read below from running before the save.
		edit.findViewById(R.id.validation_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		// Reads the saved rows straight from the database rather than through a screen, so the
		// check covers what was stored.
		List<Server> saved = new ServerDAO(edit, ACCDatabaseManager.getDBManager(edit).getWDatabase()).findAll();
		assertEquals(1, saved.size());
		assertEquals(InMemoryServer.url(), saved.get(0).getUrl());
		assertEquals("A1", saved.get(0).getWorkspace());

		// The main screen was created before the save, so its spinner is rebuilt here to pick up
		// the new server.
		main.createServerList();
		Spinner servers = (Spinner) main.findViewById(R.id.serverlist);
		assertEquals("InMemory", ((Server) servers.getAdapter().getItem(0)).getName());
	}

	/**
	 * One test for the server list screen: the lite build's menu, the properties screen, editing,
	 * then deleting after the confirmation dialog.
	 */
	@Test
	public void listShowPropertiesEditAndDeleteAServer() {
		// Seeds a single saved server named "test" before the list opens.
		CmisScreens.saveServer(RuntimeEnvironment.getApplication(), "test");
		final ServersActivity servers = start(ServersActivity.class, null);
		final ListView list = (ListView) servers.findViewById(android.R.id.list);
		// A laid-out child is required as well as the count, because both performItemClick and
		// contextItem use getChildAt(0), which is null until the row view exists.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getCount() == 1 && list.getChildCount() == 1;
			}
		});

		// lite: with one server saved, no other can be added
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(servers);
		// Fills a RoboMenu as the activity would its options menu, so the visibility of the add
		// item can be read without a real action bar.
		servers.onCreateOptionsMenu(menu);
		assertEquals(false, menu.findItem(ActionItemRegistry.ADD_IC_ID).isVisible());

		// properties: general and capabilities pages read from the service document
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The row click records the properties screen's intent on the list activity's shadow; that
		// intent carries the server to describe.
		ServerPropertiesActivity properties = start(ServerPropertiesActivity.class, shadowOf(servers).getNextStartedActivity());
		final ListView general = (ListView) properties.findViewById(R.id.list_properties_general);
		final ListView capabilities = (ListView) properties.findViewById(R.id.list_properties_all);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return general.getAdapter() != null && capabilities.getAdapter() != null;
			}
		});
		// Rows of both property lists are maps with "name" and "value" keys, read through row; the
		// first general row must be the repository id.
		assertEquals("repositoryId", row(general, 0).get("name"));
		assertEquals("A1", row(general, 0).get("value"));
		boolean query = false;
		// Scans every capability row and ORs the match in, so the Query row may sit at any
		// position.
		for (int i = 0; i < capabilities.getAdapter().getCount(); i++) {
			query |= "Query".equals(row(capabilities, i).get("name")) && "bothcombined".equals(row(capabilities, i).get("value"));
		}
		assertTrue(query);

		// edit: the name changes, the workspace is checked again on the server
		servers.onContextItemSelected(contextItem(list, 2));
		// The edition screen opens with the saved server, so the workspace button already shows
		// "A1" without a new choice.
		final ServerEditionActivity edit = start(ServerEditionActivity.class, shadowOf(servers).getNextStartedActivity());
		assertEquals("A1", ((Button) edit.findViewById(R.id.cmis_repo_workspace_id)).getText().toString());
		type(edit, R.id.cmis_repo_server_name, "Renamed");
		edit.findViewById(R.id.validation_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		// The list does not reload by itself after the edition screen finishes; refresh reads it
		// again. The count staying at 1 with the new name shows that the edit replaced the row
		// instead of adding one.
		servers.refresh();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 1 && "Renamed".equals(((Server) list.getItemAtPosition(0)).getName());
			}
		});

		// delete, after confirmation
		servers.onContextItemSelected(contextItem(list, 3));
		// Deletion asks first: the dialog titled with the delete string must be confirmed before
		// the row goes.
		waitForDialog(servers.getString(R.string.delete)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 0;
			}
		});
		// A toast with the server_delete text is expected once the row is gone.
		assertEquals(servers.getString(R.string.server_delete), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Re-saves a seeded server with the remember box cleared and checks what is stored as its
	 * password.
	 */
	@Test
	public void savingACmisServerWithoutRememberKeepsNoPassword() {
		CmisScreens.saveServer(RuntimeEnvironment.getApplication(), "test");
		ServerDAO dao = new ServerDAO(RuntimeEnvironment.getApplication(),
				ACCDatabaseManager.getDBManager(RuntimeEnvironment.getApplication()).getWDatabase());
		// The "server" extra carries the saved Server, so the edition screen opens in edit mode
		// with its fields filled.
		final ServerEditionActivity edit = start(ServerEditionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ServerEditionActivity.class).putExtra("server", dao.findAll().get(0)));
		((CheckBox) edit.findViewById(R.id.remember_indicator)).setChecked(false);
		edit.findViewById(R.id.validation_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		// Without remember, the stored password is the empty string, not null.
		assertEquals("", dao.findAll().get(0).getPassword());
	}

	/**
	 * Only the URL is typed and the name is left empty. The toast and the screen staying open are
	 * checked right after the click, with no wait.
	 */
	@Test
	public void validatingWithAnEmptyNameSavesNothing() {
		ServerEditionActivity edit = start(ServerEditionActivity.class, null);
		type(edit, R.id.cmis_repo_url_id, "/inmemory/atom");
		edit.findViewById(R.id.validation_button).performClick();
		assertEquals(edit.getString(R.string.cmis_repo_fields), ShadowToast.getTextOfLatestToast());
		assertEquals(false, edit.isFinishing());
	}

	/**
	 * The help button must start a page screen that loads the bundled add_server.html asset.
	 */
	@Test
	public void helpOpensTheAddServerPage() {
		ServerEditionActivity edit = start(ServerEditionActivity.class, null);
		edit.findViewById(R.id.help_button).performClick();
		// The help intent is handed to WebViewActivity, which loads the URL into its WebView; the
		// shadow remembers the last URL loaded.
		Intent help = shadowOf(edit).getNextStartedActivity();
		atcc.content.center.labs.WebViewActivity page = start(atcc.content.center.labs.WebViewActivity.class, help);
		assertEquals("file:///android_asset/help/add_server.html",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/**
	 * Casts an adapter item to a map of strings. An item that is not a Map throws
	 * ClassCastException here; the String key and value types are not checked.
	 */
	@SuppressWarnings("unchecked")
	private static java.util.Map<String, String> row(ListView list, int position) {
		return (java.util.Map<String, String>) list.getAdapter().getItem(position);
	}

	/** A context-menu choice on the first row of the list, as the long press gives it. */
	private static MenuItem contextItem(final ListView list, int id) {
		// The menu info names the first row's view at position 0 with id 0. This is what a long
		// press on that row would supply, so the activity acts on the first server. It needs the
		// row laid out, or the view is null.
		return new RoboMenuItem(id) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list.getChildAt(0), 0, 0);
			}
		};
	}
}
