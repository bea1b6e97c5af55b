/*
 * Builds and sizes the row or cell views that file adapters display. recycleOrCreateView returns a
 * recycled view untouched, or inflates a layout chosen from the view-type argument, the caller's
 * state or the saved custom view preferences, and caches its child views in a GenericViewHolder
 * stored as the view tag. generateDimensionIcon and generateDimensionFont then resize that
 * holder's icon, count circle and texts. The sizes come either from numeric custom preference
 * strings or from dimension resources picked by the common icon-size preference. Both sizing
 * methods read the holder's fields directly, so they need a holder built by recycleOrCreateView.
 */
package atcc.content.center.common.utils;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import atcc.content.center.common.preferences.CustomViewPreferences;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.ui.GenericViewHolder;
import atcc.content.center.common.utils.ui.GenericViewType;

public class AdapterUtils {
	
	/**
	 * Sentinel for the state argument: DEFAULT lets dataView decide the layout, and any other
	 * value is itself used as the view type.
	 */
	public static final Integer DEFAULT =0;
	public static final Integer CUSTOM =1;
	
	public Integer state =DEFAULT;

	
	/**
	 * Recycling view or creating a new one with layout inflater.
	 *  The holder is stored as the tag of the view
	 * @param context
	 * @param view
	 * @param position
	 * @param dataView = id.generic, 1=icon.grid , 2 = icon.list.detail , 3 = icon.list
	 * @return view
	 */
	
	public static View recycleOrCreateView(Context context, View view, Integer position, int dataView){
		// Delegates with DEFAULT state, so a CUSTOM dataView falls back to the view type stored in
		// the custom preferences.
		return recycleOrCreateView(context, view, position, dataView, DEFAULT);
	}
	
	
	/**
	 * A non-null view is returned as is, on the assumption that its tag already holds the holder
	 * from an earlier call; only a null view is inflated and tagged.
	 */
	public static View recycleOrCreateView(Context context, View view, Integer position, int dataView, int STATE){
			
		if (view == null){ //If there aren't any view to cycling
			
		    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    /* state */
		    int tempdataView=dataView;
		    // Example: with STATE DEFAULT and dataView CUSTOM, the saved custom view type is read;
		    // any STATE other than DEFAULT replaces dataView entirely; otherwise dataView is used
		    // unchanged.
		    if (( STATE==DEFAULT ) && (GenericViewType.CUSTOM==dataView)) {
		        CustomViewPreferences custom_view = PreferenceRegistry.getCustomViewPreferences(context);
		        tempdataView = custom_view.getViewType() ;
		    }else if (STATE!=DEFAULT) {
		        tempdataView =STATE ;
		    }
		    
		    //Selection of layout to set at the view and store the layout and the holder (for cycling) 
		    switch (tempdataView){
		        case GenericViewType.GRIDVIEW: view = inflater.inflate(R.layout.file_grid_row_normal, null);break;
		        case GenericViewType.DETAILSVIEW: view = inflater.inflate(R.layout.file_list_row_details_normal, null);break;
		        case GenericViewType.LISTVIEW: view = inflater.inflate(R.layout.file_list_row_normal, null);break;
		        // Any value that matches none of the three known view types is treated as a layout
		        // resource id and inflated directly, so a caller can pass its own layout through
		        // dataView or STATE.
		        default :view = inflater.inflate(tempdataView, null);break;
		    }

		    // sets a new holder for the given view
		    GenericViewHolder vh = new GenericViewHolder();
		    // Lookups return null for ids the inflated layout lacks, so which holder fields are
		    // filled depends on the layout chosen above.
		    vh.icon = (ImageView) view.findViewById(R.id.icon);
			vh.topText = (TextView) view.findViewById(R.id.toptext);
			vh.fl = (FrameLayout) view.findViewById(R.id.show_files);
			vh.circle = (ImageView) view.findViewById(R.id.circle);
			vh.nbFiles = (TextView) view.findViewById(R.id.nbfiles);
			vh.statut = (ImageView) view.findViewById(R.id.statut);
			
			// Only the details layout gets its bottom text looked up; the non-custom path of
			// generateDimensionFont checks it for null before sizing it.
			if (GenericViewType.DETAILSVIEW==tempdataView) vh.bottomText = (TextView) view.findViewById(R.id.bottomtext);
		    // Storing the holder as the tag lets later calls with this recycled view skip both
		    // inflation and the lookups.
		    view.setTag(vh);
		    
			}
		return view;
	}
	
	 /* Controlle the dimension of modified element */
	
