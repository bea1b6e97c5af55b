/*
 * Shows a property sheet for the file whose path arrives in the "file" intent extra, choosing
 * between two layouts by the file's mimetype. Files that are not images show name, type, path,
 * mimetype, size, modification date and read, write and hidden flags. For a folder, the size and
 * content rows are handed to a background FolderUsageTask, which the back key cancels. Images show
 * the image layout instead, with the camera make, model, resolution and GPS position read from
 * EXIF, next to the same flags.
 */
package atcc.content.center.fe;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import atcc.content.center.common.mimetype.Mimetype;
import atcc.content.center.common.mimetype.MimetypeUtils;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.fe.asynctask.FolderUsageTask;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.File;
import java.io.IOException;

/**
 * Displays properties of the selected file.
 * 
 * 
 */
public class FilePropertiesActivity extends Activity {

	private File file;
	private FolderUsageTask ft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature must be requested before any content view is set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);

		setContentView(R.layout.file_properties);

		// retrieving the file to show
		Bundle extra = getIntent().getExtras();
		// The path comes from the "file" extra; when the extras or that key are missing, file
		// stays null.
		if (extra != null)
			if (extra.getString("file") != null)
				file = new File(extra.getString("file"));

		// A null mimetype or any type that is not an image takes the generic layout; only images
		// reach the EXIF layout below.
		Mimetype m = MimetypeUtils.getMimetype(this, file);
		if (m == null || !m.isImage()) {
			setContentView(R.layout.file_properties);
			String mime = "";
			if (m != null) {
				mime = m.getMimeType();
			}
			
			// Picks the mimetype label and window icon. Folders are checked first, then files with
			// no known mimetype get the generic file label, and the rest use their mimetype's own
			// icon.
			if(file.isDirectory()){
				mime = (String)getText(R.string.type_folder);
				getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
					R.drawable.mimetype_folderopen_normal);
				
			} else if (mime==null || mime.length() == 0) {
				mime = (String)getText(R.string.type_file);
				getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
						R.drawable.mimetype_file_normal);
			} else {
				getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
						m.getRessourceId(this));
			}

			TextView name = ((TextView) findViewById(R.id.prop_name));
			name.setText(file.getName());
			TextView type = ((TextView) findViewById(R.id.prop_type));
			type.setText(MimetypeUtils.getType(this, file));
			TextView path = ((TextView) findViewById(R.id.prop_path));
			path.setText(file.getPath());
			TextView mimetype = ((TextView) findViewById(R.id.prop_mimetype));
			mimetype.setText(mime);

			if (file.isDirectory()) {

				// A folder's size is not known up front, so it shows N/A until the
				// FolderUsageTask, given both the size and content views, fills them from the
				// background.
				TextView size = (TextView) findViewById(R.id.prop_size);
				size.setText("N/A");

				TextView songs = (TextView) findViewById(R.id.prop_foldercontent);
				ft = new FolderUsageTask(this, size, songs, file);
				ft.execute(new String[] {});
			} else {
				TextView tv_size = (TextView) findViewById(R.id.prop_size);
				tv_size.setText(StorageUtils.convertAndFormatSize(this,
						file.length()));

				// Plain files hide the folder content row.
				findViewById(R.id.row_prop_foldercontent).setVisibility(View.GONE);
			}

			TextView tv_date = (TextView) findViewById(R.id.prop_modified);
			tv_date.setText(IOUtils.getModificationDate(this, file));

			TextView read = (TextView) findViewById(R.id.prop_read);
			read.setText(getLabelforBoolean(file.canRead()));
			TextView write = (TextView) findViewById(R.id.prop_write);
			write.setText(getLabelforBoolean(file.canWrite()));
			TextView hide = (TextView) findViewById(R.id.prop_hide);
			hide.setText(getLabelforBoolean(file.isHidden()));

		} else {
			setContentView(R.layout.image_properties);
			ExifInterface exif = null;
			// getLatLong writes latitude into output[0] and longitude into output[1] when the
			// image has a GPS position; otherwise both stay 0 and the screen shows 0.0.
			float[] output = new float[9];
			try {
				exif = new ExifInterface(file.getPath());

				exif.getLatLong(output);

			} catch (IOException e) {
				// If the EXIF data can't be read, exif stays null and the camera rows below are
				// skipped.
				e.printStackTrace();
			}
			getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
					R.drawable.mimetype_image_normal);

			TextView name = ((TextView) findViewById(R.id.prop_name));
			name.setText(file.getName());
			TextView mimetype = ((TextView) findViewById(R.id.prop_mimetype));
			mimetype.setText(m.getMimeType());
			TextView path = ((TextView) findViewById(R.id.prop_path));
			path.setText(file.getPath());

			TextView date = (TextView) findViewById(R.id.prop_taken);
			// The taken date shows the file's last modified time, not a date from EXIF.
			date.setText(IOUtils.formatDate(this, file.lastModified()));

			TextView tv_size = (TextView) findViewById(R.id.prop_size);
			tv_size.setText(StorageUtils.convertAndFormatSize(this,
							file.length()));

			TextView latitude = ((TextView) findViewById(R.id.prop_position_latitude));
			latitude.setText(Float.toString(output[0]));

			TextView longitude = ((TextView) findViewById(R.id.prop_position_longitude));
			longitude.setText(Float.toString(output[1]));
			
			// the EXIF data may be unreadable
			if (exif != null) {
				TextView make = ((TextView) findViewById(R.id.prop_make));
				make.setText(exif.getAttribute(ExifInterface.TAG_MAKE));

				TextView model = ((TextView) findViewById(R.id.prop_model));
				model.setText(exif.getAttribute(ExifInterface.TAG_MODEL));

				TextView resolution = ((TextView) findViewById(R.id.prop_resolution));
				// Width and length are joined as width x height, e.g. 640 and 480 give 640x480.
				resolution.setText(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)
						+ "x"
						+ exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
			}
			
			TextView read = (TextView) findViewById(R.id.prop_read);
			read.setText(getLabelforBoolean(file.canRead()));
			TextView write = (TextView) findViewById(R.id.prop_write);
			write.setText(getLabelforBoolean(file.canWrite()));
			TextView hide = (TextView) findViewById(R.id.prop_hide);
			hide.setText(getLabelforBoolean(file.isHidden()));


		}

	}

	/**
	 * Maps a flag to the localized yes or no label used by the read, write and hidden rows.
	 */
	private String getLabelforBoolean(boolean is) {
		if (is) {
			return (String) getText(R.string.yes);
		} else {
			return (String) getText(R.string.no);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back cancels, with interruption, a folder usage task that has not finished; the key
			// event then goes on to the default back handling.
			if (ft != null && ft.getStatus() != AsyncTask.Status.FINISHED) {
				ft.cancel(true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
