/*
 * Drives the dashboard's CMIS entry in MainTabActivity through to an explorer on the server's
 * root. With a kept password the explorer starts directly. Without one, a login dialog tagged
 * "dialog" comes first, and the typed user name reaches the repository. An address where nothing
 * listens ends in the no-connection toast. nextStarted polls until the dashboard has started an
 * activity and checks that it is the explorer. assertRootListed waits for the root's rows and
 * checks the first title and the count of five.
 */
package atcc.content.center.cmis;

import static atcc.content.center.CmisScreens.start;
import static atcc.content.center.CmisScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import atcc.content.center.CmisScreens;
import atcc.content.center.MainTabActivity;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.icommon.database.ServerSchema;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Connecting to a saved server from the dashboard opens the CMIS explorer on its root folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	/** Lets the work the test started end within it (see CmisScreens.settle). */
	@After
	public void settle() {
		CmisScreens.settle();
	}

	@Test
	public void connectOpensTheRootFolderOfTheServer() {
		CmisScreens.online();
		CmisScreens.saveServer(RuntimeEnvironment.getApplication(), "test");
		final MainTabActivity main = start(MainTabActivity.class, null);
		main.findViewById(R.id.dashboard_cmis).performClick();
		CmisExplorerActivity explorer = start(CmisExplorerActivity.class, nextStarted(main));
		assertRootListed(explorer);
	}

	@Test
	public void connectAsksForTheLoginWhenThePasswordIsNotKept() {
		CmisScreens.online();
		// The empty second argument stores the server so that the click asks for a login, as the
		// dialog waited for below shows.
		CmisScreens.saveServer(RuntimeEnvironment.getApplication(), "");
		final MainTabActivity main = start(MainTabActivity.class, null);
		main.findViewById(R.id.dashboard_cmis).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentByTag("dialog") != null;
			}
		});
		DialogFragment login = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
		Dialog dialog = login.getDialog();
		((android.widget.EditText) dialog.findViewById(R.id.cmis_repo_user_id)).setText("test");
		((android.widget.EditText) dialog.findViewById(R.id.cmis_repo_password_id)).setText("secret");
		dialog.findViewById(R.id.validation_button).performClick();
		CmisExplorerActivity explorer = start(CmisExplorerActivity.class, nextStarted(main));
		// The user name typed into the dialog is the one the explorer's repository connects with.
		assertEquals("test", explorer.getCMISRepository().getServer().getUsername());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") == null);
		assertRootListed(explorer);
	}

	/**
	 * A one-element array lets the anonymous Callable hand the intent out. Each poll takes the
	 * next started intent off the Robolectric queue.
	 */
	static Intent nextStarted(final MainTabActivity main) {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(main).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(CmisExplorerActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/**
	 * The wait ends on more than one row, which excludes an empty list or a lone row. The
	 * assertions then require exactly five rows with My_Document-0-0 first.
	 */
	static ListView assertRootListed(CmisExplorerActivity explorer) {
		final ListView list = (ListView) explorer.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		});
		assertEquals("My_Document-0-0", ((CmisItem) list.getAdapter().getItem(0)).getTitle());
		assertEquals(5, list.getAdapter().getCount());
		return list;
	}

	@Test
	public void aServerThatIsDownGivesTheConnectionError() throws Exception {
		CmisScreens.online();
		// Binding port 0 takes a free port. Closing the socket leaves nothing listening there, so
		// the address is down.
		java.net.ServerSocket socket = new java.net.ServerSocket(0);
		String down = "http://127.0.0.1:" + socket.getLocalPort() + "/inmemory/atom";
		socket.close();
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The server row is written straight into the database with the down address and a kept
		// password, so no login dialog comes in between.
		new atcc.content.center.icommon.database.ServerDAO(app,
				atcc.content.center.common.database.ACCDatabaseManager.getDBManager(app).getWDatabase()).insert("Down",
				down, "test", "test", "A1", ServerSchema.SERVER_CMIS, ServerSchema.PASSWORD_TRUE);
		final MainTabActivity main = start(MainTabActivity.class, null);
		main.findViewById(R.id.dashboard_cmis).performClick();
		final CmisExplorerActivity explorer = start(CmisExplorerActivity.class, nextStarted(main));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return explorer.getString(R.string.error_no_connexion).equals(
						org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
