/*
 * Shows each favorite as a list row with an icon and its name, plus its URL when the details view
 * is in effect, and lets the user delete a favorite from a quick action on the icon. getView binds
 * a row through updateControls and updateControlIcon and gives the icon a click listener. A click
 * stores the tapped favorite in the item field and opens the quick action, whose delete button
 * later reads that field. After a successful delete, the owning FavoriteListFragment reloads the
 * list, which builds a new adapter.
 */
package atcc.content.center.cmis.favorite;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import atcc.content.center.ACCApplication;
import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.common.mimetype.MimetypeUtils;
import atcc.content.center.common.preferences.CustomViewPreferences;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.AdapterUtils;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.GenericViewHolder;
import atcc.content.center.common.utils.ui.GenericViewType;
import atcc.content.center.common.utils.ui.ListQuickAction;

import java.util.ArrayList;

/**
 * Title : FavoriteAdapter
 * <p>
 * Description : Classe of Favorite View
 */

public class FavoriteAdapter extends ArrayAdapter<Favorite> {
    /**
     * Set by the icon click listener. A click sets it from the row's tag just
     * before the quick action opens, and the delete button reads it.
     */
    private Favorite item;

    private FragmentActivity context;

    /**
     * Read when dataView is CUSTOM, to supply the real view type and the icon and font dimensions.
     */
    private CustomViewPreferences custom_view;

    /**
     * Taken once from the application at construction, so a later change of view type only shows
     * up when the fragment builds a new adapter on refresh.
     */
    private int dataView;

    public FavoriteAdapter(final FragmentActivity context, final int textViewResourceId, final ArrayList<Favorite> favorites) {
        super(context, textViewResourceId, favorites);
        this.context = context;
        this.dataView = ((ACCApplication) context.getApplicationContext()).getCurrentTypeView();
        this.custom_view = PreferenceRegistry.getCustomViewPreferences(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // A recycled or new row whose tag holds a GenericViewHolder; the cast on the next line
        // relies on AdapterUtils setting that tag.
        View v = AdapterUtils.recycleOrCreateView(context, convertView, position, dataView);
        GenericViewHolder vh = (GenericViewHolder) v.getTag();
        final Favorite item = getItem(position);

        if (item != null) {
            // listen for clicks on action button
            vh.icon.setTag(position);

            // The position is read back from the tag at click time, so a recycled icon opens the
            // quick action for the row it currently shows.
            vh.icon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Integer position = (Integer) v.getTag();
                    // This must be set before showQuickAction, because the delete listener reads
                    // the field when the button is pressed, not a copy taken now.
                    FavoriteAdapter.this.item = getItem(position);
                    showQuickAction(v);
                }
            });
        }
        updateControls(vh, item);
        return v;
    }

    /**
     * Update all field, actio and icon.
     *
     * @param v The View to manage
     * @param item
     */
    private void updateControls(GenericViewHolder v, Favorite item) {
        if (item != null) {
            // For CUSTOM, the type stored in the preferences decides the layout; for example, a
            // custom type of DETAILSVIEW makes the URL show as bottom text.
            int tempdataView = this.dataView;
            if (GenericViewType.CUSTOM == this.dataView) {
                tempdataView = custom_view.getViewType();
            }
            v.topText.setText(item.getName());
            updateControlIcon(v, item);

            // Specific information depending on the display field
            if (GenericViewType.DETAILSVIEW == tempdataView) {
                // Only the details layout fills the bottom text; the other types leave it as it
                // is.
                v.bottomText.setText(item.getUrl());
            }
        }
    }

    /**
     * Update all field, action and icon.
     *
     * @param vh ViewHolder
     */
    private void updateControlIcon(GenericViewHolder vh, Favorite item) {
        Integer id = null;
        // A null or empty mimetype falls back to a lookup by file name; directories saved by
        // createFavorite carry the mimetype "folder" and take the mimetype branch.
        if (item.getMimeType() == null || item.getMimeType().length() == 0) {
            id = MimetypeUtils.getIcon((Activity) getContext(), item.getName());
        } else {
            id = MimetypeUtils.getIconByMimetype(context, item.getMimeType());
        }

        // id is an icon resource id from MimetypeUtils, set on the icon before its size is
        // adjusted.
        vh.icon.setImageDrawable(getContext().getResources().getDrawable(id));

        // Generate dimension icon
        AdapterUtils.generateDimensionIcon(context, vh, dataView, custom_view);
        // Generate dimension Font according to dataView
        AdapterUtils.generateDimensionFont(context, vh, dataView, custom_view);
    }

    /**
     * Display the menu quickActionBar
     *
     * @param v
     */
    private void showQuickAction(View v) {

        final ListQuickAction qa = new ListQuickAction(v);

        // Delete is the only action offered.
        final Integer[] id = new Integer[]{ActionItemRegistry.DELETE_ID};
        qa.addActionListId(id);
        qa.setAnimStyle(3);
        qa.show();
        // The button exists only after the action list has been added, so the listener is attached
        // after show.
        qa.getActionButton(ActionItemRegistry.DELETE_ID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the favorite stored by the last icon click, then closes the quick
                // action.
                delete(item.getId());
                qa.dismiss();

            }
        });

    }

    /**
     * Removes the favorite row by id through the DAO on the writable database; on success the
     * fragment found by FRAG_TAG reloads the list from the database, otherwise an error toast is
     * shown.
     */
    public void delete(final long id) {
        FavoriteDAO favoriteDao = new FavoriteDAO(getContext(), ACCDatabaseManager.getDBManager(context).getWDatabase());
        if (favoriteDao.delete(id)) {
            MessageUtils.displayMessage(context, context.getString(R.string.favorite_delete));
            FavoriteListFragment fr = (FavoriteListFragment) context.getSupportFragmentManager().findFragmentByTag(FavoriteListFragment.FRAG_TAG);
            fr.refresh();
        } else {
            Toast.makeText(context, context.getString(R.string.favorite_delete_error), Toast.LENGTH_LONG).show();
        }
    }

}
