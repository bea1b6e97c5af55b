package atcc.content.center.cmis.repo;

import atcc.content.center.icommon.property.PropertyManager;

/**
 * Property lists of CMIS objects: the essential ones, versioning and identity (extra), all.
 */
public class CmisPropertyManager extends PropertyManager {

	public static final String[] LIST_EXTRA = new String[] { "cmis:objectId", "cmis:baseTypeId", "cmis:path",
			"cmis:versionLabel", "cmis:isLatestVersion", "cmis:isVersionSeriesCheckedOut",
			"cmis:versionSeriesCheckedOutBy", "cmis:checkinComment", "cmis:contentStreamFileName" };
}
