/*
 * Holds one workflow task parsed from a JSON object, and supplies the texts and icon used when the
 * task is shown as a generic list item. parseJson is the only place the fields are set, and the
 * getters return them as stored. The properties map holds each task property name with its string
 * value. JSON nulls in it become empty strings, which the viewers read as "not set".
 */
package atcc.content.center.alfresco.task;

import alfresco.content.center.lite.R;

import android.content.Context;

import atcc.content.center.alfresco.repo.PeopleItem;
import atcc.content.center.alfresco.workflow.WorkflowItem;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.icommon.network.JSonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkflowTaskItem extends GenericItem {

	private String id;
	private String url;
	private String name;
	private String title;
	private String description;
	private String state;
	private String path;
	private Boolean isPooled;
	private Boolean isEditable;
	private Boolean isReassignable;
	private Boolean isClaimable;
	private Boolean isReleasable;
	private String outcome;
	private PeopleItem owner;
	private WorkflowItem workflowInstance;
	/**
	 * Keys are the JSON property names such as bpm_description, bpm_dueDate or bpm_package. Values
	 * are never the literal text "null".
	 */
	Map<String, String> properties;

	/**
	 * String fields go through checkValue, but the five flags use getBoolean, which throws
	 * JSONException if a flag is absent or not a boolean. The properties and workflowInstance
	 * objects are also required, through getJSONObject. The owner object is optional, through
	 * optJSONObject.
	 */
	public static WorkflowTaskItem parseJson(JSONObject jo)
			throws JSONException {
		WorkflowTaskItem wfItem = new WorkflowTaskItem();
		wfItem.id = JSonUtils.checkValue(jo, "id");
		wfItem.url = JSonUtils.checkValue(jo, "url");
		wfItem.name = JSonUtils.checkValue(jo, "name");
		wfItem.title = JSonUtils.checkValue(jo, "title");
		wfItem.description = JSonUtils.checkValue(jo, "description");
		wfItem.state = JSonUtils.checkValue(jo, "state");
		wfItem.path = JSonUtils.checkValue(jo, "path");
		wfItem.isPooled = jo.getBoolean("isPooled");
		wfItem.isEditable = jo.getBoolean("isEditable");
		wfItem.isReassignable = jo.getBoolean("isReassignable");
		wfItem.isClaimable = jo.getBoolean("isClaimable");
		wfItem.isReleasable = jo.getBoolean("isReleasable");
		wfItem.outcome = JSonUtils.checkValue(jo, "outcome");
		wfItem.owner = PeopleItem.parseJson(jo.optJSONObject("owner"));

		wfItem.properties = new HashMap<String, String>();
		String key = null;
		String value = null;
		JSONObject prop = jo.getJSONObject("properties");
		Iterator<String> iter = prop.keys();
		while (iter.hasNext()) {
			key = iter.next();
			// optString turns a JSON null into the text "null", so that text is mapped to an empty
			// string. A real value "null" is emptied as well. For example, {"bpm_dueDate": null}
			// is stored as "", which the viewers treat as no due date.
			value = prop.optString(key);
			if (value.equals("null")) {
				value = "";
			}
			wfItem.properties.put(key, value);
		}
		wfItem.workflowInstance = WorkflowItem.parseJson(jo
				.getJSONObject("workflowInstance"));
		return wfItem;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getState() {
		return state;
	}

	public String getPath() {
		return path;
	}

	public Boolean isPooled() {
		return isPooled;
	}

	public Boolean isEditable() {
		return isEditable;
	}

	public Boolean isReassignable() {
		return isReassignable;
	}

	public Boolean isClaimable() {
		return isClaimable;
	}

	public Boolean isReleasable() {
		return isReleasable;
	}

	public String getOutcome() {
		return outcome;
	}

	public PeopleItem getOwner() {
		return owner;
	}

	public WorkflowItem getWorkflowInstance() {
		return workflowInstance;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	@Override
	public String getItemId() {
		return this.id;
	}

	@Override
	public String getTopText(Context context) {
		// Falls back to the title only when the bpm_description key is absent. An empty
		// description, including one that was a JSON null, is returned as it is.
		return (this.getProperties().get("bpm_description") != null) ? this
				.getProperties().get("bpm_description") : this.getTitle();
	}

	@Override
	public String getBottomText(Context context) {
		// For example, title "Review" with bpm_status "Completed" gives "Review : Completed". A
		// missing status key prints "null".
		return this.getTitle() + " : "
				+ this.getProperties().get("bpm_status");
	}

	@Override
	public int getIconResourceId() {
		return R.drawable.activiti_task;
	}
}
