/*
 * Opens About from the dashboard and checks the version text. It then opens Support and checks the
 * intent that each of three buttons starts: a view of the store page, a QR-code share through a
 * barcode scanner app, and a share as text through a chooser. The scanner app exists only because
 * the test registers it with Robolectric's package manager. Each intent is read with
 * getNextStartedActivity right after its click.
 */
package atcc.content.center.common.about;

import static atcc.content.center.common.Screens.dashboard;
import static atcc.content.center.common.Screens.follow;
import static atcc.content.center.common.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Dashboard > About > Support: store page, share the app by QR code (through the barcode scanner
 * app, as the ZXing integration hands it on), share as text.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutShowsTheVersionAndSupportSharesTheApp() throws Exception {
		ActivityController<AboutActivity> about = tap(dashboard(), R.id.dashboard_about);
		// The expected text is the app name followed by " 1.0", so it depends on the version name
		// of the build under test.
		assertEquals(about.get().getString(R.string.app_name) + " 1.0",
				((TextView) about.get().findViewById(R.id.about_text)).getText().toString());
		// Support is taken to be the last child of about_text's parent, so moving that entry
		// elsewhere in the layout breaks this step.
		ViewGroup screen = (ViewGroup) about.get().findViewById(R.id.about_text).getParent();
		screen.getChildAt(screen.getChildCount() - 1).performClick(); // Support
		AboutSupportActivity support = (AboutSupportActivity) follow(about.get()).get();

		support.findViewById(R.id.open_market).performClick();
		Intent store = shadowOf(support).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(support.getString(R.string.market_android_app), store.getDataString());

		// A barcode scanner app is installed
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.encode.EncodeActivity");
		ShadowPackageManager packages = shadowOf(support.getPackageManager());
		// The scanner activity is added with an ENCODE filter in the DEFAULT category, so a lookup
		// for a handler of that action finds it.
		packages.addActivityIfNotPresent(scanner);
		IntentFilter encode = new IntentFilter("com.google.zxing.client.android.ENCODE");
		encode.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(scanner, encode);
		support.findViewById(R.id.share_app).performClick();
		Intent qrCode = shadowOf(support).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.ENCODE", qrCode.getAction());
		// Only the beginning of the shared data is checked, because the package id is appended
		// after it.
		assertTrue(qrCode.getStringExtra("ENCODE_DATA").startsWith("http://market.android.com/details?id="));

		support.findViewById(R.id.share_client).performClick();
		Intent chooser = shadowOf(support).getNextStartedActivity();
		// share_client starts a chooser, and the share intent itself is the chooser's
		// EXTRA_INTENT.
		Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(support.getString(R.string.about_share_application_text), text.getStringExtra(Intent.EXTRA_TEXT));
	}
}
