package atcc.content.center.cmis.repo;

import atcc.content.center.icommon.property.Property;

/**
 * A CMIS property as read from cmis:properties or the repository information.
 */
public class CmisProperty extends Property {

	public CmisProperty(String type, String definitionId, String localName, String displayName, String value) {
		super(type, definitionId, localName, displayName, value);
	}
}
