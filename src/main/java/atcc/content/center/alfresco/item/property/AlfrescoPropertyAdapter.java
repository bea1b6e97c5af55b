/*
 * Builds the property pager pages for an Alfresco document. The essential and all-properties pages
 * are always added. An EXIF page is added only when the property manager renders at least one EXIF
 * entry.
 */
package atcc.content.center.alfresco.item.property;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import atcc.content.center.icommon.property.PropertiesAdapter;
import atcc.content.center.icommon.property.PropertiesListFragment;
import atcc.content.center.icommon.property.PropertyManager;

import java.util.List;
import java.util.Map;

/**
 * Pager Adapter used in the ViewPager Activity for navigating in the properties of a Document.
 */
public class AlfrescoPropertyAdapter extends PropertiesAdapter {

    public AlfrescoPropertyAdapter(Activity activity, FragmentManager fm, PropertyManager propertiesFilters) {
        super(activity, fm);

        // Discards whatever the superclass constructor put in the list, so only the pages added
        // below are shown, in this order.
        propsLists.clear();

        this.propertiesFilters = propertiesFilters;

        propsLists.add(PropertiesListFragment.newInstance(R.string.properties_essential, AlfrescoPropertyManager.LIST_PROPS_ESSENTIAL, R.id.list_properties_general));

        propsLists.add(PropertiesListFragment.newInstance(R.string.properties_all, AlfrescoPropertyManager.LIST_ALL, R.id.list_properties_all));

        List<Map<String, ?>> list = propertiesFilters.render(AlfrescoPropertyManager.LIST_PROPS_EXIF);

        // A null or empty render result means the document has no EXIF properties, so no EXIF page
        // is added.
        if (list != null && list.size() > 0) {
            propsLists.add(PropertiesListFragment.newInstance(R.string.properties_exif, AlfrescoPropertyManager.LIST_PROPS_EXIF, R.id.list_properties_exif));
        }
    }
}
