/*
 * Binds a list of CmisItem objects to list rows. The constructor fixes the view type to the
 * details view and reads the custom view preferences, the active repository and the application's
 * image loader. getView recycles or creates a row through AdapterUtils, takes the
 * GenericViewHolder from the view's tag and passes the row's item to updateControls.
 * updateControls sets the title and the mimetype icon. In the details layout it also sets a bottom
 * line of author, modification date, time and size joined by " | ", and it hides the status view
 * when the row has one.
 */
package atcc.content.center.alfresco.item.property;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.utils.CmisActionUtils;
import atcc.content.center.common.mimetype.MimetypeUtils;
import atcc.content.center.common.preferences.CustomViewPreferences;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.AdapterUtils;
import atcc.content.center.common.utils.ui.GenericViewHolder;
import atcc.content.center.common.utils.ui.GenericViewType;
import atcc.content.center.common.utils.ui.ImageLoader;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * @class AlfrescoItemAdapter
 * @brief Custom Adapter for displaying Alfresco Items (Action/Workflow Task)
 */
public class AlfrescoItemAdapter extends ArrayAdapter<CmisItem> {

	private final Activity context;

    /**
     * Set once, to the details view type, in the constructor; it picks the row layout in getView
     * and the icon sizing in updateControlIcon.
     */
    private int dataView;
    private CustomViewPreferences custom_view;
    /**
     * Shared by all rows: getView overwrites it for each row it binds, and the icon click
     * overwrites it again, so it holds only the latest such item.
     */
    private CmisItem item;
    private AlfrescoRepository alfRepo;
    private ImageLoader imageLoader;

    public AlfrescoItemAdapter(final Activity context, int textViewResourceId, List<CmisItem> shareSites) {
        super(context, textViewResourceId, shareSites);
        this.context = context;

        dataView = GenericViewType.DETAILSVIEW;

        custom_view = PreferenceRegistry.getCustomViewPreferences(context);

        alfRepo = (AlfrescoRepository) ACCRepositoryManager.getRepoManager(context).getActiveRepository();
        imageLoader = ((ACCApplication) context.getApplicationContext()).getImageLoader();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The returned view carries its GenericViewHolder as its tag, which the next line reads.
        View v = AdapterUtils.recycleOrCreateView(context, convertView, position, dataView);

        GenericViewHolder vh = (GenericViewHolder) v.getTag();
        item = getItem(position);
        if (item != null) {
            // The position is stored on the icon so the click listener reads the row it belongs to
            // at click time, even after the view has been rebound to another position.
            vh.icon.setTag(position);
            vh.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer index = (Integer) v.getTag();
                    item = getItem(index);
                }
            });
        }

        updateControls(vh, item);
        return v;
    }

    private void updateControls(GenericViewHolder v, CmisItem item) {
        if (item != null) {
            // The effective layout type is the adapter's own type, unless that is the custom type;
            // then the type chosen in the preferences decides whether the bottom text is filled.
            int tempdataView = dataView;
            // View type 4 takes its layout from the custom view preferences
            if (GenericViewType.CUSTOM == dataView) {
                tempdataView = custom_view.getViewType();
            }
            v.topText.setText(item.getTitle());
            // The dimension is resolved in pixels, truncated to int and applied with a pixel unit,
            // so it is not scaled a second time.
            v.topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.list_toptext_s));

            updateControlIcon(v, item);

            if (GenericViewType.DETAILSVIEW == tempdataView) {
                v.bottomText.setText(buildBottomText(item));
                v.bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.list_bottomtext_s));
            }

            if (v.statut != null) {
                v.statut.setVisibility(View.GONE);
            }


        }
    }

    // Used to build text to show at the bottom of the row
    private CharSequence buildBottomText(CmisItem doc) {
        // Entries are added in a fixed order (author, date, time, size) and missing ones are
        // skipped, so an item with only an author and a size gives "author | size", and an item
        // with none gives an empty string.
        List<String> infos = new LinkedList<String>();
        appendInfoAuthor(doc, infos);
        appendInfoModificationDate(doc, infos);
        appendInfoDocumentSize(doc, infos);
        return TextUtils.join(" | ", infos);
    }

    private void appendInfoDocumentSize(CmisItem item, List<String> infos) {
        if (item.getSize() != null) {
            infos.add(CmisActionUtils.convertAndFormatSize(context, item.getSize()));
        }
    }

    private void appendInfoAuthor(CmisItem doc, List<String> infos) {
        if (!TextUtils.isEmpty(doc.getAuthor())) {
            infos.add(doc.getAuthor());
        }
    }

    private void appendInfoModificationDate(CmisItem item, List<String> infos) {
        Date modificationDate = item.getModificationDate();

        if (modificationDate != null) {
            // Date and time use the device's locale formats and go in as two separate entries, so
            // " | " separates them in the final text.
            String modDate = DateFormat.getDateFormat(context).format(modificationDate);
            String modTime = DateFormat.getTimeFormat(context).format(modificationDate);

            if (!TextUtils.isEmpty(modDate)) {
                infos.add(modDate);
            }
            if (!TextUtils.isEmpty(modTime)) {
                infos.add(modTime);
            }
        }
    }

    private void updateControlIcon(GenericViewHolder vh, CmisItem item) {
        // The icon resource comes from the item's mimetype; AdapterUtils then sizes it for the
        // current view type and the custom preferences.
        Integer id = MimetypeUtils.getIconByMimetype(context, item.getMimeType());
        vh.icon.setImageResource(id);

        AdapterUtils.generateDimensionIcon(context, vh, dataView, custom_view);
    }
}
