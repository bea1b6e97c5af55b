package atcc.content.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.ImageLoader;
import atcc.content.center.icommon.database.ServerDAO;
import atcc.content.center.icommon.database.ServerSchema;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Shared steps of the server and CMIS screen tests: waiting for background tasks, finding
 * dialogs, saving a server of the InMemory CMIS server as the edit screen would.
 */
public final class CmisScreens {

	private CmisScreens() {
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the background work of the test (tasks, loaders, thumbnail loads)
	 * has ended and its results have run, so that none of it lands in the next test: Robolectric
	 * runs what is posted to the main looper while it sets the next test up, before that test's
	 * online(), where the network infos have no type name and ConnectivityUtils fails on them.
	 */
	public static void settle() {
		// three quiet checks in a row
		final int[] quiet = { 0 };
		waitFor(() -> (quiet[0] = busy() ? 0 : quiet[0] + 1) == 3);
	}

	private static boolean busy() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		ThreadPoolExecutor loaders;
		try {
			loaders = ReflectionHelpers.getStaticField(Class.forName("android.support.v4.content.ModernAsyncTask"),
					"THREAD_POOL_EXECUTOR");
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		boolean busy = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || loaders.getActiveCount() > 0
				|| !loaders.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// an image loader's thread waits on its queue when it has nothing to load
			busy |= t.getClass().getName().equals(ImageLoader.class.getName() + "$PhotosLoader")
					&& t.getState() != Thread.State.WAITING;
		}
		return busy;
	}

