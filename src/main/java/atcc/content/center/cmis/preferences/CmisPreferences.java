/*
 * Holds the CMIS settings read from the default shared preferences. init loads each value with a
 * fallback default, and the getters return those values. The remaining overrides supply the key,
 * title, summary, activity class and id that describe this group as an entry opening
 * CmisPreferenceActivity. The fields change only through init or the setters, so values written
 * later by CmisPreferenceActivity appear only after init runs again.
 */
package atcc.content.center.cmis.preferences;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import atcc.content.center.common.preferences.GenericPreference;

/**
 * Composite Class used to manage CMIS preferences.
 * 
 */
public class CmisPreferences extends GenericPreference
{

    private String downloadFolder;
    private boolean enableScan;
    private boolean confirmDownload;
    /**
     * The download size and max items are kept as strings, in the form stored in the preferences;
     * max items is edited through an EditTextPreference, which stores strings.
     */
    private String downloadFileSize;
    private String maxItems;
    private boolean syncInternal;
    private String syncExternalFolder;

    public CmisPreferences(Context context)
    {
        super(context);
    }

    public static CmisPreferences newInstance(Context context)
    {
        CmisPreferences cmis = new CmisPreferences(context);
        return cmis;
    }

    @Override
    public void init(Context context)
    {
        SharedPreferences sharePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // When a key was never written, its default applies: /sdcard/Download for both folders,
        // true for all three flags, "100" for the size and "50" for max items.
        setDownloadFolder(sharePrefs.getString(context.getText(R.string.cmis_dlfolder).toString(), "/sdcard/Download"));
        setEnableScan(sharePrefs.getBoolean(context.getText(R.string.cmis_scan).toString(), true));
        setConfirmDownload(sharePrefs.getBoolean(context.getText(R.string.cmis_download).toString(), true));
        setDownloadFileSize(sharePrefs.getString(context.getText(R.string.cmis_download_size).toString(), "100"));
        // getString and getText(...).toString() yield the same key text, so both styles used here
        // read the same entries.
        setMaxItems(sharePrefs.getString(context.getString(R.string.cmis_repo_maxitems), "50"));
        setSyncInternal(sharePrefs.getBoolean(context.getString(R.string.sync_folder_internal), true));
        setSyncExternalFolder(sharePrefs.getString(context.getString(R.string.sync_folder_sdcard), "/sdcard/Download"));
    }

    public void setDownloadFolder(String downloadFolder)
    {
        this.downloadFolder = downloadFolder;
    }

    public String getDownloadFolder()
    {
        return this.downloadFolder;
    }

    public void setEnableScan(boolean enableScan)
    {
        this.enableScan = enableScan;
    }

    public boolean isEnableScan()
    {
        return this.enableScan;
    }

    public void setConfirmDownload(boolean confirmDownload)
    {
        this.confirmDownload = confirmDownload;
    }

    public boolean isConfirmDownload()
    {
        return confirmDownload;
    }

    public void setDownloadFileSize(String downloadFileSize)
    {
        this.downloadFileSize = downloadFileSize;
    }

    public String getDownloadFileSize()
    {
        return downloadFileSize;
    }

    public String getMaxItems()
    {
        return maxItems;
    }

    public void setMaxItems(String maxItems)
    {
        this.maxItems = maxItems;
    }

    public void setSyncInternal(boolean syncInternal)
    {
        this.syncInternal = syncInternal;
    }

    public boolean isSyncInternal()
    {
        return syncInternal;
    }

    public void setSyncExternalFolder(String syncExternalFolder)
    {
        this.syncExternalFolder = syncExternalFolder;
    }

    public String getSyncExternalFolder()
    {
        return syncExternalFolder;
    }

    @Override
    public int getKey()
    {
        // The key and the title use the same string resource.
        return R.string.cmis_settings;
    }

    @Override
    public int getTitle()
    {
        return R.string.cmis_settings;
    }

    @Override
    public int getSummary()
    {
        return R.string.cmis_settings_desc;
    }

    @Override
    public Class<?> getIntentClass()
    {
        // The settings entry opens CmisPreferenceActivity.
        return CmisPreferenceActivity.class;
    }

    @Override
    public int getId()
    {
        // This matches the preferenceId that CmisPreferenceActivity returns.
        return R.id.preferences_cmis;
    }

}
