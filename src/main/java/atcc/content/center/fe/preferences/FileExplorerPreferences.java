/*
 * Holds the file explorer's settings. init reads the home folder and the show-hidden-files flag
 * from the app's default SharedPreferences, with string resources as keys, and the getters expose
 * them. The other overrides supply the id, the resource ids and the activity class,
 * FileExplorerPreferenceActivity, that the GenericPreference base works with.
 */
package atcc.content.center.fe.preferences;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import atcc.content.center.common.preferences.GenericPreference;

public class FileExplorerPreferences extends GenericPreference{

	@Override
	public int getId() {
		return R.id.preferences_fe;
	}
	
	public FileExplorerPreferences(Context context) {
		super(context);
	}
	
	public static FileExplorerPreferences newInstance(Context context){
		return new FileExplorerPreferences(context);
	}
	
	private String folderHome;
	private boolean showHiddenFile;

	@Override
	public void init(Context context) {
		SharedPreferences sharePrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A key that was never stored falls back to "/sdcard" for the home folder and true for
		// showing hidden files; until init runs, the fields keep the Java defaults null and false.
		setFolderHome(sharePrefs.getString(context.getText(R.string.fileexplorer_home).toString(), "/sdcard"));
		setShowHiddenFile(sharePrefs.getBoolean(context.getText(R.string.fileexplorer_showhiddenfile).toString(), true));
	}

	public void setFolderHome(String folderHome) {
		this.folderHome = folderHome;
	}

	public String getFolderHome() {
		return folderHome;
	}

	public void setShowHiddenFile(boolean showHiddenFile) {
		this.showHiddenFile = showHiddenFile;
	}

	public boolean isShowHiddenFile() {
		return showHiddenFile;
	}

	@Override
	public int getKey() {
		return R.string.fe_explorer;
	}

	@Override
	public int getTitle() {
		return R.string.fe_explorer;
	}

	@Override
	public int getSummary() {
		return R.string.fe_explorer;
	}

	@Override
	public Class<?> getIntentClass() {
		return FileExplorerPreferenceActivity.class;
	}
}
