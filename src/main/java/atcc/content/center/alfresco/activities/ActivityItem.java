/*
 * Holds one entry of an Alfresco activity feed, filled only by parseJson from a JSONObject.
 * Top-level fields are read directly. The activitySummary field is itself JSON text, which is
 * parsed a second time to get the names, title, page, node reference and role. getItemId uses the
 * title, and both the created and modified dates come from the same postDate string.
 */
package atcc.content.center.alfresco.activities;

import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.DateUtils;
import atcc.content.center.icommon.network.JSonUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityItem extends GenericItem{
    private static final long serialVersionUID = 5616302220364478489L;

    //siteNetwork
    private String siteNetwork;

    //feeduserid
    private String feedUserId;

    //postuserid
    private String postUserId;

    //postDate
    private String postDate;

    private String id;

    private String activityType;

    private String activitySummary;

    private String activitySummaryFormat;

    private String memberFirstName;

    private String memberUserName;

    private String memberLastName;

    private String nodeRef;

    private String lastName;

    private String role;

    private String firstName;

    private String page;

    private String title;

	/**
	 * Every field is read through JSonUtils.checkValue, and the raw activitySummary string is kept
	 * alongside the fields taken from it. A summary that is not valid JSON makes the JSONObject
	 * constructor throw JSONException. ActivitiesListLoader catches that exception, which ends its
	 * loop with only the items parsed so far.
	 */
	public static ActivityItem parseJson(JSONObject jo) throws JSONException {

        ActivityItem activityItem = new ActivityItem();


        activityItem.id = JSonUtils.checkValue(jo,"id");
        activityItem.siteNetwork = JSonUtils.checkValue(jo,"siteNetwork");
        activityItem.feedUserId = JSonUtils.checkValue(jo,"feedUserId");
        activityItem.postUserId = JSonUtils.checkValue(jo,"postUserId");
        activityItem.postDate = JSonUtils.checkValue(jo,"postDate");
        activityItem.activityType = JSonUtils.checkValue(jo,"activityType");
        activityItem.activitySummaryFormat = JSonUtils.checkValue(jo,"activitySummaryFormat");



        final String line = JSonUtils.checkValue(jo, "activitySummary");
        activityItem.activitySummary = line;

        // Second parse: the summary arrives as a string holding a JSON object, so its keys can
        // only be read after this conversion.
        final JSONObject activitySummary = new JSONObject(line);

        activityItem.lastName = JSonUtils.checkValue(activitySummary, "lastName");
        activityItem.firstName = JSonUtils.checkValue(activitySummary,"firstName");
        activityItem.title = JSonUtils.checkValue(activitySummary,"title");
        activityItem.page = JSonUtils.checkValue(activitySummary,"page");
        activityItem.nodeRef = JSonUtils.checkValue(activitySummary,"nodeRef");
        activityItem.memberLastName = JSonUtils.checkValue(activitySummary,"memberLastName");
        activityItem.role = JSonUtils.checkValue(activitySummary,"role");
        activityItem.memberFirstName = JSonUtils.checkValue(activitySummary,"memberFirstName");
        activityItem.memberUserName = JSonUtils.checkValue(activitySummary,"memberUserName");

        return activityItem;

	}

    public String getId() {
        return id;
    }

    public String getSiteNetwork() {
        return siteNetwork;
    }

    public String getFeedUserId() {
        return feedUserId;
    }

    public String getPostUserId() {
        return postUserId;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getActivitySummary() {
        return activitySummary;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getTitle() {
        return title;
    }

    public String getPage() {
        return page;
    }

    public String getActivityType(){
        return activityType;
    }

    public String getActivitySummaryFormat(){
        return activitySummaryFormat;
    }

    public String getNodeRef(){
        return nodeRef;
    }

    public String getMemberLastName(){
        return memberLastName;
    }

    public String getRole(){
        return role;
    }

    public String getMemberUserName(){
        return memberUserName;
    }

    public String getMemberFirstName(){
        return memberFirstName;
    }

    /**
     * Uses the title from the summary as the identifier, so two activities with the same title
     * share an id.
     */
    @Override
    public String getItemId() {
        return title;
    }

    /**
     * Uses the same postDate source as getCreatedDate, so an activity's created and modified dates
     * are always equal.
     */
    @Override
    public Date getModifiedDate() {
        return DateUtils.parseXmlDate(getPostDate());
    }

    @Override
    public Date getCreatedDate() {
        return DateUtils.parseXmlDate(getPostDate());
    }



}