	public static void generateDimensionIcon(Context context, GenericViewHolder vh,
			int dataView, CustomViewPreferences custom_view){
		
		// Starting values are the large resources, and they stay in effect when the size
		// preference matches no case below.
		int iconDimension=R.dimen.icon_size_l, nbFileDimension=R.dimen.circle_text_l, circleDimension=R.dimen.circle_l;
		// Bounds adjustment and visibility are reset first, because a recycled holder may still
		// carry the hidden circle or the XXL setting from its earlier use.
		vh.icon.setAdjustViewBounds(true);
		vh.circle.setVisibility(View.VISIBLE);
		vh.nbFiles.setVisibility(View.VISIBLE);
		    /* calculate parameters for state "custom" */
	    if (GenericViewType.CUSTOM==dataView){
	        // Custom sizes are stored as strings and parsed as plain integers, so a non-numeric
	        // preference throws NumberFormatException; the parsed values are applied directly as
	        // pixel bounds, not as resource ids.
	        iconDimension = Integer.parseInt(custom_view.getIconSize()) ;
	        if (custom_view.isActivateCircle()){
	            nbFileDimension= Integer.parseInt(custom_view.getCircleTextSize());
	            circleDimension = Integer.parseInt(custom_view.getCircleSize());
	        } else {
	            // With the circle turned off, both the circle and the file count are hidden and
	            // the custom circle sizes are never read.
	            vh.circle.setVisibility(View.GONE);
	            vh.nbFiles.setVisibility(View.GONE);
	        }
	        vh.icon.setMinimumHeight(iconDimension);
	        vh.icon.setMaxHeight(iconDimension);
		    vh.icon.setMinimumWidth(iconDimension);
		    vh.icon.setMaxWidth(iconDimension);
		    // setTextSize without a unit takes scaled sp, unlike the pixel sizes used in the
		    // non-custom branch.
		    vh.nbFiles.setTextSize(nbFileDimension);
		    vh.circle.setMinimumHeight(circleDimension);
		    vh.circle.setMaxHeight(circleDimension);
		    vh.circle.setMinimumWidth(circleDimension);
		    vh.circle.setMaxWidth(circleDimension);
    	    /* calculate parameters for state not "custom" */
	   } else{
		    // Each size step picks matching icon, count-text and circle resources; only XXL also
		    // turns off adjustViewBounds, so the icon bounds are not adjusted to the drawable's
		    // aspect ratio.
		    switch (PreferenceRegistry.getCommonPreferences(context).getIconSize()) {
			    case GenericViewType.SIZE_XS: iconDimension=R.dimen.icon_size_xs; nbFileDimension=R.dimen.circle_text_xs;circleDimension=R.dimen.circle_xs;  break;
			    case GenericViewType.SIZE_S: iconDimension=R.dimen.icon_size_s; nbFileDimension=R.dimen.circle_text_s;circleDimension=R.dimen.circle_s; break;
			    case GenericViewType.SIZE_M: iconDimension=R.dimen.icon_size_m; nbFileDimension=R.dimen.circle_text_m;circleDimension=R.dimen.circle_m;  break;
			    case GenericViewType.SIZE_L: iconDimension=R.dimen.icon_size_l; nbFileDimension=R.dimen.circle_text_l;circleDimension=R.dimen.circle_l;  break;
			    case GenericViewType.SIZE_XL: iconDimension=R.dimen.icon_size_xl; nbFileDimension=R.dimen.circle_text_xl;circleDimension=R.dimen.circle_xl; break;
			    case GenericViewType.SIZE_XXL: iconDimension=R.dimen.icon_size_xxl; nbFileDimension=R.dimen.circle_text_xxl;circleDimension=R.dimen.circle_xxl; 
			    vh.icon.setAdjustViewBounds(false); break;
			    default: break;
		   }

		   // getDimension converts the resource to a float pixel value, which is truncated to int;
		   // setting equal minimum and maximum bounds pins the icon to a single size.
		   vh.icon.setMinimumHeight((int) context.getResources().getDimension(iconDimension));
		   vh.icon.setMaxHeight((int) context.getResources().getDimension(iconDimension));
		   vh.icon.setMinimumWidth((int) context.getResources().getDimension(iconDimension));
		   vh.icon.setMaxWidth((int) context.getResources().getDimension(iconDimension));
		   // Count text is set in pixels to match the getDimension result, so the density scaling
		   // is not applied a second time.
		   vh.nbFiles.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(nbFileDimension));
		   vh.circle.setMinimumHeight((int) context.getResources().getDimension(circleDimension));
		   vh.circle.setMaxHeight((int) context.getResources().getDimension(circleDimension));
		   vh.circle.setMinimumWidth((int) context.getResources().getDimension(circleDimension));
		   vh.circle.setMaxWidth((int) context.getResources().getDimension(circleDimension));
	   }
				
	}
	
	/**
	 * Sizes the top text and, for details rows, the bottom text; with a CUSTOM dataView the layout
	 * kind is taken from the custom preferences rather than from dataView.
	 */
	public static void generateDimensionFont(Context context, GenericViewHolder vh, int dataView, CustomViewPreferences custom_view ){

		// These starting resources remain when no branch or case below replaces them, for instance
		// for a dataView outside the four kinds handled.
		int topTextDimension = R.dimen.icon_size_l;
		int bottomTextDimension = R.dimen.icon_size_m;
		  /* calculate parameters for state "custom" */
	    if (GenericViewType.CUSTOM==dataView){
	        topTextDimension = Integer.parseInt(custom_view.getTextSize()) ;
	        // The bottom text is sized or hidden only when the custom view type is details, the
	        // only layout whose holder looks up bottomText.
	        if (custom_view.isActivateBottom() && custom_view.getViewType() ==GenericViewType.DETAILSVIEW){
	            bottomTextDimension= Integer.parseInt(custom_view.getBottomTextSize());  
	            vh.bottomText.setTextSize(bottomTextDimension);
	       }else if (GenericViewType.DETAILSVIEW==custom_view.getViewType()){
	            vh.bottomText.setVisibility(View.GONE);
	       }
            vh.topText.setTextSize(topTextDimension);
	   } 
	    else {
	        // Non-custom text sizes follow the same common icon-size preference as the icons, so
	        // text scales together with the chosen icon size.
	        int iconSize = PreferenceRegistry.getCommonPreferences(context).getIconSize();
	        if (GenericViewType.GRIDVIEW==dataView){
	            switch (iconSize) {
	                case GenericViewType.SIZE_XS: topTextDimension=R.dimen.grid_text_xs; break;
	                case GenericViewType.SIZE_S: topTextDimension= R.dimen.grid_text_s; break;
	                case GenericViewType.SIZE_M: topTextDimension= R.dimen.grid_text_m; break;
	                case GenericViewType.SIZE_L: topTextDimension= R.dimen.grid_text_l; break;
	                case GenericViewType.SIZE_XL: topTextDimension= R.dimen.grid_text_xl; break;
	                case GenericViewType.SIZE_XXL: topTextDimension= R.dimen.grid_text_xxl; break;
	                default: break;
	            }
	       } else if (GenericViewType.LISTVIEW==dataView){
	            switch (iconSize) {
	                case GenericViewType.SIZE_XS: topTextDimension=R.dimen.list_text_xs; break;
	                case GenericViewType.SIZE_S: topTextDimension=R.dimen.list_text_s; break;
	                case GenericViewType.SIZE_M: topTextDimension=R.dimen.list_text_m; break;
	                case GenericViewType.SIZE_L: topTextDimension= R.dimen.list_text_l; break;
	                // XL falls through to XXL, so both steps share the xxl list text size.
	                case GenericViewType.SIZE_XL:
	                case GenericViewType.SIZE_XXL: topTextDimension= R.dimen.list_text_xxl; break;
	                default: break;
	            }
	       } else if (GenericViewType.DETAILSVIEW==dataView) {
	           switch (iconSize) {
	               case GenericViewType.SIZE_XS: topTextDimension=R.dimen.list_toptext_xs; bottomTextDimension= R.dimen.list_bottomtext_xs;break;
	               case GenericViewType.SIZE_S: topTextDimension=R.dimen.list_toptext_s;bottomTextDimension= R.dimen.list_bottomtext_s; break;
	               case GenericViewType.SIZE_M: topTextDimension= R.dimen.list_toptext_m; bottomTextDimension= R.dimen.list_bottomtext_m; break;
	               case GenericViewType.SIZE_L: topTextDimension= R.dimen.list_toptext_l;  bottomTextDimension= R.dimen.list_bottomtext_l; break;
	               // As in the list case, XL and XXL share the xxl top and bottom sizes.
	               case GenericViewType.SIZE_XL:
	               case GenericViewType.SIZE_XXL: topTextDimension= R.dimen.list_toptext_xxl; bottomTextDimension= R.dimen.list_bottomtext_xxl; break;
	               default: break;
	           }
				// The bottom text is sized only for details rows, and only when the holder found a
				// bottomtext view.
				if (null!=vh.bottomText){ vh.bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(bottomTextDimension));}
	       }
	       // Top text is set in pixels for every non-custom view type, using either the resource
	       // chosen above or the starting one.
	       vh.topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(topTextDimension));
	       }
		
	}

}
