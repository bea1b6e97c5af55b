/*
 * Typed lookups for each settings group: every method asks the manager for the object registered
 * under a resource id and casts it to the matching class.
 */
package atcc.content.center.common.preferences;

import alfresco.content.center.lite.R;

import android.content.Context;

import atcc.content.center.cmis.preferences.CmisPreferences;
import atcc.content.center.fe.preferences.FileExplorerPreferences;

public class PreferenceRegistry {

	public static CommonPreferences getCommonPreferences(Context context) {
		// If the object returned for this id is of another type, the cast throws
		// ClassCastException; a null result passes the cast and is returned as null.
		return (CommonPreferences) ACCPreferenceManager.getPrefManager(context).getPreference(R.id.preferences_common);
	}

	public static CustomViewPreferences getCustomViewPreferences(Context context) {
		return (CustomViewPreferences) ACCPreferenceManager.getPrefManager(context).getPreference(R.id.preferences_customview) ;
	}

	public static SecurityPreferences getSecurityPreferences(Context context) {
		return (SecurityPreferences) ACCPreferenceManager.getPrefManager(context).getPreference(R.id.preferences_security);
	}

	public static CmisPreferences getCmisPreferences(Context context) {
		return (CmisPreferences) ACCPreferenceManager.getPrefManager(context).getPreference(R.id.preferences_cmis);
	}

	public static FileExplorerPreferences getFileExplorerPreferences(Context context) {
		return (FileExplorerPreferences) ACCPreferenceManager.getPrefManager(context).getPreference(R.id.preferences_fe);
	}
}
