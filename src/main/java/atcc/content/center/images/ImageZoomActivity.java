/*
 * Opens a full-screen viewer for the image path in the "file" extra, choosing the view by platform
 * version: above API level 7 (ECLAIR_MR1) an ImageMultiTouch goes into the image_touch layout,
 * otherwise an ImageScrollerViewer goes into image_larger. The viewer is added only after
 * setContentView, because its container is looked up in the newly set layout.
 */
package atcc.content.center.images;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import atcc.content.center.images.touch.ImageMultiTouch;

import java.io.File;

/**
 * @brief Creates and renders the image full screen view with zoom-in and zoom-out feature.
 */
public class ImageZoomActivity extends Activity{	
	
	private File imageFile;
	private ImageMultiTouch imt;
	private ImageScrollerViewer sv;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	Bundle extra = getIntent().getExtras();
    	if (extra != null) {
    		if(extra.getString("file") !=null){
    			imageFile=new File(extra.getString("file"));
    		}
    	}
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){   	
        	imt=new ImageMultiTouch(this,imageFile); //Image touch and move - zoom in-out 
            setContentView(R.layout.image_touch);    
            ViewGroup vg=(ViewGroup)findViewById(R.id.image_frame_Touch);
            vg.addView(imt);    	
        }
        else{        	
             sv = new ImageScrollerViewer(this,imageFile);       
             setContentView(R.layout.image_larger);           
             ViewGroup vg = (ViewGroup)findViewById(R.id.larger_image);
             vg.addView(sv);
        }  
	}      
}
