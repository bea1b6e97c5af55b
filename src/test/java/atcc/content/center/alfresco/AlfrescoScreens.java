package atcc.content.center.alfresco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import atcc.content.center.CmisScreens;
import atcc.content.center.MainTabActivity;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.icommon.database.ServerDAO;
import atcc.content.center.icommon.database.ServerSchema;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.alfresco.AlfrescoStandIn;

/**
 * Base of the Alfresco screen tests: each test runs against its own Alfresco stand-in (stubs/),
 * started on 127.0.0.1 before it and stopped after. Shared steps: keep a server of Alfresco type
 * for alice, open the Share sites entry of the dashboard, read list rows and use their quick
 * actions.
 */
abstract class AlfrescoScreens {

	AlfrescoStandIn standIn;

	@Before
	public void startStandIn() {
		standIn = AlfrescoStandIn.start(0);
	}

	/** Lets the work the test started end within it, against a running stand-in (CmisScreens.settle). */
	@After
	public void stopStandIn() {
		CmisScreens.settle();
		standIn.stop();
	}

	static void waitFor(Callable<Boolean> condition) {
		CmisScreens.waitFor(condition);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves alice's server of Alfresco type (10) as the server edit screen does; the device is online. */
	void saveServer() {
		CmisScreens.online();
		Application app = RuntimeEnvironment.getApplication();
		new ServerDAO(app, ACCDatabaseManager.getDBManager(app).getWDatabase()).insert("Stand-in", standIn.cmisUrl(),
				"alice", "secret", "Main Repository", ServerSchema.SERVER_ALFRESCO, ServerSchema.PASSWORD_TRUE);
	}

	static MainTabActivity launch() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		idle();
		return main;
	}

	/** Clicks a dashboard entry and starts the activity it opens once connected. */
	static <T extends Activity> T open(Activity from, int dashboardId, Class<T> type) {
		from.findViewById(dashboardId).performClick();
		return next(from, type);
	}

	/** Waits for the activity that from starts, then starts it. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return controller(from, type).get();
	}

	static <T extends Activity> ActivityController<T> controller(Activity from, Class<T> type) {
		Intent started = started(from);
		assertEquals(type.getName(), started.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, started).setup();
		idle();
		return controller;
	}

	/** Waits for the intent that from starts. */
	static Intent started(final Activity from) {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	static AlfrescoRepository repository() {
		return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(RuntimeEnvironment.getApplication())
				.getActiveRepository();
	}

	/** The dashboard of Share sites for alice, from the app's start. */
	AlfrescoDashBoardActivity shareSites() {
		saveServer();
		return open(launch(), R.id.dashboard_alfresco_share, AlfrescoDashBoardActivity.class);
	}

	/** The dashboard with the site at this position of the spinner chosen (0 Engineering, 1 Marketing). */
	AlfrescoDashBoardActivity site(int position) {
		AlfrescoDashBoardActivity dashboard = shareSites();
		final Spinner sites = (Spinner) dashboard.findViewById(R.id.shareSitelist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sites.getAdapter() != null;
			}
		});
		sites.setSelection(position);
		return dashboard;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The list of the fragment in the titles pane once it shows at least min rows. */
	static ListView list(final FragmentActivity activity, final int min) {
		final ListView[] list = new ListView[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListFragment f = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.titles);
				list[0] = f == null || f.getView() == null ? null : f.getListView();
				return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() >= min
						&& list[0].getChildCount() >= min;
			}
		});
		return list[0];
	}

	/** The list view with this id once it shows at least min rows. */
	static ListView shown(final Activity activity, final int id, final int min) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) activity.findViewById(id);
				return list != null && list.getAdapter() != null && list.getChildCount() >= min;
			}
		});
		return (ListView) activity.findViewById(id);
	}

	/** The top texts of an adapter's rows. */
	static List<String> rows(AdapterView<?> list) {
		return rows(list, R.id.toptext);
	}

	/** The texts of the view with this id in an adapter's rows. */
	static List<String> rows(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			texts.add(String.valueOf(((TextView) row.findViewById(textId)).getText()));
		}
		return texts;
	}

	/** The button with this text in the view tree of root. */
	static Button button(View root, CharSequence text) {
		if (root instanceof Button && text.toString().equals(((Button) root).getText().toString())) {
			return (Button) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			Button b = button(((ViewGroup) root).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	static Button button(Activity activity, int textId) {
		return button(activity.getWindow().getDecorView(), activity.getText(textId));
	}

	/** Taps the icon of a shown row, then the button of its quick action pop-up with this text. */
	static Button quickAction(ListView list, int position, int textId) {
		return quickAction(list, position, R.id.icon, textId);
	}

	static Button quickAction(ListView list, int position, int iconId, int textId) {
		list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(iconId).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return button(popup.getContentView(), list.getContext().getText(textId));
	}

	/** Clicks a shown row as the user does. */
	static void click(ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle();
	}
}
