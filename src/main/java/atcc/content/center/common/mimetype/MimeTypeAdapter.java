/*
 * Shows each Mimetype as a list row with its extension, its type/subtype string and an icon looked
 * up from its drawable label. Views are reused: a new row is inflated only when none is passed in.
 * Its GenericViewHolder is kept in the view tag, so later binds skip findViewById.
 */
package atcc.content.center.common.mimetype;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import atcc.content.center.common.utils.ui.GenericViewHolder;

import java.util.ArrayList;

public class MimeTypeAdapter extends ArrayAdapter<Mimetype>
{
	private final Context context;
	private Mimetype item;
	
    public MimeTypeAdapter(Context context, int textViewResourceId, ArrayList<Mimetype> mimeTypes)
    {
        super(context, textViewResourceId, mimeTypes);
    	this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v;
        GenericViewHolder vh;
        
        v = this.recycleOrCreateView(convertView, position);
       
    	vh = (GenericViewHolder) v.getTag();

    	item = this.getItem(position);
		this.updateControls(vh, item, position);
        return v;
    }
    
	private View recycleOrCreateView(View v, Integer position)
	{
		GenericViewHolder vh;
		
		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 // Inflated without a parent so the list attaches it. The layout is fixed here,
			 // whatever resource id was given to the constructor.
			 v = vi.inflate(R.layout.file_list_row_details_normal, null);
			vh = new GenericViewHolder();
		
    		vh.icon = (ImageView) v.findViewById(R.id.icon);
    		vh.topText = (TextView) v.findViewById(R.id.toptext);
    		vh.bottomText = (TextView) v.findViewById(R.id.bottomtext);
    		vh.bottomText.setSingleLine(false);
    		
	    	v.setTag(vh);
		}

		return v;
	}
	
	private void updateControls(GenericViewHolder v, Mimetype mime, int position)
	{
		if(mime != null ) {
			v.topText.setText(mime.getExtension());
	    	v.icon.setTag(position);
	    	// getRessourceId turns the stored label into a drawable id by name; the icon tag
	    	// stores the row position.
	    	v.icon.setImageDrawable((this.getContext().getResources()).getDrawable(mime.getRessourceId(context)));
			v.bottomText.setText(mime.getMimeType());
		}
	}
	
}
