/*
 * Describes one group of settings that can appear as an entry in a preference list: subclasses
 * supply resource ids, a target activity and an init routine that loads values.
 * getPreferenceScreen turns that description into a clickable entry that opens the target
 * activity, and the constructor runs init straight away.
 */
package atcc.content.center.common.preferences;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public abstract class GenericPreference {
	
	public abstract int getId();
	public abstract int getKey();
	public abstract int getTitle();
	public abstract int getSummary();
	public abstract Class<?> getIntentClass();
	public abstract void init(Context context);
	
	public PreferenceScreen getPreferenceScreen(final Context context) {
		
		PreferenceScreen ps = null;
		
		if(context instanceof PreferenceActivity) {
		
			PreferenceActivity pa = (PreferenceActivity)context;
			ps = pa.getPreferenceManager().createPreferenceScreen(context);
		
			// getText must yield a plain String for this key resource, since the cast fails on
			// styled text.
			ps.setKey((String)context.getText(getKey()));
			ps.setTitle(getTitle());
			ps.setSummary(getSummary());
		
			ps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		            @Override
		            public boolean onPreferenceClick(Preference preference) {
						Intent intent = new Intent(context, getIntentClass());
						context.startActivity(intent);
						return true;
					}
				});
		}
		return ps;
	}
	public GenericPreference(Context context) {
		init(context);
	}
}
