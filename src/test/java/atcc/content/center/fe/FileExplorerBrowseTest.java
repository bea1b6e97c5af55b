package atcc.content.center.fe;

import static atcc.content.center.fe.FeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

/**
 * D1: the explorer opened from the dashboard browses the device storage.
 */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerBrowseTest {

	@Test
	public void tapEntersAFolderBackGoesUpAndThePathBarJumps() throws Exception {
		File docs = new File(storage(), "Docs");
		write(new File(docs, "Sub"), "inner.txt", "x".getBytes());
		write(docs, "b.txt", "b".getBytes());
		write(docs, ".hidden", "h".getBytes());
		ActivityController<FileExplorerActivity> controller = openExplorer(storage());
		FileExplorerActivity fe = controller.get();
		assertTrue(names(fe).contains("Docs"));

		tap(fe, "Docs");
		waitForRows(fe, docs);
		// Folders first, then files by name; hidden files shown by default
		assertEquals(Arrays.asList("Sub", ".hidden", "b.txt"), names(fe));
		tap(fe, "Sub");
		waitForRows(fe, new File(docs, "Sub"));

		// The path bar names each folder; its "Docs" jumps back there
		ViewGroup tracks = (ViewGroup) fe.findViewById(R.id.tracks);
		View docsItem = null;
		for (int i = 0; i < tracks.getChildCount(); i++) {
			TextView title = (TextView) tracks.getChildAt(i).findViewById(R.id.title);
			if (title != null && title.getText().toString().contains("Docs")) {
				docsItem = tracks.getChildAt(i);
			}
		}
		docsItem.performClick();
		waitForRows(fe, docs);

		fe.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForRows(fe, storage());
		assertFalse(fe.isFinishing());
	}
}
