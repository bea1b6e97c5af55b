/*
 * Settings screen for the security group, built from an XML preference resource; its id ties it to
 * the SecurityPreferences object that the base class refreshes on pause.
 */
package atcc.content.center.common.preferences;

import alfresco.content.center.lite.R;

import android.os.Bundle;

public class SecurityPreferenceActivity extends GenericPreferenceActivity {

	protected int preferenceId = R.id.preferences_security;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.security_preferences);
	}

    @Override
    public int getPreferenceId() {
	    return preferenceId;
    }
}
