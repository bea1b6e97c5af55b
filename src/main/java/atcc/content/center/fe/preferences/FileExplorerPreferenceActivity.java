/*
 * Shows the file explorer settings screen: it inflates the preference layout, then sets the
 * hidden-files checkbox from the stored value held by the FileExplorerPreferences object that the
 * base class's getPreference returns.
 */
package atcc.content.center.fe.preferences;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import atcc.content.center.common.preferences.GenericPreferenceActivity;

public class FileExplorerPreferenceActivity extends GenericPreferenceActivity {
	
	private Preference fe_home;
	private Preference fe_showHiddenFile;
	
	protected int preferenceId = R.id.preferences_fe;
	
	@Override  
	protected void onCreate(Bundle savedInstanceState)   
	{   
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.fe_preferences);
		// The cast assumes getPreference returns a FileExplorerPreferences; any other type makes
		// it throw ClassCastException.
		FileExplorerPreferences fep = (FileExplorerPreferences)getPreference();
		this.fe_home = getPreferenceManager().findPreference(getText(R.string.fileexplorer_home));
		this.fe_showHiddenFile = getPreferenceManager().findPreference(getText(R.string.fileexplorer_showhiddenfile));
		((CheckBoxPreference)this.fe_showHiddenFile).setChecked(fep.isShowHiddenFile());
	}
	
	@Override
	public int getPreferenceId() {
		return preferenceId;
	}
	
}
