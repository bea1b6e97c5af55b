package atcc.content.center;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.icommon.database.ServerDAO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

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

	/** The latest shown dialog with this title, or null. */
	public static AlertDialog dialog(final String title) {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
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
				InMemoryServer.url(), "test", password, "A1", 0, 1);
	}

	/**
	 * A connected Wi-Fi network named as a device names it (Robolectric's default networks have no
	 * type name, which ConnectivityUtils reads).
	 */
	public static void online() {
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

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
