package atcc.content.center.images;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.database.Cursor;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import atcc.content.center.common.mimetype.MimetypeUtils;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.File;
import java.io.IOException;

/**
 * Loads the properties of an image file/folder in image tab
 */
public class ImagePropertiesActivity extends Activity {
	
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.image_properties);
		// Callers must pass the "file" extra; file is used without a null check below.
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			if(extra.getString("file") !=null){
				file=new File(extra.getString("file"));
			}
		}
		// The media store may index the file under its /mnt path
		File mntFile = file;
		if(file.exists()){
			// For example, "/sdcard/DCIM/a.jpg" becomes "/mnt/sdcard/DCIM/a.jpg", used only when
			// that file exists.
			String filepath= "/mnt"+file.getPath();
			File newnontouchedfile=new File(filepath);
			if(newnontouchedfile.exists()){
				mntFile =newnontouchedfile;
			}else{
				filepath=file.getAbsolutePath();
			}
		}
		// The DATA column must equal the path exactly, so a path under a different mount prefix
		// finds no row.
		String whereClause =  MediaStore.Images.Media.DATA  + "= ?";
		Cursor actualimagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null,
				whereClause,
				new String[] { mntFile.getPath() },
				null);
		// No matching media row means the file is not an indexed image, so the generic file layout
		// below is used instead.
		if(actualimagecursor.getCount()>0){
			setContentView(R.layout.image_properties);
			actualimagecursor.moveToFirst();
			// Stays all zeros when the file has no GPS tags, so 0.0 is then shown for both
			// coordinates.
			float output[] = new float[9];
			ExifInterface exif = null;
			try {				
				// EXIF is read from the path as passed, not from the /mnt variant used for the
				// query.
				exif = new ExifInterface(file.getPath());
				exif.getLatLong(output);					
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// set the left drawable (icon)
			getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.mimetype_image_normal);
			
			// Set name property				
			int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE);
			String value = actualimagecursor.getString(actual_image_column_index);
			((TextView) findViewById(R.id.prop_name)).setText(value);
			
			// Set type property 				
		    actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE);
		    value = actualimagecursor.getString(actual_image_column_index);
		    ((TextView) findViewById(R.id.prop_mimetype)).setText(value);
		    
		    ((TextView) findViewById(R.id.prop_path)).setText(file.getPath());
		    
		    // Set date taken property
		    actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN);
		    long valueL = actualimagecursor.getLong(actual_image_column_index);
		    ((TextView) findViewById(R.id.prop_taken)).setText(IOUtils.formatDate(this, valueL));
			    
		    // Set size property 				
		    actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
		    long valueI = actualimagecursor.getLong(actual_image_column_index);
		    ((TextView) findViewById(R.id.prop_size)).setText(StorageUtils.convertAndFormatSize(this, valueI));			    
		    
		    // Set latitude position property 				
		    actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LATITUDE);
		    // The latitude shown is output[0] from EXIF, not this column.
		    Double valueD = actualimagecursor.getDouble(actual_image_column_index);	
		    String latitude = (valueD != 0) ? valueD.toString() : "";
		    ((TextView) findViewById(R.id.prop_position_latitude)).setText(Float.toString(output[0]));
		    
		    // Set longitude property 				
		    actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LONGITUDE);
		    valueD = actualimagecursor.getDouble(actual_image_column_index);	
		    String longitude = (valueD != 0) ? valueD.toString() : "";
		    ((TextView) findViewById(R.id.prop_position_longitude)).setText(Float.toString(output[1]));
		    
		    if (exif != null) {
		    	((TextView) findViewById(R.id.prop_make)).setText(exif.getAttribute(ExifInterface.TAG_MAKE));
		    	((TextView) findViewById(R.id.prop_model)).setText(exif.getAttribute(ExifInterface.TAG_MODEL));
		    	((TextView) findViewById(R.id.prop_resolution)).setText(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)+ "x" + exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
		    }
		    
		    ((TextView) findViewById(R.id.prop_read)).setText(getLabelforBoolean(file.canRead()));
			((TextView) findViewById(R.id.prop_write)).setText(getLabelforBoolean(file.canWrite()));
			((TextView) findViewById(R.id.prop_hide)).setText(getLabelforBoolean(file.isHidden()));

		    stopManagingCursor(actualimagecursor);
		    actualimagecursor.close();
		    
		}else{	
			// Fallback for folders and files without a media store row.
			setContentView(R.layout.file_properties);	
			// set name as type icon property
			String mime = MimetypeUtils.getMimetype(this, file).getMimeType();
			// A known MIME type picks its own icon; otherwise the icon falls back to folder or
			// plain file.
			if (mime != null && mime.length() != 0)
				getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
						MimetypeUtils.getIcon(this, mime));
			else if (file.isDirectory()) {				
				mime = (String) getText(R.string.type_folder);	
				getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
						R.drawable.mimetype_folderopen_normal);
			}
			else {
				mime = (String) getText(R.string.type_file);	
				getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
						R.drawable.mimetype_file_normal);				
			}
			
			// Set name property
			((TextView) findViewById(R.id.prop_name)).setText(file.getName());
			// Set type property
			((TextView) findViewById(R.id.prop_type)).setText(MimetypeUtils.getType(this, file));
			// Set path property
			((TextView) findViewById(R.id.prop_path)).setText(file.getPath());
			// Set mimeType property
			((TextView) findViewById(R.id.prop_mimetype)).setText(mime);
			// Set size property
			if (file.isDirectory()) {
				((TextView) findViewById(R.id.prop_size)).setText(getText(R.string.no_metadata));
			} else {
				((TextView) findViewById(R.id.prop_size)).setText(StorageUtils.convertAndFormatSize(this, file.length())); 
				// The folder-content row only applies to folders.
				findViewById(R.id.row_prop_foldercontent).setVisibility(View.GONE);
			}
			
			// Set modification date property
			((TextView) findViewById(R.id.prop_modified)).setText(IOUtils.getModificationDate(this, file));
			
			// Set permissions property

			((TextView) findViewById(R.id.prop_read)).setText(getLabelforBoolean(file.canRead()));
			((TextView) findViewById(R.id.prop_write)).setText(getLabelforBoolean(file.canWrite()));
			((TextView) findViewById(R.id.prop_hide)).setText(getLabelforBoolean(file.isHidden()));
		}
	}
	
	/**
	 * Maps a flag to the localized yes or no label.
	 */
	private String getLabelforBoolean(boolean is){
		if(is)
			return (String) getText(R.string.yes);
		else
			return (String) getText(R.string.no);
	}
}
