/*
 * Holds one site record parsed from a JSON object, exposes its fields through getters, and answers
 * whether a user name appears among the site's managers. parseJson fills every field in one pass.
 * isUserManager scans the managers array only on its first call, caches the answer and drops the
 * array, so later calls return the cached flag. Sites compare equal by short name ignoring case,
 * and the title serves as the item id.
 */
package atcc.content.center.alfresco.site;

import atcc.content.center.common.repo.GenericItem;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareSiteItem extends GenericItem {

	/**
	 * Visibility values; ShareSitesAdapter compares PUBLIC with getVisibility to decide whether a
	 * join action is offered.
	 */
	public static final String PUBLIC = "PUBLIC";
	public static final String PRIVATE = "PRIVATE";
	public static final String MODERATED = "MODERATED";

	private JSONArray managers;
	private String url;
	private String visibility;
	private String sitePreset;
	private String shortName;
	private String title;
	private String description;
	private String node;
	private String tagScope;
	private Boolean isPublic;
	/**
	 * Stays null until isUserManager has run once; null means the managers array has not been
	 * scanned yet.
	 */
	private Boolean isManager;

	/**
	 * Each key is read with a required getter, so a missing key or a value of the wrong type fails
	 * the whole parse with JSONException instead of leaving a field unset.
	 */
	public static ShareSiteItem parseJson(JSONObject jo) throws JSONException  {

		ShareSiteItem site = new ShareSiteItem();

		site.url = jo.getString("url");
		site.title = jo.getString("title");
		site.visibility = jo.getString("visibility");
		site.sitePreset = jo.getString("sitePreset");
		site.shortName = jo.getString("shortName");
		site.description = jo.getString("description");
		site.node = jo.getString("node");
		site.tagScope = jo.getString("tagScope");
		site.isPublic = jo.getBoolean("isPublic");
		site.managers = jo.getJSONArray("siteManagers");
		
		return site;
	}

	/**
	 * get the site's manager and test if an username is in
	 * 
	 * @param username
	 * @return
	 */
	public boolean isUserManager(String username){
	
		if(isManager == null) {
			isManager = false;
			
			// Entries are compared with equals, so a match must be a string with the same case;
			// e.g. managers ["admin"] checked against "Admin" gives false.
			for(int i=0; i<managers.length(); i++){
				try {
					if(managers.get(i).equals(username)) {
						isManager = true;
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The array is released after the first scan, so the first answer is fixed for the
			// life of this instance, even for a different user name on a later call.
			managers = null;			
			return isManager;
		}else{
			return isManager;
		}		
	}

	public String getUrl() {
		return url;
	}

	public String getSitePreset() {
		return sitePreset;
	}

	public String getShortName() {
		return shortName;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getNode() {
		return node;
	}

	public String getTagScope() {
		return tagScope;
	}

	public Boolean getIsPublic() {
		return isPublic;
	}

	public String getVisibility() {
		return visibility;
	}

	@Override
	public boolean equals(Object o) {
		// Equality holds only when the other site's short name is non-null and matches this one
		// ignoring case, e.g. "Marketing" equals "marketing"; List.contains in ShareSitesAdapter
		// relies on this.
		if(o != null && o instanceof ShareSiteItem){
			if(((ShareSiteItem) o).getShortName() != null){
				return this.getShortName().equalsIgnoreCase(((ShareSiteItem) o).getShortName());
			}
		}
		return false;
	}

	@Override
	public String getItemId() {
		return getTitle();
	}

	@Override
	public Date getModifiedDate() {
		return null;
	}

	@Override
	public Date getCreatedDate() {
		return null;
	}

}
