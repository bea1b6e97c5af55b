/*
 * Shows drawable labels as icons in a grid, resolving each label to a resource id by name. getView
 * stores the current label in the item field before updating the view, and updateControlIcon reads
 * that field, so the two calls must stay in this order.
 */
package atcc.content.center.common.mimetype;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import atcc.content.center.common.utils.ui.ImageViewHolder;

import java.util.ArrayList;

public class MimeTypeIconAdapter extends ArrayAdapter<String>
{
	private Context context;
	private String item;
	
    public MimeTypeIconAdapter(Context context, int textViewResourceId, ArrayList<String> mimeTypes)
    {
        super(context, textViewResourceId, mimeTypes);
    	this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v;
        ImageViewHolder vh;
        
        v = this.recycleOrCreateView(convertView, position);
       
    	vh = (ImageViewHolder) v.getTag();

    	item = this.getItem(position);
		this.updateControls(vh, position);
        return v;
    }
    
	private View recycleOrCreateView(View v, Integer position)
	{
		ImageViewHolder vh;
		
		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 // New cells get an ImageViewHolder in their tag; recycled cells reuse theirs.
			 v = vi.inflate(R.layout.common_image_grid_row, null);
			vh = new ImageViewHolder();
		
    		vh.icon = (ImageView) v.findViewById(R.id.icon);
			v.setTag(vh);
		}
		return v;
	}
	
	private void updateControls(ImageViewHolder v, int position)
	{
    	v.icon.setTag(position);
    	this.updateControlIcon(v, position);
	}
	
	private void updateControlIcon(final ImageViewHolder vh, int id)
	{
		try {
			// A label shorter than the "R.drawable." prefix makes substring throw, and the catch
			// then leaves the cell's previous image.
			vh.icon.setImageResource(Mimetype.getRessourceId(this.context, item));
		} catch(Exception e) {
			
		}
	}
}
