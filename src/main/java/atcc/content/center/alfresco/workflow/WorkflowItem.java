/*
 * Holds one BPM workflow as read from a server JSON object. parseJson is the only code shown that
 * fills the fields, copying each value as a string, dates included, with the initiator parsed into
 * a PeopleItem; callers such as the details fragment parse dates themselves. The created and
 * modified dates required by GenericItem are always null.
 */
package atcc.content.center.alfresco.workflow;

import atcc.content.center.alfresco.repo.PeopleItem;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.icommon.network.JSonUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BPM Workflow Item
 * 
 * 
 */
    
public class WorkflowItem extends GenericItem {

	private String id;
	private String url;
	private String name;
	private String title;
	private String description;
	private Boolean isActive;
	private String startDate;
	private String priority;
	private String message;
	private String endDate;
	private String dueDate;
	private String context;
	private String workflow_package;
	private PeopleItem initiator;
	private String definitionUrl;
	
	
    public WorkflowItem() {
        super();
    }
    
    public static WorkflowItem parseJson(JSONObject jo) throws JSONException  {
		WorkflowItem wfItem = new WorkflowItem();
		wfItem.id = JSonUtils.checkValue(jo, "id");
		wfItem.url = JSonUtils.checkValue(jo, "url");
		wfItem.name = JSonUtils.checkValue(jo, "name");
		wfItem.title = JSonUtils.checkValue(jo,"title");
		wfItem.description = JSonUtils.checkValue(jo, "description");
		// org.json's getBoolean throws JSONException when isActive is missing or not a boolean,
		// which aborts the whole parse.
		wfItem.isActive = jo.getBoolean("isActive");
		wfItem.startDate = JSonUtils.checkValue(jo, "startDate");
		wfItem.priority =  JSonUtils.checkValue(jo, "priority");
		wfItem.endDate = JSonUtils.checkValue(jo, "endDate");
		wfItem.dueDate =JSonUtils.checkValue(jo, "dueDate");
		wfItem.context = JSonUtils.checkValue(jo, "context");
		// The JSON key package is stored under another name because package is a reserved word in
		// Java.
		wfItem.workflow_package = JSonUtils.checkValue(jo, "package");
		// getJSONObject throws JSONException when initiator is absent, so every parsed workflow
		// carries an initiator object.
		wfItem.initiator = PeopleItem.parseJson(jo.getJSONObject("initiator"));
		wfItem.definitionUrl = JSonUtils.checkValue(jo, "definitionUrl");
		
		return wfItem;
	}


    /**
     * Returns the same value as getId, giving GenericItem users the workflow id.
     */
    @Override
    public String getItemId() {
        return id;
    }

    @Override
    public Date getModifiedDate() {
        // No date available
        return null;
    }

    @Override
    public Date getCreatedDate() {
        // No date available
        return null;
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


	public Boolean isActive() {
		return isActive;
	}


	public String getStartDate() {
		return startDate;
	}


	public String getPriority() {
		return priority;
	}


	public String getMessage() {
		return message;
	}


	public String getEndDate() {
		return endDate;
	}


	public String getDueDate() {
		return dueDate;
	}


	public String getContext() {
		return context;
	}


	public String getWorkflow_package() {
		return workflow_package;
	}


	public PeopleItem getInitiator() {
		return initiator;
	}


	public String getDefinitionUrl() {
		return definitionUrl;
	}
}
