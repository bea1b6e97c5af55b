/*
 * Base screen for one settings group: when the screen is left, it re-runs init on the group object
 * the manager returns for getPreferenceId, so that object's fields pick up the values edited here.
 */
package atcc.content.center.common.preferences;

import android.preference.PreferenceActivity;

public abstract class GenericPreferenceActivity extends PreferenceActivity {


	public abstract int getPreferenceId();

	public GenericPreference getPreference() {
		return getACCPreferenceManager().getPreference(getPreferenceId());
	}

	public ACCPreferenceManager getACCPreferenceManager() {
		return ACCPreferenceManager.getPrefManager(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreference().init(this);
	}
}
