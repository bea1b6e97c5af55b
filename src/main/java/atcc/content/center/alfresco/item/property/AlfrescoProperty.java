/*
 * Adds constant names for EXIF metadata fields to the Property type and passes every constructor
 * argument to Property unchanged.
 */
package atcc.content.center.alfresco.item.property;

import atcc.content.center.icommon.property.Property;

/**
 * @class AlfrescoProperty
 * @brief Class representing an Alfresco property, with the EXIF property names
 */
public class AlfrescoProperty extends Property {

	/**
	 * All names use the "exif:" prefix. AlfrescoPropertyManager.LIST_PROPS_EXIF groups nine of
	 * these constants; EXIF_FLASH is not among them.
	 */
	public static final String EXIF_PIXELY = "exif:pixelYDimension";

	public static final String EXIF_RESOLUTION = "exif:resolutionUnit";

	public static final String EXIF_PIXELX = "exif:pixelXDimension";

	public static final String EXIF_NAME = "exif:exposureTime";

	public static final String EXIF_DATETIMEORIGINAL = "exif:dateTimeOriginal";

	public static final String EXIF_XRESOLUTION = "exif:xResolution";

	public static final String EXIF_MANUFACTURER = "exif:manufacturer";

	public static final String EXIF_FNUMBER = "exif:fNumber";

	public static final String EXIF_SOFTWARE = "exif:software";
	
	public static final String EXIF_FLASH = "exif:flash";

	public AlfrescoProperty(String type, String definitionId, String localName, String displayName, String value) {
		super(type, definitionId, localName, displayName, value);
	}
}
