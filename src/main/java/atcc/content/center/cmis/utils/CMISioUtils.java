/*
 * Resolves the directory for synced CMIS content from CMIS preferences: the app's internal files
 * directory when sync is internal, otherwise the configured external folder while external storage
 * is mounted writable, or the cache directory when it is mounted read-only.
 */
package atcc.content.center.cmis.utils;

import alfresco.content.center.lite.R;

import android.app.Application;
import android.os.Environment;

import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.common.utils.MessageUtils;

import java.io.File;

/**
 * Utils to handle IO operations for CMIS
 */
public class CMISioUtils extends IOUtils
{
	public static File getSyncFeDir(Application context)
	{
		File syncDir = null;
		try
		{
			if (PreferenceRegistry.getCmisPreferences(context).isSyncInternal())
			{
				syncDir = context.getFilesDir();
			}
			else if (PreferenceRegistry.getCmisPreferences(context).getSyncExternalFolder() != null)
			{
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
				{
					syncDir = new File(PreferenceRegistry.getCmisPreferences(context).getSyncExternalFolder());
				}
				else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState()))
				{
					syncDir = context.getCacheDir();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			MessageUtils.displayMessage(context, R.string.generic_error);
		}
		// Stays null when the external folder is unset, storage is in any other state, or an
		// exception was caught, so callers must handle null.
		return syncDir;
	}
}
