package atcc.content.center.fe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import atcc.content.center.common.Screens;
import atcc.content.center.common.preferences.PreferenceRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Shared steps of the file explorer tests: files on the storage Robolectric gives, the explorer
 * opened from the dashboard, waiting for loaders and tasks, rows and quick actions.
 */
public class FeTestSupport {

	/** The device storage, mounted. */
	public static File storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Environment.getExternalStorageDirectory();
	}

	public static File write(File folder, String name, byte[] content) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		return file;
	}

	/** Bytes 0 to 255 over and over, line breaks included: a copy that reads lines breaks it. */
	public static byte[] binary() {
		byte[] bytes = new byte[10000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 7);
		}
		return bytes;
	}

	/** The home folder setting, as the settings screen stores it. */
	public static void setHome(File home) {
		Activity any = Robolectric.buildActivity(Activity.class).get();
		PreferenceManager.getDefaultSharedPreferences(any).edit()
				.putString(any.getString(R.string.fileexplorer_home), home.getPath()).commit();
		PreferenceRegistry.getFileExplorerPreferences(any).init(any);
	}

	/** Starts the app, taps the file explorer on the dashboard and opens it at the home folder. */
	public static ActivityController<FileExplorerActivity> openExplorer(File home) throws Exception {
		if (home != null) {
			setHome(home);
		} else {
			home = new File(PreferenceRegistry.getFileExplorerPreferences(RuntimeEnvironment.getApplication())
					.getFolderHome());
		}
		ActivityController<FileExplorerActivity> controller = startExplorer();
		waitForRows(controller.get(), home);
		return controller;
	}

	/** Starts the app and taps the file explorer on the dashboard. */
	public static ActivityController<FileExplorerActivity> startExplorer() {
		return Screens.tap(Screens.dashboard(), R.id.dashboard_sdcard);
	}

	/** The screen the last one started, checked to be that screen, and set up. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Activity activity = Screens.follow(from).get();
		assertEquals(screen, activity.getClass());
		return screen.cast(activity);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.call());
	}

	/** Waits until the explorer shows the folder: its path and the names of its files. */
	public static void waitForRows(final GenericFileExplorerActivity activity, final File folder) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				activity.getCurrentDirFromFragment();
				return folder.equals(activity.getCurrentDir())
						&& new HashSet<String>(names(activity)).equals(visibleNames(folder));
			}
		});
	}

	private static Set<String> visibleNames(File folder) {
		boolean hidden = PreferenceRegistry.getFileExplorerPreferences(RuntimeEnvironment.getApplication())
				.isShowHiddenFile();
		Set<String> names = new HashSet<String>();
		for (String name : folder.list()) {
			if (hidden || !name.startsWith(".")) {
				names.add(name);
			}
		}
		return names;
	}

	public static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** Names of the rows shown, in their order; none when the list is hidden. */
	public static List<String> names(Activity activity) {
		List<String> names = new ArrayList<String>();
		ListView list = list(activity);
		if (list != null && list.getVisibility() == View.VISIBLE && list.getAdapter() != null) {
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				names.add(((File) adapter.getItem(i)).getName());
			}
		}
		return names;
	}

	/** Taps the row of the named file. */
	public static void tap(Activity activity, String name) {
		ListView list = list(activity);
		int position = names(activity).indexOf(name);
		list.performItemClick(row(activity, name), position, position);
		idle();
	}

	public static View row(Activity activity, String name) {
		// A reload started by the screen hides the list for a moment: wait for the row's name
		for (int i = 0; i < 1000 && !names(activity).contains(name); i++) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ListView list = list(activity);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(names(activity).indexOf(name) - list.getFirstVisiblePosition());
	}

	/** Taps the icon of the named row, then the quick action with that label. */
	public static void quickAction(Activity activity, String name, int label) {
		row(activity, name).findViewById(R.id.icon).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Button button = find((ViewGroup) popup.getContentView(), activity.getString(label));
		button.performClick();
		idle();
	}

	/** The button with that label on the screen. */
	public static Button button(Activity activity, int label) {
		return find((ViewGroup) activity.getWindow().getDecorView(), activity.getString(label));
	}

	private static Button find(ViewGroup group, String label) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && label.contentEquals(((Button) child).getText())) {
				return (Button) child;
			}
			if (child instanceof ViewGroup && find((ViewGroup) child, label) != null) {
				return find((ViewGroup) child, label);
			}
		}
		return null;
	}
}
