package atcc.content.center.cmis.search;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.preference.PreferenceManager;

/**
 * Reads the search settings (xml/search).
 */
public class SearchPrefs {

	private final Activity activity;

	public SearchPrefs(Activity activity) {
		this.activity = activity;
	}

	/** True when titles must match exactly instead of containing the text. */
	public boolean getExactSearch() {
		return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(
				activity.getString(R.string.cmis_repo_exact_search), false);
	}
}
