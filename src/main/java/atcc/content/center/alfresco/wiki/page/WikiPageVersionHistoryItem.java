/*
 * Holds one version-history entry of a wiki page as five strings, built by parseJson from an
 * element of the details response's "versionhistory" array. All five keys are required, since
 * getString throws JSONException on a missing key.
 */
package atcc.content.center.alfresco.wiki.page;

import org.json.JSONException;
import org.json.JSONObject;

public class WikiPageVersionHistoryItem {
	private String name;
	private String version;
	private String versionId;
	private String date;
	private String author;
	
	public static WikiPageVersionHistoryItem parseJson(JSONObject jo) throws JSONException {
		WikiPageVersionHistoryItem versionHistoryItem = new WikiPageVersionHistoryItem();

		versionHistoryItem.name = jo.getString("name");
		versionHistoryItem.version = jo.getString("version");
		versionHistoryItem.versionId = jo.getString("versionId");
		versionHistoryItem.date = jo.getString("date");
		versionHistoryItem.author = jo.getString("author");

		return versionHistoryItem;
    }

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getVersionId() {
		return versionId;
	}

	public String getDate() {
		return date;
	}

	public String getAuthor() {
		return author;
	}

}
