package atcc.content.center.icommon.server;

import static atcc.content.center.CmisScreens.start;
import static atcc.content.center.CmisScreens.type;
import static atcc.content.center.CmisScreens.waitFor;
import static atcc.content.center.CmisScreens.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.Spinner;

import atcc.content.center.InMemoryServer;
import atcc.content.center.MainTabActivity;
import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.icommon.database.ServerDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The server jobs against the OpenCMIS InMemory server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {

	@Test
	public void addACmisServerWithTheWorkspaceReadFromTheServer() {
		MainTabActivity main = start(MainTabActivity.class, null);
		waitForDialog("Add Content Repository").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ServerEditionActivity edit = start(ServerEditionActivity.class, shadowOf(main).getNextStartedActivity());

		edit.findViewById(R.id.server_cmis).performClick();
		type(edit, R.id.cmis_repo_server_name, "InMemory");
		type(edit, R.id.cmis_repo_hostname, "127.0.0.1");
		type(edit, R.id.server_port, String.valueOf(InMemoryServer.port()));
		type(edit, R.id.cmis_repo_url_id, "/inmemory/atom");
		type(edit, R.id.cmis_repo_user_id, "test");
		type(edit, R.id.cmis_repo_password_id, "test");
		edit.findViewById(R.id.cmis_repo_workspace_id).performClick();
		AlertDialog choose = waitForDialog(edit.getString(R.string.cmis_repo_choose_workspace));
		shadowOf(choose).clickOnItem(0);
		assertEquals("A1", ((Button) edit.findViewById(R.id.cmis_repo_workspace_id)).getText().toString());

		edit.findViewById(R.id.validation_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		List<Server> saved = new ServerDAO(edit, ACCDatabaseManager.getDBManager(edit).getWDatabase()).findAll();
		assertEquals(1, saved.size());
		assertEquals(InMemoryServer.url(), saved.get(0).getUrl());
		assertEquals("A1", saved.get(0).getWorkspace());

		main.createServerList();
		Spinner servers = (Spinner) main.findViewById(R.id.serverlist);
		assertEquals("InMemory", ((Server) servers.getAdapter().getItem(0)).getName());
	}
}
