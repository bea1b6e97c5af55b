/*
 * Shows one picture at full size in an image switcher, above a strip of thumbnails of the JPEG and
 * PNG files in a folder. That folder comes from the data URI of the launching intent. onCreate
 * fills fileList through getFiles and shares the same list with the inner adapter. Clicks, flings
 * and a state restore all show a picture through ImageLoader.DisplayFullImage with its index, and
 * onFling reads the current index back from the switcher's image_position tag. A context menu on
 * the thumbnails opens zoom, properties or a map from EXIF coordinates. Across a configuration
 * change only the index is kept.
 */
package atcc.content.center.images;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import atcc.content.center.ACCApplication;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ImageLoader;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Picture gallery.
 */
public class ImageGalleryActivity extends Activity implements ViewSwitcher.ViewFactory, GestureDetector.OnGestureListener{

	/**
	 * Set by the switcher's touch listener just before the event goes to the gesture detector, so
	 * it is set by the time onFling runs.
	 */
	private ImageSwitcher view; //The view that fliped
	// -------------------------
	// ---- Private fields -----
	// -------------------------
	private File selectedFile;
	/**
	 * Fed only by the switcher's touch listener, with this activity as its listener.
	 */
	private GestureDetector gestureScanner;
	/**
	 * The same instance is handed to ImageFileAdapter, so the adapter and the fling logic index
	 * the same files.
	 */
	protected ArrayList<File> fileList = new ArrayList<File>();
	/**
	 * Index of the picture shown, kept across a configuration change by
	 * onRetainNonConfigurationInstance.
	 */
	private int position;
	private ImageSwitcher mSwitcher;
	private Gallery g;
	private ImageLoader imageLoader;

	// -----------------------
	// ---- Initialisation ----
	// -----------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Init
		super.onCreate(savedInstanceState);
		this.imageLoader = new ImageLoader(this);
		gestureScanner=new GestureDetector(this);
		//Get what was clicked
		if (getIntent().getData()!= null){
			Uri t = getIntent().getData();
			// If the path is a folder, its first picture is selected. If it is a file, its
			// folder's pictures are listed and the file itself stays selected.
			selectedFile = new File(t.getPath());
			if (selectedFile.isDirectory()){
				getFiles(selectedFile);
				// A folder with no pictures leaves selectedFile null, which leads to the empty
				// message below.
				if (!fileList.isEmpty())
				selectedFile = fileList.get(0);
				else selectedFile= null;
			}else 	getFiles(selectedFile.getParentFile());
		}
		
		// Init the view
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested before this, because Android takes window features
		// only before the content is set.
		this.setContentView(R.layout.image_switcher);
		
