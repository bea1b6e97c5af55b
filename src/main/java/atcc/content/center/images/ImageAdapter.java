package atcc.content.center.images;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import atcc.content.center.common.utils.ui.ImageLoader;
import atcc.content.center.common.utils.ui.ImageViewHolder;

/**
 * Grid adapter over images of the external media store, displayed through ImageLoader.
 */
public class ImageAdapter extends BaseAdapter {

	// -------------------------
	// ---- Private fields -----
	// -------------------------
	private Context context; // The surrounding context
	private int count = 0; // The number of images of the cursor

	private long position;

	// Background of the gallery items
	private int mGalleryItemBackground;

	private ImageLoader imageLoader; // Image loading manager.

	/**
	 * Main constructor.
	 */
	public ImageAdapter(Context context, int textViewResourceId,
			Cursor imageCursor) {
		this.context = context;
		// The count is read once here. Later changes in the store do not change getCount.
		this.count = imageCursor.getCount();
		// Init the image loading manager.
		this.imageLoader = new ImageLoader((Activity) context);
	}

	// -------------------
	// ---- Override -----
	// -------------------
	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public Object getItem(int arg0) {
		return (long) arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A convertView is reused with its holder. Only a null view is inflated.
		View v = recycleOrCreateView(convertView, position);
		ImageViewHolder vh = (ImageViewHolder) v.getTag();
		// Update information of the view (specially the image path)
		updateControls(vh, position);

		return v;
	}

	// ---------------------
	// ---- Private ----
	// ---------------------

	private View recycleOrCreateView(View v, Integer position) {

		// Create view instance only if does not already exists, else just update
		// it.
		if (v == null) {
			// Instantiate
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.common_image_grid_row, null);

			// Create a holder for fast access of the components of the view
			ImageViewHolder vh = new ImageViewHolder();
			vh.icon = (ImageView) v.findViewById(R.id.icon);
			// The holder is stored as the tag, and getView reads it back from every returned view.
			vh.icon.setBackgroundResource(mGalleryItemBackground);

			// Bind the holder
			v.setTag(vh);
		}
		return v;
	}

	// Set properties of the controls of the view.
	private void updateControls(ImageViewHolder v, int position) {

		// Keep track of the position of the displayed image.
		v.icon.setTag(position);

		// The position tag is set before loading, so the icon carries the index it is meant to
		// show.
		updateControlIcon(v, position);
	}

	/**
	 * Update the image of the view using the file path of the image at the
	 * given position in the media store.
	 */
	private void updateControlIcon(ImageViewHolder vh, int ident) {
		// Any failure is logged and the icon is cleared, so a recycled view does not keep a
		// previous image.
		Cursor actualimagecursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// Queries the whole external image store for every cell.
			actualimagecursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null,
					null, null);

			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			// The adapter position is used directly as the row index of this query.
			actualimagecursor.moveToPosition(ident);
			String filePath = actualimagecursor
					.getString(actual_image_column_index);
			// Tags the view with the path it should show before DisplayImage is called.
			vh.icon.setTag(R.string.fe_thumbnails, filePath);
			imageLoader.DisplayImage(filePath, vh.icon);
		} catch (Exception e) {
			Log.e("ImageAdapter", "Unable to load image at position " + ident, e);
			vh.icon.setImageDrawable(null);
		} finally {
			// The cursor is closed whether or not loading succeeded.
			if (actualimagecursor != null) {
				actualimagecursor.close();
			}
		}
	}
}
