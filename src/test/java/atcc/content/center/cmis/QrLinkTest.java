package atcc.content.center.cmis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Intent;

import atcc.content.center.CmisScreens;
import atcc.content.center.InMemoryServer;
import atcc.content.center.common.utils.ui.ActionItemRegistry;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * A repository link read from a QR code opens in the explorer; no scanner app exists here, so the
 * test hands back the scan result as the scanner would.
 */
@RunWith(RobolectricTestRunner.class)
public class QrLinkTest {

	/** Lets the work the test started end within it (see CmisScreens.settle). */
	@After
	public void settle() {
		CmisScreens.settle();
	}

	private static Intent scanned(String contents) {
		return new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_RESULT", contents).putExtra(
				"SCAN_RESULT_FORMAT", "QR_CODE");
	}

	@Test
	public void aScannedFolderLinkOpensTheFolder() {
		final CmisExplorerActivity explorer = CmisScreens.openExplorer();
		explorer.onOptionsItemSelected(new RoboMenuItem(ActionItemRegistry.QRCODE_ID));
		// without a scanner app the integration offers to install one
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		String folder = CmisScreens.objectId(CmisScreens.http("GET", "/A1/path?path=/My_Folder-0-1", null));
		explorer.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
				scanned(InMemoryServer.url() + "/A1/entry?id=" + folder));
		CmisScreens.openReset(explorer, CmisScreens.nextStarted(explorer), "My_Document-1-");
	}

	@Test
	public void aLinkOfAnotherRepositoryOrNoLinkIsRefused() {
		CmisExplorerActivity explorer = CmisScreens.openExplorer();
		explorer.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
				scanned("http://example.org/alfresco/entry?id=1"));
		assertEquals(explorer.getString(R.string.scan_error_repo), ShadowToast.getTextOfLatestToast());
		explorer.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned("just some text"));
		assertEquals(explorer.getString(R.string.scan_error_url), ShadowToast.getTextOfLatestToast());
	}
}
