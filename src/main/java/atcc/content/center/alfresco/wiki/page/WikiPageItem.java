/*
 * Models one wiki page for list rows and for the viewer. parseJson builds a new item from a
 * listing entry, and parseDetailsJson fills title, page text, version history and permissions into
 * an existing item while leaving its name and date strings untouched. Dates are stored as strings
 * and parsed on each getter call.
 */
package atcc.content.center.alfresco.wiki.page;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.text.format.DateFormat;

import atcc.content.center.alfresco.repo.PermissionItem;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WikiPageItem extends GenericItem {
	private String name;
	private String title;
	private String text;
	/**
	 * Null until parseDetailsJson runs.
	 */
	private List<WikiPageVersionHistoryItem> versionsList;
	private String createdOn;
	private String createdBy;
	private String createdByUser;
	private String modifiedOn;
	private String modifiedBy;
	private String modifiedByUser;
	private PermissionItem permissions;
	 
	public WikiPageItem(){}
	
	/**
	 * Name-only item used to say which page to fetch; every other field stays null until details
	 * are parsed.
	 */
	public WikiPageItem(String name){
		this.name = name;
	}
	
    public static final String FILTER_ALL = "all";
    public static final String FILTER_MY = "myPages";
    public static final String FILTER_ADDED = "recentlyAdded";
    public static final String FILTER_MODIFIED = "recentlyModified";
    
    /**
     * Every key is required: getString or getJSONObject throws JSONException when one is missing,
     * so no partial item is returned.
     */
    public static WikiPageItem parseJson(JSONObject jo) throws JSONException {
		WikiPageItem wiki = new WikiPageItem();

		wiki.name = jo.getString("name");
		wiki.title = jo.getString("title");
		wiki.text = jo.getString("text");
		wiki.createdOn = jo.getString("createdOn");
		wiki.createdBy = jo.getString("createdBy");
		wiki.createdByUser = jo.getString("createdByUser");
		wiki.modifiedOn = jo.getString("modifiedOn");
		wiki.modifiedBy = jo.getString("modifiedBy");
		wiki.modifiedByUser = jo.getString("modifiedByUser");

		wiki.permissions = PermissionItem.parseJson(jo.getJSONObject("permissions"));

		return wiki;
    }
    
    /* Reads title, text, version history and permissions from the details webservice response */
    public void parseDetailsJson(JSONObject jo) throws JSONException {

		// Replaced on each call, so repeated parses do not accumulate versions.
		versionsList = new ArrayList<WikiPageVersionHistoryItem>();

		title = jo.getString("title");
		// The details response names the body "pagetext", not "text" as in listing entries.
		text = jo.getString("pagetext");

		JSONArray t = jo.getJSONArray("versionhistory");
		for (int i = 0; i < t.length(); i++) {
			// Entries keep the order of the "versionhistory" array.
			versionsList.add(WikiPageVersionHistoryItem.parseJson((JSONObject)t.get(i)));
		}
		permissions = PermissionItem.parseJson(jo.getJSONObject("permissions"));
        return;
    }

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public String getCreatedByUser() {
		return createdByUser;
	}

	public String getModifiedOn() {
		return modifiedOn;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public String getModifiedByUser() {
		return modifiedByUser;
	}	
	
	public PermissionItem getPermissions() {
		return permissions;
	}
	
	/**
	 * Compares by name only, and returns false whenever the other item's name is null.
	 */
	public boolean equals(WikiPageItem o){
		if(o.getName() == null)
			return false;
		else
			return o.getName().equals(this.getName());
	}

	@Override
	public String getItemId() {
		// The page name serves as the item id, the same key the loader uses to fetch the page.
		return this.getName();
	}

	@Override
	public Date getModifiedDate() {
		return DateUtils.parseXmlDate(getModifiedOn());
	}

	@Override
	public Date getCreatedDate() {
		return DateUtils.parseXmlDate(getCreatedOn());
	}

	@Override
	public String getTopText(Context context) {
		return title;
	}

	@Override
	public String getBottomText(Context context) {
		// The row text is the creator, the creation date, " || ", the modifier and the
		// modification date, with dates in the device's short date format.
		String creaDate = DateFormat.getDateFormat(context).format(this.getCreatedDate());
		String modDate = DateFormat.getDateFormat(context).format(this.getModifiedDate());
		StringBuilder details = new StringBuilder()
        .append(getCreatedBy()).append(" ")
        .append(creaDate).append(" || ")
        .append(getModifiedBy()).append(" ")
        .append(modDate);
		return details.toString();
	}

	@Override
	public int getIconResourceId() {
		return R.drawable.mimetype_wikipage;
	}
}
