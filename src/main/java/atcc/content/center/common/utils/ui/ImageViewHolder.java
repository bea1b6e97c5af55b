package atcc.content.center.common.utils.ui;

import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Implementation of the ViewHolder for Image Items.
 * 
 */
public class ImageViewHolder {
	/**
	 * Holds a row's views so adapters avoid repeated lookups.
	 */
	public FrameLayout fl;
	public ImageView icon;
}
