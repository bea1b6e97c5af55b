/*
 * A Robolectric test of FilePropertiesActivity opened from the explorer's properties quick action
 * on a folder. The folder's content counts and total size are filled in asynchronously, so the
 * test polls until the count appears. The size must handle more than 2 GiB.
 */
package atcc.content.center.fe;

import static atcc.content.center.fe.FeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Properties of a folder, with its usage counted in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePropertiesTest {

	@Test
	public void folderPropertiesCountItsContentAndSizesPast2GiB() throws Exception {
		File stats = new File(storage(), "Stats");
		write(new File(stats, "Sub"), "small.txt", new byte[100]);
		// A sparse 3 GiB file: no disk space taken, its length is what counts
		RandomAccessFile big = new RandomAccessFile(new File(stats, "big.iso"), "rw");
		// 3L makes the product a long: 3 × 1024³ = 3,221,225,472, which is past Integer.MAX_VALUE
		// (2,147,483,647) and would overflow as an int.
		big.setLength(3L * 1024 * 1024 * 1024);
		big.close();
		FileExplorerActivity fe = openExplorer(storage()).get();

		quickAction(fe, "Stats", R.string.properties);
		Intent open = shadowOf(fe).getNextStartedActivity();
		FilePropertiesActivity properties = Robolectric.buildActivity(FilePropertiesActivity.class, open).setup().get();
		TextView content = (TextView) properties.findViewById(R.id.prop_foldercontent);
		TextView size = (TextView) properties.findViewById(R.id.prop_size);
		// The count text stays empty or different until the background count ends, so the test
		// waits for the leading "1 ".
		waitUntil(() -> content.getText().toString().startsWith("1 "));
		// Counting goes below the top level: one folder (Sub) and two files (small.txt inside Sub,
		// plus big.iso).
		assertEquals("1 " + fe.getString(R.string.type_folder) + " | 2 " + fe.getString(R.string.type_file),
				content.getText().toString());
		// 3,221,225,472 + 100 bytes are shown as "3 GB", so the sparse length is counted and the
		// total does not wrap.
		assertEquals("3 GB", size.getText().toString());
		assertEquals("Stats", ((TextView) properties.findViewById(R.id.prop_name)).getText().toString());
	}
}
