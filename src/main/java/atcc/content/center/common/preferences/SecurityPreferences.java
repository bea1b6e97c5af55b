/*
 * Security and cache settings held as fields, filled by init from the default shared preferences
 * and read through the getters. Key, title and summary make the list entry open
 * SecurityPreferenceActivity.
 */
package atcc.content.center.common.preferences;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SecurityPreferences extends GenericPreference {
	
	/**
	 * These fields must keep no initializers: the superclass constructor calls init first, and a
	 * field initializer would run afterward and overwrite the loaded value.
	 */
	private Boolean loginScreen;
	private String passphrase;
	private Boolean activateCache;
	private Boolean internalCache;
	
	@Override
	public int getId() {
		return R.id.preferences_security;
	}
	
	public SecurityPreferences(Context context) {
		super(context);
	}
	
	public static SecurityPreferences newInstance(Context context) {
		return new SecurityPreferences(context);
	}
	
	@Override
	public void init(Context context) {
		// Each key is a string resource's text, and the second argument applies when that key is
		// unset, so the login screen and cache use default to off and the internal cache to on.
		SharedPreferences sharePrefs = PreferenceManager.getDefaultSharedPreferences(context);
		//LOGIN
		setLoginScreen(sharePrefs.getBoolean(context.getText(R.string.login_activate).toString(), false));
		// An unset passphrase falls back to a fixed built-in string.
		setPassphrase(sharePrefs.getString(context.getText(R.string.passphrase).toString(), "alfmobile"));
		
		//CACHE
		setActivateCache(sharePrefs.getBoolean(context.getText(R.string.cache_enable).toString(), false));
		setInternalCache(sharePrefs.getBoolean(context.getText(R.string.internal_cache_enable).toString(), true));
	}

	public void setLoginScreen(Boolean loginScreen) {
		this.loginScreen = loginScreen;
	}

	public Boolean hasLoginScreen() {
		return loginScreen;
	}

	public void setPassphrase(String passphrase) {
		this.passphrase = passphrase;
	}

	public String getPassphrase() {
		return passphrase;
	}
	

	public void setActivateCache(Boolean activateCache) {
		this.activateCache = activateCache;
	}

	public Boolean getActivateCache() {
		return activateCache;
	}
	
	public void setInternalCache(Boolean internalCache) {
		this.internalCache = internalCache;
	}

	public Boolean getInternalCache() {
		return internalCache;
	}
	
	@Override
	public int getKey() {
		return R.string.security_settings;
	}
	
	@Override
	public int getTitle() {
		return R.string.security_settings;
	}
	
	@Override
	public int getSummary() {
		return R.string.security_settings_desc;
	}
	
	@Override
	public Class<?> getIntentClass() {
		return SecurityPreferenceActivity.class;
	}
}
