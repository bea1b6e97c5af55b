/*
 * File helpers for renaming, folder creation, localized date text, stream copying and deletion,
 * plus resolution of the app's cache folders. getFeDir picks a base directory from the security
 * settings and storage state, getFeCacheDir adds a named subfolder, and the result gets a .nomedia
 * marker so the media scanner skips it.
 */
package atcc.content.center.common.system;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.MessageUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class IOUtils {

    public static final int IMAGE_CACHE_DIR = 1;
	public static final int CMIS_DIR = 2;

    public static boolean rename(File file, String newname) {
        if (file.exists()) {
            // The new name stays in the same parent folder; renameTo returns false if the move
            // fails.
            return file.renameTo(new File(file.getParent(), newname));
        }
        return false;
    }
    
    public static boolean rename(File file, File newFile) {
        if (file.exists()) {
            return file.renameTo(newFile);
        }
        return false;
    }
    
    public static boolean createNewFolder(File currentDirectory, String newFolderName) {
    	if (!TextUtils.isEmpty(newFolderName)) {
			File file = new File(currentDirectory, newFolderName);
			// mkdir creates one level only, returning false if the folder exists or its parent is
			// missing.
			return file.mkdir();
		}
    	return false;
    }
    
    public static String getModificationDate(Activity activity, File file) {
    	String result = "";
    	// lastModified gives 0 for a missing file, so the text then shows the epoch date.
    	Date utilDate = new Date(file.lastModified());
    	String date = DateFormat.getDateFormat(activity).format(utilDate);
    	String time = DateFormat.getTimeFormat(activity).format(utilDate);
    	if (!TextUtils.isEmpty(date)) {
			result += date;
		}
    	if (!TextUtils.isEmpty(time)) {
			// The result reads as the date, then " | ", then the time, each in the device's locale
			// format.
			result += " | " + time;
		}
    	return result;
    }
    
    public static String formatDate(Activity activity, Long date) {
    	String result = "";
    	// Null or 0 yields an empty string rather than the epoch date.
    	if (date != null && date != 0) {
    		Date utilDate = new Date(date);
        	String d = DateFormat.getDateFormat(activity).format(utilDate);
        	String time = DateFormat.getTimeFormat(activity).format(utilDate);
        	if (!TextUtils.isEmpty(d)) {
    			result += d;
    		}
        	if (!TextUtils.isEmpty(time)) {
    			result += " | " + time;
    		}
		}
    	return result;
    }
    
    public static File getLocalThumbnailDir(Context context) {
		return getFeDir(context, IMAGE_CACHE_DIR);
	}
    
    public static File getCmisDir(Activity context) {
    	return getFeDir(context, CMIS_DIR);
    }
    
    public static File getFeCacheDir(File root, int typeDir) {
		String dirName = "";
		if (typeDir == CMIS_DIR) {
			dirName = "cmis";
		} else if (typeDir == IMAGE_CACHE_DIR) {
			dirName = "thumbnails";
		}
		File cacheDir = new File(root, dirName);
		// mkdirs also creates missing parents; its result is ignored, so the returned folder may
		// not exist.
		cacheDir.mkdirs();
		return cacheDir;
	}

	public static String generatePath(Application ctx) {
		// Builds the app-specific folder path on external storage, ending with a slash.
		return Environment.getExternalStorageDirectory() + "/Android/data/" + ctx.getPackageName() + "/";
	}

	public static File getFeDir(Context context, int typeDir) {
		return getFeDir((Application) context.getApplicationContext(), typeDir);
	}
    
	public static File getFeDir(Application application, int typeDir) {
		File cacheDir = null;
		try {
			// The internal-cache setting only applies to CMIS_DIR; thumbnails follow the storage
			// state. Example: with internal cache off, external storage mounted, SDK above FROYO
			// and IMAGE_CACHE_DIR, the result is the external cache dir plus "thumbnails".
			if (PreferenceRegistry.getSecurityPreferences(application).getInternalCache() && typeDir == CMIS_DIR) {
				cacheDir = application.getCacheDir();
			} else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				    cacheDir = application.getExternalCacheDir();
				} else {
				    cacheDir = new File(generatePath(application));
				}
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
				// Read-only external storage falls back to the internal cache; if storage is in
				// neither state, cacheDir is still null at this point.
				cacheDir = application.getCacheDir();
			}

			cacheDir = getFeCacheDir(cacheDir, typeDir);
			File nomediaDir = new File(cacheDir, ".nomedia");
			nomediaDir.createNewFile();

		} catch (Exception e) {
			e.printStackTrace();
			MessageUtils.displayMessage(application, R.string.generic_error);
		}
		return cacheDir;
	}
    
	public static void deleteCacheDir(final Activity activity) {
		try {
			ArrayList<File> files = new ArrayList<File>(1);
			// getLocalThumbnailDir creates the thumbnails folder before the task deletes it; only
			// that folder is cleared, not the CMIS cache.
			files.add(getLocalThumbnailDir(activity));
			new DeleteFilesTask(activity, files).execute();
		} catch (Exception ex) {
			MessageUtils.displayMessage(activity, R.string.generic_error);
		}
	}

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing to do here
            }
        }
    }
    
    public static boolean copyFile(InputStream in, File dst) throws IOException {
		boolean result = true;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			// Both streams are closed here, including the caller's input, and errors are reported
			// as false rather than thrown.
			IOUtils.closeStream(in);
			IOUtils.closeStream(out);
		}
		return result;
    }
    
    public static void deleteFile(File f) {
    	try {
    		if (f.exists()) {
    			// Failures, including a false result from delete, pass silently.
    			f.delete();
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
