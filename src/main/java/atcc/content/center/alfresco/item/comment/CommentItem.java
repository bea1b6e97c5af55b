/*
 * Holds one comment as a Serializable value, built only by parseJson from a JSON object. Author
 * and permissions are parsed by their own item classes, and there are no setters, so the fields
 * change nowhere else.
 */
package atcc.content.center.alfresco.item.comment;

import atcc.content.center.alfresco.repo.PeopleItem;
import atcc.content.center.alfresco.repo.PermissionItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1990407095554490094L;

	private String url;
	private String title;
	private String nodeRef;
	private String name;
	private PeopleItem author;
	private String createdOn;
	private PermissionItem permission;
	private String modifiedOn;
	private String content;

	/**
	 * Every key is required, since getString and getJSONObject throw JSONException when a key is
	 * missing. In the loader that one failure drops the whole list of comments.
	 */
	public static CommentItem parseJson(JSONObject json) throws JSONException {

		CommentItem comment = new CommentItem();

		comment.url = json.getString("url");
		comment.nodeRef = json.getString("nodeRef");
		comment.name = json.getString("name");
		comment.title = json.getString("title");
		comment.content = json.getString("content");
		comment.author = PeopleItem.parseJson(json.getJSONObject("author"));
		comment.createdOn = json.getString("createdOn");
		comment.modifiedOn = json.getString("modifiedOn");
		comment.permission = PermissionItem.parseJson(json.getJSONObject("permissions"));

		return comment;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getNodeRef() {
		return nodeRef;
	}

	public String getName() {
		return name;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public PeopleItem getAuthor() {
		return author;
	}

	public PermissionItem getPermission() {
		return permission;
	}

	public String getModifiedOn() {
		return modifiedOn;
	}

	public String getContent() {
		return content;
	}
}