		//Init the switcher.
		mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,android.R.anim.slide_in_left));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,android.R.anim.slide_out_right));
		mSwitcher.setDrawingCacheEnabled(true);
		mSwitcher.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				view= (ImageSwitcher) v;
				return gestureScanner.onTouchEvent(event);
			}
		});
		
		//Init the gallery info.
		g = (Gallery) findViewById(R.id.gallery);
	    // The adapter gets this activity's loader, so thumbnails and full pictures use one loader.
	    g.setAdapter(new ImageFileAdapter(this,fileList,imageLoader));

	    g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView parent, View v, int position, long id) {
	        	//Picture's selection
	        	ImageGalleryActivity.this.position = position ;
	        	// Records the clicked index so that a later configuration change keeps it.
	        	imageLoader.DisplayFullImage(fileList.get(position).getPath(), ImageGalleryActivity.this, mSwitcher, position);
	        }
	    });
	    // Recover state if needed
		if(getLastNonConfigurationInstance()!=null) {
			// The index comes back from onRetainNonConfigurationInstance. The bitmap comes from
			// the application object, and the tag is set again so flings keep working.
			position = (Integer) getLastNonConfigurationInstance();
			g.setSelection(position);
			mSwitcher.setImageDrawable(new BitmapDrawable(((ACCApplication)this.getApplicationContext()).getImageBm()));
			mSwitcher.setTag(R.string.image_position, position);
			findViewById(R.id.empty).setVisibility(View.GONE);
		} else if(selectedFile!=null){
			// indexOf gives -1 if the opened file is not one the extension filter kept.
			position = fileList.indexOf(selectedFile);
			g.setSelection(position);
			imageLoader.DisplayFullImage(selectedFile.getPath(), this, mSwitcher, position);
			findViewById(R.id.empty).setVisibility(View.GONE);
		} else {
			// Display message
			g.setVisibility(View.GONE);
			mSwitcher.setVisibility(View.GONE);
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
		}
	    
 	    // Init action buttons
        registerForContextMenu(g);
	}
        
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The item ids 0, 1 and 2 are the cases matched in onContextItemSelected.
        menu.add(0, 0, 0, getString(R.string.view_large)); // View large
        menu.add(0, 1, 0, getString(R.string.properties)); // Properties
        menu.add(0, 2, 0, getString(R.string.showInMap)); // Show in map
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            // A menu not raised from an adapter view has no position, so the item is not handled.
            return false;
        }
        switch (item.getItemId()) {
        case 0: // View large
            Intent intent = new Intent(ImageGalleryActivity.this, ImageZoomActivity.class);
            // Both target activities receive the picture's path under the key file.
            intent.putExtra("file", fileList.get(info.position).getPath());
            startActivity(intent);
            return true;
        case 1: // Properties
            intent = new Intent(ImageGalleryActivity.this, ImagePropertiesActivity.class);
            intent.putExtra("file", fileList.get(info.position).getPath());
            startActivity(intent);
            return true;
        case 2: // view in map
        	File f = fileList.get(info.position);
        	// getLatLong fills only the first two entries, with latitude and longitude, and leaves
        	// the array at zero when tags are missing or reading fails.
        	float[] latlong = new float[9];
            try {
				ExifInterface exif = new ExifInterface(f.getPath());
	        	exif.getLatLong(latlong);
			} catch (IOException e) {
				e.printStackTrace();
			}
            // Both zero means no coordinates were read, whether the tags are missing or the
            // IOException was caught.
            if(latlong[0]==0 && latlong[1]==0) {
    			MessageUtils.displayMessage(ImageGalleryActivity.this,
    					R.string.no_geo_metadata);
            } else {
            	// Example: latitude 48.85 and longitude 2.35 for "a.jpg" give
            	// the query "48.85,2.35 (a.jpg)", encoded in the URI.
            	String uriString = "geo:0,0?q="+Uri.encode(latlong[0]+","+latlong[1]+" ("+f.getName()+")");
        		// A geo URI with a query lets any map app that handles ACTION_VIEW show the
        		// labelled point.
        		startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriString)));
            }
        	return true;
        default:
            return super.onContextItemSelected(item);
        }
    }

    public class ImageFileAdapter extends BaseAdapter {

    	private Context mContext;
    	//The files displayed
    	private ArrayList<File> fileList;
    	// The attributes for view formatting.
    	private int mGalleryItemBackground;

    	public ImageFileAdapter(Context c,ArrayList<File> files,ImageLoader img) {
    		mContext = c;
    		fileList = files;
    		// The inner class has no imageLoader field, so this assigns the outer activity's
    		// field.
    		imageLoader = img;

    		// The first attribute of the ImageViewerGallery style gives the item background, and 0
    		// means none.
    		TypedArray typedArray = obtainStyledAttributes(R.styleable.ImageViewerGallery);
    		mGalleryItemBackground = typedArray.getResourceId(0, 0);
    		typedArray.recycle();
    	}

    	public int getCount() {
    		return fileList.size();
    	}

    	public Object getItem(int position) {
    		return position;
    	}

    	public long getItemId(int position) {
    		return position;
    	}

    	public View getView(int position, View convertView, ViewGroup parent) {
    		// A new view is built on every call, and convertView is never reused.
    		ImageView i = new ImageView(mContext);
    		// This guard covers an empty list; otherwise the position is taken to be within
    		// fileList.
    		if (!fileList.isEmpty()){
    			i.setTag(R.string.fe_thumbnails, fileList.get(position).getPath());
    			imageLoader.DisplayImage(fileList.get(position).getPath(), i);
    		}
    		i.setAdjustViewBounds(true);
    		i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, 
    				       									   Gallery.LayoutParams.MATCH_PARENT));
    		i.setScaleType(ImageView.ScaleType.FIT_XY);
    		i.setBackgroundResource(mGalleryItemBackground);


    		return i;
    	}

    }

	@Override
	public View makeView() {
	    // The switcher calls this factory for each of its two views: black background, picture
	    // fitted and centred.
	    ImageView i = new ImageView(this);
	    i.setBackgroundColor(0xFF000000);
	    i.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    i.setLayoutParams(new FrameLayout.LayoutParams(
	            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	    return i;
	}
	
	/**
	 * The list is cleared first, so a path that is not a folder, or an unreadable folder, leaves
	 * it empty. The order is whatever listFiles returns.
	 */
	private void getFiles(File f) {
		fileList.clear();
        final boolean isDir = f.isDirectory();
        // Keep only the pictures of the directory
        try {
        if(isDir) {
            File[] childs = f.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					// The test is case-insensitive on the path suffix, so PHOTO.JPG and image.png
					// both pass.
					return pathname.getPath().toLowerCase().endsWith("jpeg")||
							pathname.getPath().toLowerCase().endsWith("jpg")||
							pathname.getPath().toLowerCase().endsWith("png") ;
				}
			});
            if(childs!=null) {
	            // Add each
                for (File child : childs) {
                	fileList.add(child);
                }
            }
        }
        }catch (Exception e) {
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true lets the detector go on to report flings for this touch.
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only flings that start on the switcher change the picture.
		if (view.equals(mSwitcher)){
			// A leftward fling faster than 1500 pixels per second moves forward. For example, with
			// tag 3 and 5 files, 4 < 5, so index 4 slides in from the right.
			if(velocityX<-1500){
				Integer t =(Integer) view.getTag(R.string.image_position);
				if (t+1 < fileList.size()){
					mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.slide_in_right));
					mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.slide_out_left));
					imageLoader.DisplayFullImage(fileList.get(t+1).getPath(), this, mSwitcher,t+1);
					g.setSelection(t+1);
					position= t + 1;
				}
			} else if(velocityX > 1500)
			{
				Integer t =(Integer) view.getTag(R.string.image_position);
				// Going back stops at index 0, and the slide direction is reversed.
				if (t>0){
					mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,android.R.anim.slide_in_left));
					mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,android.R.anim.slide_out_right));
					imageLoader.DisplayFullImage(fileList.get(t-1).getPath(), this, mSwitcher,t-1);
					g.setSelection(t-1);
					position= t -1;
				}
			}				
		}

		return true;
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Clearing the drawable and detaching its callback stops the old view from being
		// referenced after recreation. Only the index is returned, and onCreate reloads the bitmap
		// from the application object.
		mSwitcher.setImageDrawable(null);
		if (((ImageView)mSwitcher.getCurrentView()).getDrawable()!=null)
		((ImageView)mSwitcher.getCurrentView()).getDrawable().setCallback(null);
		return position;
	}
	
}