	/** The latest shown dialog with this title (null: a dialog without title), or null. */
	public static AlertDialog dialog(final String title) {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& String.valueOf(title).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	public static AlertDialog waitForDialog(final String title) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog(title) != null;
			}
		});
		return dialog(title);
	}

	/** Saves the InMemory server (workspace A1) with this password; "" means not kept. */
	public static long saveServer(Application app, String password) {
		return new ServerDAO(app, ACCDatabaseManager.getDBManager(app).getWDatabase()).insert("InMemory",
				InMemoryServer.url(), "test", password, "A1", ServerSchema.SERVER_CMIS, ServerSchema.PASSWORD_TRUE);
	}

	/**
	 * A connected Wi-Fi network named as a device names it (Robolectric's default networks have no
	 * type name, which ConnectivityUtils reads), and mounted external storage.
	 */
	public static void online() {
		// mounted storage, so thumbnails go to the external cache and not into the working directory
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/** Starts the screen (with mounted storage, so no cache folder lands in the working directory). */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Saves the server, then connects from the dashboard and returns the explorer on the root folder. */
	public static CmisExplorerActivity openExplorer() {
		online();
		saveServer(RuntimeEnvironment.getApplication(), "test");
		final MainTabActivity main = start(MainTabActivity.class, null);
		main.findViewById(alfresco.content.center.lite.R.id.dashboard_cmis).performClick();
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(main).getNextStartedActivity();
				return next[0] != null;
			}
		});
		CmisExplorerActivity explorer = start(CmisExplorerActivity.class, next[0]);
		waitForRows(explorer, 1);
		return explorer;
	}

	/** The explorer's list once it shows at least this many rows. */
	public static ListView waitForRows(Activity activity, final int rows) {
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
			}
		});
		return list;
	}

	/**
	 * Hands the explorer the "reset" intent a screen started and waits for a row of the folder it
	 * opens (the server lists children in no set order, and other tests add documents to them).
	 */
	public static void openReset(final CmisExplorerActivity explorer, Intent reset, final String rowTitle) {
		assertEquals("reset", reset.getAction());
		ReflectionHelpers.callInstanceMethod(explorer, "onNewIntent", ClassParameter.from(Intent.class, reset));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView rows = (ListView) explorer.findViewById(R.id.listview);
				for (int i = 0; i < rows.getAdapter().getCount(); i++) {
					if (title(rows, i).startsWith(rowTitle)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	public static String title(ListView list, int position) {
		return ((CmisItem) list.getAdapter().getItem(position)).getTitle();
	}

	public static int position(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(title(list, i))) {
				return i;
			}
		}
		throw new AssertionError(title + " not listed");
	}

	/** Taps the row with this title. */
	public static void tap(ListView list, String title) {
		int i = position(list, title);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the quick actions of the row with this title (tap on its icon). */
	public static void quickActions(ListView list, String title) {
		View row = list.getAdapter().getView(position(list, title), null, list);
		row.findViewById(alfresco.content.center.lite.R.id.icon).performClick();
	}

	/** The button of an action in the open quick-action pop-up, or null if it is not shown. */
	public static Button action(int actionId) {
		return action(RuntimeEnvironment.getApplication().getString(ActionItemRegistry.getProperties(actionId)[1]));
	}

	/** The button with this label in the open quick-action pop-up, or null. */
	public static Button action(String label) {
		return find((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), label);
	}

	private static Button find(ViewGroup group, String label) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && label.equals(((Button) child).getText().toString())
					&& child.getVisibility() == View.VISIBLE) {
				return (Button) child;
			}
			if (child instanceof ViewGroup && find((ViewGroup) child, label) != null) {
				return find((ViewGroup) child, label);
			}
		}
		return null;
	}

	/** A request to the InMemory server, as its own set-up (Basic test:test); returns the body. */
	public static String http(String method, String path, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(InMemoryServer.url() + path).openConnection();
			c.setRequestMethod(method);
			c.setRequestProperty("Authorization", "Basic dGVzdDp0ZXN0");
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/atom+xml;type=entry");
				OutputStream out = c.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String text = scanner.hasNext() ? scanner.next() : "";
			in.close();
			return text;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The cmis:objectId of the first entry of an Atom answer. */
	public static String objectId(String entry) {
		String marker = "propertyDefinitionId=\"cmis:objectId\"";
		String rest = entry.substring(entry.indexOf(marker));
		rest = rest.substring(rest.indexOf("<cmis:value>") + 12);
		return rest.substring(0, rest.indexOf('<'));
	}

	/**
	 * Creates a text document of VersionableType in the folder at this path, checked out when
	 * asked (the server's own set-up for the version jobs).
	 */
	public static String createVersionable(String folderPath, String name, boolean checkOut) {
		String folder = objectId(http("GET", "/A1/path?path=" + folderPath, null));
		String ns = "xmlns:atom=\"http://www.w3.org/2005/Atom\" xmlns:cmis=\"http://docs.oasis-open.org/ns/cmis/core/200908/\""
				+ " xmlns:cmisra=\"http://docs.oasis-open.org/ns/cmis/restatom/200908/\"";
		String id = objectId(http("POST", "/A1/children?id=" + folder + "&versioningState=major", "<atom:entry " + ns
				+ "><atom:title>" + name + "</atom:title><cmisra:content><cmisra:mediatype>text/plain</cmisra:mediatype>"
				+ "<cmisra:base64>aGVsbG8=</cmisra:base64></cmisra:content><cmisra:object><cmis:properties>"
				+ "<cmis:propertyId propertyDefinitionId=\"cmis:objectTypeId\"><cmis:value>VersionableType</cmis:value></cmis:propertyId>"
				+ "<cmis:propertyString propertyDefinitionId=\"cmis:name\"><cmis:value>" + name
				+ "</cmis:value></cmis:propertyString></cmis:properties></cmisra:object></atom:entry>"));
		if (checkOut) {
			http("POST", "/A1/checkedout", "<atom:entry " + ns + "><cmisra:object><cmis:properties>"
					+ "<cmis:propertyId propertyDefinitionId=\"cmis:objectId\"><cmis:value>" + id
					+ "</cmis:value></cmis:propertyId></cmis:properties></cmisra:object></atom:entry>");
		}
		return id;
	}

	/** The next activity the given one starts, once it has started one. */
	public static Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}
}
