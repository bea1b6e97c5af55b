/*
 * Builds the CMIS settings screen from the cmis_preferences XML and wires three of its entries: a
 * cache-clearing checkbox, a download folder picker and a sync folder picker. A folder pick
 * launches FileExplorerPickActivity with the PICK_FOLDER action and its own request code.
 * onActivityResult reads the chosen path from the result intent's action, shows it as the summary
 * and writes it to the default shared preferences under the key that CmisPreferences.init reads.
 * The max items field accepts only digits and a decimal point.
 */
package atcc.content.center.cmis.preferences;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import atcc.content.center.common.preferences.GenericPreferenceActivity;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.common.utils.CommonMethods;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.fe.FileExplorerPickActivity;

import java.io.File;

/**
 * Class used to manage CMIS preference activity
 * 
 */
public class CmisPreferenceActivity extends GenericPreferenceActivity
{
    /**
     * The request codes let onActivityResult tell which folder preference a pick result belongs
     * to.
     */
    private static final int PICK_DL_FOLDER = 1;
    private static final int PICK_SYNC_FOLDER = 2;
    private Preference folderDl;
    private Preference folderSync;
    private Preference max_items;

    /**
     * Returned by getPreferenceId; it has the same value that CmisPreferences.getId returns.
     */
    protected int preferenceId = R.id.preferences_cmis;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.cmis_preferences);

        // clear cache
        ((CheckBoxPreference) getPreferenceManager().findPreference(getText(R.string.cmis_cache))).setChecked(false);
        // The cache entry is reset to unchecked and enabled each time the screen is created, so it
        // behaves as a button rather than as a stored setting.
        getPreferenceManager().findPreference(getText(R.string.cmis_cache)).setEnabled(true);

        // clear cache
        final Preference cmis_cache_clear = this.getPreferenceManager().findPreference(getText(R.string.cmis_cache));
        ((CheckBoxPreference) cmis_cache_clear).setChecked(false);
        ((CheckBoxPreference) cmis_cache_clear).setEnabled(true);
        // The click clears the image loader cache, deletes the cache directory, then calls
        // getLocalThumbnailDir and ignores its result.
        cmis_cache_clear.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                try
                {
                    CommonMethods.getACC(CmisPreferenceActivity.this).getImageLoader().clearCache();
                    IOUtils.deleteCacheDir(CmisPreferenceActivity.this);
                    IOUtils.getLocalThumbnailDir(CmisPreferenceActivity.this);
                }
                catch (Exception e)
                {
                    MessageUtils.displayMessage(CmisPreferenceActivity.this, R.string.generic_error);
                }

                // The entry is disabled after the click even if clearing failed, and stays
                // disabled until the screen is created again.
                preference.setEnabled(false);
                // Returning true marks the click as handled.
                return true;
            }

        });

        // set the download folder
        folderDl = this.getPreferenceManager().findPreference(getText(R.string.cmis_dlfolder));
        // The summary shows the stored download folder, which falls back to /sdcard/Download.
        folderDl.setSummary(PreferenceRegistry.getCmisPreferences(this).getDownloadFolder());

        folderDl.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                try
                {
                    Intent i = new Intent(CmisPreferenceActivity.this, FileExplorerPickActivity.class);
                    i.setAction("atcc.fileexplorer.action.PICK_FOLDER");
                    // The picked folder arrives in onActivityResult under PICK_DL_FOLDER.
                    startActivityForResult(i, PICK_DL_FOLDER);
                }
                catch (Exception e)
                {
                    MessageUtils.displayMessage(CmisPreferenceActivity.this, R.string.generic_error);
                }

                return true;
            }
        });

        // set the max items
        this.max_items = this.getPreferenceManager().findPreference(getText(R.string.cmis_repo_maxitems));

        // change directly in preferences
        EditText myEditText = ((EditTextPreference) max_items).getEditText();
        // getInstance(false, true) allows no sign but allows a decimal point: "12.5" can be typed,
        // "-3" cannot.
        myEditText.setKeyListener(DigitsKeyListener.getInstance(false, true));

        // set the sync sdcard folder
        folderSync = this.getPreferenceManager().findPreference(getText(R.string.sync_folder_sdcard));
        // The summary shows the stored sync folder, which falls back to /sdcard/Download.
        folderSync.setSummary(PreferenceRegistry.getCmisPreferences(this).getSyncExternalFolder());

        folderSync.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                try
                {
                    Intent i = new Intent(CmisPreferenceActivity.this, FileExplorerPickActivity.class);
                    i.setAction("atcc.fileexplorer.action.PICK_FOLDER");
                    // The picked folder arrives in onActivityResult under PICK_SYNC_FOLDER.
                    startActivityForResult(i, PICK_SYNC_FOLDER);
                }
                catch (Exception e)
                {
                    MessageUtils.displayMessage(CmisPreferenceActivity.this, R.string.generic_error);
                }

                return true;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        switch (requestCode)
        {
            // pick directory to download
            case PICK_DL_FOLDER:
                // A cancelled pick leaves both the summary and the stored value unchanged.
                if (resultCode == RESULT_OK)
                {
                    // update the preferences
                    File tmpFile = new File(intent.getAction());
                    // The picker returns the folder path as the intent's action string;
                    // getAbsolutePath resolves a relative path against the current directory.
                    folderDl.setSummary(tmpFile.getAbsolutePath());

                    SharedPreferences sharePrefs = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = sharePrefs.edit();
                    // The key is the same one CmisPreferences.init reads for the download folder.
                    editor.putString(getString(R.string.cmis_dlfolder), tmpFile.getAbsolutePath());
                    // commit writes the change synchronously before returning.
                    editor.commit();
                }
                break;
            // pick directory for auto-sync
            case PICK_SYNC_FOLDER:

                if (resultCode == RESULT_OK)
                {
                    // update the preferences
                    File tmpFile = new File(intent.getAction());
                    folderSync.setSummary(tmpFile.getAbsolutePath());

                    SharedPreferences sharePrefs = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = sharePrefs.edit();
                    // The key is the same one CmisPreferences.init reads for the external sync
                    // folder.
                    editor.putString(getString(R.string.sync_folder_sdcard), tmpFile.getAbsolutePath());
                    editor.commit();
                }

                break;
            default:
                break;
        }
    }

    /**
     * @return the preferenceId
     */
    @Override
    public int getPreferenceId()
    {
        // Returns R.id.preferences_cmis unless a subclass changes the field.
        return preferenceId;
    }

}
