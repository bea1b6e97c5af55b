/*
 * Test helpers that move through the app's screens the way a user would. dashboard builds the main
 * tab activity. tap clicks a view, and follow builds the activity from the intent the last screen
 * started. tapPreference clicks the list row that holds a preference. Each step idles the main
 * looper, so posted work runs before the next step. follow loads the class named in the intent's
 * component, so it handles only explicit intents.
 */
package atcc.content.center.common;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import atcc.content.center.MainTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: walks the app's screens as a user does (taps, the activity a tap starts, preference
 * rows).
 */
public final class Screens {

	public static void idle() {
		// Runs every task queued on the main looper so far.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static MainTabActivity dashboard() {
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Taps the view and opens the screen that the tap started. */
	public static <T extends Activity> ActivityController<T> tap(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		return follow(from);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> follow(Activity from) {
		// Takes the intent that the screen started from Robolectric's record of started
		// activities.
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			// The class comes from the intent's component name; the cast to T is unchecked, so the
			// type the caller asks for must match it.
			Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
			idle();
			return controller;
		} catch (ClassNotFoundException e) {
			// A class that cannot be loaded becomes a test failure rather than a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	/** Taps the row of the preference with that key. */
	public static void tapPreference(PreferenceActivity screen, int keyId) {
		// The preference is looked up by its key string; adapter rows are then compared with it by
		// identity.
		Object preference = screen.findPreference(screen.getString(keyId));
		ListView list = screen.getListView();
		// Idles before the adapter is read so the rows are in place.
		idle();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == preference) {
				// Passes a freshly built row view, its position and its id, as a real tap on that
				// row would.
				list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
				idle();
				return;
			}
		}
		// Fails the test when no row holds the preference, for example when the key belongs to
		// another screen.
		fail("no row for " + screen.getString(keyId));
	}

	/**
	 * Depth-first search for the first EditText in the tree; returns null when there is none.
	 */
	public static EditText firstEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
