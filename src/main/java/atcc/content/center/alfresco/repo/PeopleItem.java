package atcc.content.center.alfresco.repo;

import atcc.content.center.icommon.network.JSonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person entry read from a JSON response.
 */
public class PeopleItem {

	private String avatarRef;
	private String username;
	private String firstName;
	private String lastName;

	/**
	 * Parse the json object to create a people item
	 * 
	 * @param json
	 * @return the people item, or null if the json object is null
	 * @throws JSONException
	 */
	public static PeopleItem parseJson(JSONObject json) throws JSONException {
		// A null json yields null rather than an exception.
		PeopleItem element = new PeopleItem();
		if (json == null) {
			element = null;
		} else {
			element.avatarRef = JSonUtils.checkValue(json, "avatarRef");
			// Tries the lowercase key "username" first. An empty result falls back to "userName",
			// so either spelling in the response fills username.
			element.username = JSonUtils.checkValue(json, "userName".toLowerCase());
			if (element.username.length() == 0)
				element.username = JSonUtils.checkValue(json, "userName");
			element.firstName = JSonUtils.checkValue(json, "firstName");
			element.lastName = JSonUtils.checkValue(json, "lastName");
		}
		return element;
	}

	/**
	 * 
	 * @return avatar reference
	 */
	public String getAvatarRef() {
		return this.avatarRef;
	}

	/**
	 * 
	 * @return user association
	 */
	public String getUsername() {
		return this.username;
	}

	/**
	 * 
	 * @return first name
	 */
	public String getFirstName() {
		return this.firstName;
	}

	/**
	 * 
	 * @return last name
	 */
	public String getLastName() {
		return this.lastName;
	}

	/**
	 * 
	 * @return the first name and last name
	 */
	public String getFullName() {
		// Always joins the two names with one space, even when one of them is empty.
		return this.firstName + " " + this.lastName;
	}
}
