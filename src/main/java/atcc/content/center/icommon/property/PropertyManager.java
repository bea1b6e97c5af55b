/*
 * Keeps one object's properties keyed by definition id in insertion order, and turns a list of
 * keys into name/value rows for SimpleAdapter. init must run before render, since render reads
 * only what init stored. Subclasses hook initFilters to prepare their own subsets. newInstance
 * picks the Alfresco or CMIS subclass from the active repository's type.
 */
package atcc.content.center.icommon.property;

import alfresco.content.center.lite.R;

import android.app.Activity;

import atcc.content.center.alfresco.item.property.AlfrescoPropertyManager;
import atcc.content.center.cmis.repo.CmisPropertyManager;
import atcc.content.center.common.utils.ListUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the properties of one object and renders lists of them (display name, value) for the
 * property tabs. LIST_ALL renders every property.
 */
public class PropertyManager {

	public static final String[] LIST_PROPS_ESSENTIAL = new String[] { "cmis:name", "cmis:objectTypeId",
			"cmis:contentStreamMimeType", "cmis:contentStreamLength", "cmis:createdBy", "cmis:creationDate",
			"cmis:lastModifiedBy", "cmis:lastModificationDate" };

	public static final String[] LIST_ALL = new String[] { "*" };

	protected Map<String, Property> allProps = new LinkedHashMap<String, Property>();

	public PropertyManager() {
	}

	/**
	 * The manager for the active repository.
	 */
	public static PropertyManager newInstance(Activity activity) {
		if (ACCRepositoryManager.getRepoManager(activity).getActiveRepository().getRepositoryType() == R.id.repository_alfresco) {
			return new AlfrescoPropertyManager();
		}
		return new CmisPropertyManager();
	}

	public void init(List<Property> properties) {
		allProps.clear();
		if (properties != null) {
			for (Property property : properties) {
				// A repeated definition id keeps the later property, but at the place where that
				// id was first put.
				allProps.put(property.getDefinitionId(), property);
			}
		}
		initFilters();
	}

	protected void initFilters() {
	}

	protected void initPropsFilter(String[] keys, Map<String, Property> target) {
		target.clear();
		for (String key : keys) {
			if (allProps.get(key) != null) {
				target.put(key, allProps.get(key));
			}
		}
	}

	public List<Map<String, ?>> render(String[] keys) {
		Map<String, Property> props = allProps;
		// Only the exact one-element array {"*"} renders everything. "*" among other keys is
		// looked up as a plain key and matches nothing unless a property has that id.
		if (keys.length != 1 || !LIST_ALL[0].equals(keys[0])) {
			props = new LinkedHashMap<String, Property>();
			initPropsFilter(keys, props);
		}
		List<Map<String, ?>> list = new ArrayList<Map<String, ?>>(props.size());
		for (Property property : props.values()) {
			// A display name "Name" gives "Name"; a null or empty display name with id "cmis:name"
			// gives "cmis:name". A null value becomes "".
			String name = property.getDisplayName() != null && property.getDisplayName().length() > 0 ? property
					.getDisplayName() : property.getDefinitionId();
			list.add(ListUtils.createPair(name, property.getValue() != null ? property.getValue() : ""));
		}
		return list;
	}
}
