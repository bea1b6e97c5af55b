/*
 * Screen that shows the search settings defined in the search XML resource, using the platform
 * PreferenceActivity.
 */
package atcc.content.center.cmis.search;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SearchPreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.search);
    }

}
