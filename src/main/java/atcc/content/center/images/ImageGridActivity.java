package atcc.content.center.images;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.fe.FileExplorerActivity;

import java.io.File;
import java.io.IOException;

/**
 * @brief Renders the image grid view by default in the image tab. 
 * Renders the context menu for an image entry.
 * Shows the large image view when an image is clicked.
 */
public class ImageGridActivity extends Activity{	
	
	/**
	 * Backs the grid; the grid positions are the row positions of this image query.
	 */
	private Cursor imagecursor;
	private GridView gridView;
	private ImageAdapter imageAdapter;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.common_image_grid);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnCreateContextMenuListener(this);
        gridView.setOnItemClickListener(new ImageSelectedListener());
        init_phone_image_grid();
	}	
	      
	/***
	 * Loads the Cursor, populates the GridView if the cursor is not empty
	 */
	private void init_phone_image_grid() {
		try {
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String [] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}; 
			// managedQuery lets the activity manage this cursor along with its own lifecycle.
			imagecursor = managedQuery(uri, projection, null, null,null);		
			if(imagecursor!=null){ 				
				imageAdapter = new ImageAdapter(ImageGridActivity.this, R.layout.common_image_grid_row, imagecursor);
				gridView.setAdapter(imageAdapter);		
			}
		} catch ( Exception e) {
			// Any failure while loading leaves the grid without an adapter and only shows the
			// message.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
  
	/**
	 * Generate the context menu for an image grid item view
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
			// The item ids 0 to 3 must match the cases in onContextItemSelected.
			menu.add(0, 0, 0, getString(R.string.view_large));
			menu.add(0, 1, 0, getString(R.string.properties));
			menu.add(0, 2, 0, getString(R.string.showInMap));
			menu.add(0, 3, 0, getString(R.string.open_folder));
	}
	
	/**
	 * Handles the selection of a context menu action
	 */
	@Override	
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo;
		try {
			// The menu info is only an AdapterContextMenuInfo when the menu comes from the grid;
			// returning false leaves other menus to other handlers.
			menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			return false;
		}
		String [] proj={MediaStore.Images.Media.DATA};
		final Cursor actualimagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				proj,
				null,
				null,
				null);						
		int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// The grid position is used as the row index into the full image query, so both queries
		// must list images in the same order.
		actualimagecursor.moveToPosition(menuInfo.position);		
		String filePath = actualimagecursor.getString(actual_image_column_index);
		actualimagecursor.close();
		
		switch (item.getItemId()) {
			case 0: {
				Intent i = new Intent(this, ImageZoomActivity.class);
		        i.putExtra("file", filePath);
		        startActivity(i);
				return true;
			}
			case 1: {
				Intent i = new Intent(this, ImagePropertiesActivity.class);
		        i.putExtra("file",filePath);
		        startActivity(i);
				return true;
			}
			case 2: {
				File file = new File(filePath);
				float output[] = new float[9];
				try {				
					ExifInterface exif = new ExifInterface(file.getPath());
					// getLatLong leaves output untouched when the file has no GPS tags, so both
					// values stay 0.
					exif.getLatLong(output);					
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A location of exactly 0,0 counts as no location.
				if((output[0] == 0) && (output[1]== 0)){
					MessageUtils.displayMessage(this, R.string.no_geo_metadata);
				}
				else{
					/*
					 * The file name is added as a label to the query
					 * so that the map marker is named with the file name
					 */
					String uri = "geo:0,0?q="+Uri.encode(output[0]+","+output[1]+" ("+file.getName()+")");  
					// For example, the query "48.85,2.35 (a.jpg)" centres the map on the point and
					// labels the marker "a.jpg".
					Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
					startActivity(i);
				}
				return true;
			}
			case 3: {
				Intent intent = new Intent(this, FileExplorerActivity.class);
				// The file explorer receives the image's parent folder, for example "/sdcard/DCIM"
				// for "/sdcard/DCIM/a.jpg".
				intent.putExtra("acc.fileexplorer.utils.LauncherShortcuts",new File(filePath).getParentFile().getPath()); 
				startActivity(intent);
				return true;
			}
		}
		return super.onContextItemSelected(item);
	}
	
	
	/**
	 * @brief Represents the listener when a image entry is clicked
	 */
	protected class ImageSelectedListener implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> viewAdapter, View view, int position, long id) {		
			String [] proj={MediaStore.Images.Media.DATA};
			final Cursor actualimagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					proj,
					null,
					null,
					null);						
			int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Same position-to-row mapping as in onContextItemSelected.
			actualimagecursor.moveToPosition(position);			
			String filePath = actualimagecursor.getString(actual_image_column_index);
			actualimagecursor.close();
			Intent intent = new Intent(ImageGridActivity.this, ImageGalleryActivity.class);
			// The path travels as a file URI; ImageZoomFragment reads it back through
			// getData().getPath().
			intent.setData(Uri.fromFile(new File(filePath))); 
			startActivity(intent); 	
		}		
	}
}
