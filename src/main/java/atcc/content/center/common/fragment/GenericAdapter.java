package atcc.content.center.common.fragment;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import atcc.content.center.ACCApplication;
import atcc.content.center.common.preferences.CustomViewPreferences;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.AdapterUtils;
import atcc.content.center.common.utils.ui.GenericViewHolder;
import atcc.content.center.common.utils.ui.GenericViewType;
import atcc.content.center.common.utils.ui.ImageLoader;
import atcc.content.center.icommon.repo.Repository;

import java.util.List;

/**
 * Adapter pour un GenericFragment.
 */
public class GenericAdapter extends ArrayAdapter<GenericItem>
{

	/**
	 * Kept as an Activity rather than a Context because the constructor calls getApplication().
	 */
	protected Activity context;

	private int customView;
	protected Repository repository;

	protected GenericItem item;

	protected ImageLoader imageLoader;

	private String thumbnailURL;

	private int preferenceDataView;

	private CustomViewPreferences custom_view;

	private boolean preferenceView;

	private GenericItem selectedItem;

	protected void showQuickAction(View v) {
	}
	/**
	 * Contructeur de GenericAdapter
	 * 
	 * @param context
	 *            content de l'application
	 * @param textViewResourceId
	 *            layout à utiliser
	 * @param listItems
	 *            items à ajouter à l adapter
	 */
	public GenericAdapter(Activity context, int textViewResourceId,
			List<GenericItem> listItems) {
		this(context, textViewResourceId, listItems, null);

	}

	/**
	 * Constructor specifying a currentItem to highlight.
	 * 
	 * @param context
	 *            activity context.
	 * @param textViewResourceId
	 *            id of text view in layout definition.
	 * @param listItems
	 *            items to back the list view.
	 * @param currentItem
	 *            the selected item reference (its status view is shown).
	 */
	public GenericAdapter(Activity context, int textViewResourceId,
			List<GenericItem> listItems, GenericItem currentItem) {
		this(context, textViewResourceId, listItems, currentItem, true);
	}

	/**
	 * View type, custom view preferences, repository and image loader are read once here. Later
	 * preference changes take effect only in a new adapter. When preferenceView is false, rows use
	 * the AdapterUtils.CUSTOM layout.
	 */
	public GenericAdapter(Activity context, int textViewResourceId,
			List<GenericItem> listItems, GenericItem currentItem,
			boolean preferenceView) {

		super(context, textViewResourceId, listItems);
		this.customView = textViewResourceId;
		this.context = context;
		this.preferenceDataView = ((ACCApplication) context
				.getApplicationContext()).getCurrentTypeView();
		this.custom_view = PreferenceRegistry
				.getCustomViewPreferences(context);
		this.repository = ((ACCApplication) context.getApplication())
				.getRepository();
		this.imageLoader = ((ACCApplication) context.getApplicationContext())
				.getImageLoader();
		this.selectedItem = currentItem;
		this.preferenceView = preferenceView;

	}

	/**
	 * Remplace le contenu de l adapter par les items donnés.
	 * 
	 * @param data
	 *            items à afficher dans la liste
	 */
	public void setData(List<GenericItem> data) {
		// Passing null leaves the adapter empty.
		clear();
		if (data != null) {
			for (GenericItem item : data) {
				add(item);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (this.preferenceView)
			v = AdapterUtils.recycleOrCreateView(context, convertView,position,
					this.preferenceDataView);
		else
			v = AdapterUtils.recycleOrCreateView(context, convertView,position,
					this.preferenceDataView, AdapterUtils.CUSTOM.intValue());
		// Relies on the row view's tag being its GenericViewHolder.
		GenericViewHolder vh = (GenericViewHolder) v.getTag();
		item = getItem(position);
		Log.d("Task",""+item.getItemId());
		if (item != null) {
			// Ajout du tags à l icon de l item
			vh.icon.setTag(Integer.valueOf(position));
			// Du onClickListener à l icon de l item
			vh.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer position = (Integer) v.getTag();
					// Sets the shared item field so showQuickAction, which receives only the view,
					// works on the tapped row.
					item = getItem(position);
					showQuickAction(v);

				}
			});
		}

		// Mise à jour de l item
		updateControls(vh, item);
		return v;
	}

	/**
	 * Mise à jours des layouts
	 * 
	 * @param v
	 *            viewholder associé à l item
	 * @param item
	 *            à mettre à jour
	 */
	private void updateControls(GenericViewHolder v, GenericItem item) {

		if (item != null) {
			int tempdataView = this.preferenceDataView;
			// type de vue 4 : le type réel vient des préférences de vue personnalisée
			if (GenericViewType.CUSTOM == this.preferenceDataView)
				tempdataView = this.custom_view.getViewType();

			v.topText.setText(item.getTopText(this.context));
				this.updateControlIcon(v, item);

			// Bottom text is filled only for view type 2, and only when the layout has that view.
			if (GenericViewType.DETAILSVIEW == tempdataView
					&& v.bottomText != null)
				v.bottomText.setText(item.getBottomText(this.context));
			if (v.statut != null) {
				// The status view shows only on the row whose id equals the selected item's id.
				if (this.selectedItem != null) {
					if (item.getItemId().equals(this.selectedItem.getItemId()))
						v.statut.setVisibility(View.VISIBLE);
					else
						v.statut.setVisibility(View.GONE);
				} else
					v.statut.setVisibility(View.GONE);
			}
		}
	}

	protected void updateControlIcon(GenericViewHolder vh, GenericItem item) {

		// The default icon is set first, so a recycled row does not keep the previous item's image
		// while the thumbnail loads.
		vh.icon.setImageDrawable(getContext().getResources().getDrawable(
				item.getIconResourceId()));

		if (null != (this.thumbnailURL = item.getThumbnailUrl(this.repository))) {
			// A keyed tag, so it does not overwrite the position tag that the click listener
			// reads.
			vh.icon.setTag(R.string.fe_thumbnails, this.thumbnailURL);
			imageLoader.DisplayImage(this.thumbnailURL, this.context, vh.icon,
					this.repository.getServer(),
					Integer.valueOf(item.getIconResourceId()));

		}
		// Sizes use the stored view type, not the type resolved from the custom preferences.
		AdapterUtils.generateDimensionIcon(this.context, vh,
				this.preferenceDataView, this.custom_view);
		AdapterUtils.generateDimensionFont(this.context, vh,
				this.preferenceDataView, this.custom_view);

	}

}
