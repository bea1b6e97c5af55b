package atcc.content.center.alfresco.repo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit and delete rights read from a JSON permissions object.
 */
public class PermissionItem {

	private Boolean edit;
	private Boolean delete;

	/**
	 * Parse the json object to create permission item
	 * 
	 * @param json
	 * @return the permission item
	 * @throws JSONException
	 */
	public static PermissionItem parseJson(final JSONObject json)
			throws JSONException {
		PermissionItem element = new PermissionItem();
		// Both keys are required: org.json getBoolean throws JSONException when a key is missing
		// or not a boolean. A null json throws NullPointerException.
		element.edit = json.getBoolean("edit");
		element.delete = json.getBoolean("delete");
		return element;
	}

	/**
	 * 
	 * @return true if the item can be edited
	 */
	public Boolean getEdit() {
		return this.edit;
	}

	/**
	 * 
	 * @return true if the item can be deleted
	 */
	public Boolean getDelete() {
		return this.delete;
	}
}
