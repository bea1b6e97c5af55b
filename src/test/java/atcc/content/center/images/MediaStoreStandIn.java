/*
 * Content provider that builds a MatrixCursor with one row for each file in the static IMAGES
 * list, which tests fill before registering it. It offers no writes.
 */
package atcc.content.center.images;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the device's media store (authority "media"), which Robolectric lacks: it
 * lists the images the test indexes, with the columns the image screens read.
 */
public class MediaStoreStandIn extends ContentProvider {

	/**
	 * Shared with the tests and not synchronized; list order gives each row's _ID, from 1.
	 */
	public static final List<File> IMAGES = new ArrayList<File>();

	private static final String[] COLUMNS = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_TAKEN,
			MediaStore.Images.Media.SIZE, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE };

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		for (int i = 0; i < IMAGES.size(); i++) {
			File image = IMAGES.get(i);
			// The one selection the screens use is "_data = ?"
			if (args == null || args[0].equals(image.getPath())) {
				String name = image.getName();
				// The title is the name before its last dot, so a name with no dot throws here.
				// The MIME type depends on a case-sensitive ".png" test. Date, latitude and
				// longitude are always 0.
				cursor.addRow(new Object[] { i + 1, image.getPath(), name.substring(0, name.lastIndexOf('.')),
						name.endsWith(".png") ? "image/png" : "image/jpeg", 0L, image.length(), 0d, 0d });
			}
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
