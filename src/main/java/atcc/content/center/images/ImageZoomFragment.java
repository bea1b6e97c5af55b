/*
 * Fragment form of the zoom screen: onCreateView inflates the layout that matches the platform
 * version, and onActivityCreated builds the matching viewer and adds it to that layout's
 * container. The version test appears in both methods and must agree, since each branch looks up a
 * container id found only in its own layout.
 */
package atcc.content.center.images;

import alfresco.content.center.lite.R;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atcc.content.center.fe.FileExplorerActivity;
import atcc.content.center.images.touch.ImageMultiTouch;

import java.io.File;

public class ImageZoomFragment extends Fragment
{
    public static final String FRAG_TAG = "ImageZoomFragment";
    private File imageFile;
    private ImageMultiTouch imt;
    private ImageScrollerViewer sv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Integer id;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
            id = R.layout.image_touch;
        }
        else
        {
            id = R.layout.image_larger;
        }
        
        // Inflate the layout for this fragment
        return inflater.inflate(id, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // Keep this fragment instance across configuration changes
        setRetainInstance(true);
        
        // Sources of the image path are checked in order, and each later one that is present
        // overrides the earlier: the file explorer's selected file, then the intent's data URI
        // path, then the "file" extra.
        if (getActivity() instanceof FileExplorerActivity)
        {
            imageFile = ((FileExplorerActivity)getActivity()).getSelectedFile();
        }
        if (getActivity().getIntent().getData() != null)
        {
            Uri t = getActivity().getIntent().getData();
            imageFile = new File(t.getPath());
        }
        Bundle extra = getActivity().getIntent().getExtras();
        if (extra != null)
        {
            if(extra.getString("file") !=null)
            {
                imageFile=new File(extra.getString("file"));
            }
        }
        
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
            imt = new ImageMultiTouch(getActivity(), imageFile); //Image touch and move - zoom in-out
            // The container is found through the activity, so the lookup searches the activity's
            // whole view tree rather than only this fragment's view.
            ViewGroup vg = (ViewGroup)getActivity().findViewById(R.id.image_frame_Touch);

            vg.addView(imt);
        }
        else
        {
            sv = new ImageScrollerViewer(getActivity(), imageFile);
            ViewGroup vg = (ViewGroup)getActivity().findViewById(R.id.larger_image);

            vg.addView(sv);
        }  
    }
}
