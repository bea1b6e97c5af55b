/*
 * Adds an EXIF group to the base property manager's filters. initFilters keeps the base filters
 * and then registers the essential list and the EXIF list, each with its own map.
 */
package atcc.content.center.alfresco.item.property;

import atcc.content.center.icommon.property.Property;
import atcc.content.center.icommon.property.PropertyManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlfrescoPropertyManager extends PropertyManager {
    public static final String[] LIST_PROPS_EXIF = new String[] { AlfrescoProperty.EXIF_PIXELY, AlfrescoProperty.EXIF_RESOLUTION, AlfrescoProperty.EXIF_PIXELX,
            AlfrescoProperty.EXIF_NAME, AlfrescoProperty.EXIF_DATETIMEORIGINAL, AlfrescoProperty.EXIF_XRESOLUTION, AlfrescoProperty.EXIF_MANUFACTURER,
            AlfrescoProperty.EXIF_FNUMBER, AlfrescoProperty.EXIF_SOFTWARE };

    /**
     * A LinkedHashMap keeps entries in the order they are inserted.
     */
    private Map<String, Property> essentialProps = new LinkedHashMap<String, Property>();

    private Map<String, Property> exifProps = new LinkedHashMap<String, Property>();

    @Override
    protected void initFilters() {
        // The base filters are set up first; the two calls below then fill the maps declared in
        // this class.
        super.initFilters();

        initPropsFilter(LIST_PROPS_ESSENTIAL, essentialProps);
        initPropsFilter(LIST_PROPS_EXIF, exifProps);
    }

}
