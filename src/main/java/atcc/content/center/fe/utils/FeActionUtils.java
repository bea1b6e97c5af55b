package atcc.content.center.fe.utils;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import atcc.content.center.common.mimetype.Mimetype;
import atcc.content.center.common.mimetype.MimetypeUtils;
import atcc.content.center.fe.FileExplorerActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip and shortcut helpers for the file explorer.
 */
public class FeActionUtils {

	/* 
	 * @param filePathList list of file to zip
	 * @param zipPath the name of zip file
	 * 
	 */
	public static boolean zip(List<File> filePathList, String zipPath) {
		try {
			FileOutputStream dest = new FileOutputStream(zipPath);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			// A folder in the list adds only its direct children, each under the folder's name.
			out.setMethod(ZipOutputStream.DEFLATED);
			// The buffer size matches the 4096-byte reads below.
			byte data[]= new byte[4096];
			for (File file : filePathList) {
				if (file.isDirectory()) {
					
					File[] files = file.listFiles();
					for(int i=0;i<files.length;i++) {
						if (!files[i].isFile()) continue;
						FileInputStream fi = new FileInputStream(files[i]);
						BufferedInputStream origin = new BufferedInputStream(fi, 4096);
						ZipEntry entry = new ZipEntry(file.getName() + "/" + files[i].getName());
						out.putNextEntry(entry);
						if (files[i].isFile()) {
							int count;
							while((count = origin.read(data, 0, 4096)) != -1) {
							   out.write(data, 0, count);
							}
						}
						else {
							zipFile(out, files[i]);
						}
						origin.close();
					}
				}
				else {
					zipFile(out, file);
				}
			}
			// Closing writes the zip central directory and flushes the buffered file. Without it
			// the archive cannot be read.
			out.close();
			return true;
		} catch(Exception e) { return false; }
	}
	
	
	/**
	 * Zips one file, or the direct children of one folder, into zipPath with flat entry names.
	 */
	public static boolean zip(String filePath, String zipPath) {
		try {
			FileOutputStream dest = new FileOutputStream(zipPath);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			out.setMethod(ZipOutputStream.DEFLATED);
			byte data[]= new byte[4096];
			File f = new File(filePath);
			if(f.isDirectory()) {
				
				File[] files = f.listFiles();
				for(int i=0;i<files.length;i++) {
					if (!files[i].isFile()) continue;
					FileInputStream fi = new FileInputStream(files[i]);
					BufferedInputStream origin = new BufferedInputStream(fi, 4096);
					ZipEntry entry = new ZipEntry(files[i].getName());
					out.putNextEntry(entry);
					if(files[i].isFile()) {
						int count;
						while((count = origin.read(data, 0, 4096)) != -1) {
						   out.write(data, 0, count);
						}
					}
					else {
						zipFile(out, files[i]);
					}
					origin.close();
				}
			} else {
				zipFile(out, f);
			}
			out.close();
			return true;
		} catch(Exception e) { return false; }
	}
	
	/**
	 * Adds one entry named after the file and copies it in 4096-byte chunks. The entry stays open
	 * until the next putNextEntry or until out is closed, which the caller does.
	 */
	public static void zipFile(ZipOutputStream out, File fileToZip) {
		try {
			byte data[]= new byte[4096];
			FileInputStream fi = new FileInputStream(fileToZip);
			BufferedInputStream origin = new BufferedInputStream(fi, 4096);
			ZipEntry entry = new ZipEntry(fileToZip.getName());
			out.putNextEntry(entry);
			int count;
			while((count = origin.read(data, 0, 4096)) != -1) {
			   out.write(data, 0, count);
			}
			origin.close();
		} catch (Exception e) { throw new RuntimeException(e); }
	}
	
	/**
	 * Picks a name in folder that does not exist yet. For "a.txt" it tries "a.txt", then the copy
	 * prefix plus "a.txt", then prefix "2_a.txt" through prefix "499_a.txt". It returns null when
	 * all of these exist.
	 */
	public static File createUniqueCopyName(Activity activity, String fileName, File folder) {
		File file = new File(folder, fileName);
		if(file.exists()) {
			file = new File(folder, activity.getString(R.string.copied_file_name) + fileName);
			if(file.exists()) {
				for(int copyIndex = 2; copyIndex < 500; copyIndex++) {
					file = new File(folder, activity.getString(R.string.copied_file_name) + copyIndex + "_" + fileName);
					if(file.exists() == false) {
						return file;
					}
				}
			} else {
				return file;
			}
		} else {
			return file;
		}
		return null;
	}

	/**
	 * Create a shortcut to a file or folder, either on the home screen
	 * or returned as the activity result
	 */
    public static void setupShortcut(Activity activity, File content, boolean isLocal) {
    	
    	Intent shortcutIntent = null;

    	// A folder opens in FileExplorerActivity at its path. A file opens in whatever app handles
    	// its MIME type.
    	if(content.isDirectory()) {
    		shortcutIntent = new Intent(Intent.ACTION_MAIN);
    	

    		// Set the class to be launched 
    		shortcutIntent.setClassName(activity, FileExplorerActivity.class.getName());
    		shortcutIntent.putExtra("acc.fileexplorer.utils.LauncherShortcuts", content.getPath());

    	} else if(content.isFile()) {
    		
    		shortcutIntent = new Intent(Intent.ACTION_VIEW);

    		Uri data = Uri.fromFile(content);
    		// The MIME type lets the system choose a viewer for the file.
    		Mimetype mimetype = MimetypeUtils.getMimetype(activity, content);
    		shortcutIntent.setDataAndType(data, mimetype == null ? "*/*" : mimetype.getMimeType());
    	}
    	
    	if(isLocal) {
	    	// force a new task when the shortcut is launched
	    	shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	if (content.isDirectory()) {
	    		shortcutIntent.addCategory(Intent.ACTION_PICK_ACTIVITY);
	    	}
    	}

        // Stick in the name and icon resources for the shortcut
        Intent intent = new Intent();
        // The outer intent wraps the launch intent together with its label and icon.
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, content.getName());

        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
        		activity,
        		MimetypeUtils.getIcon(activity, content));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        if(isLocal) {
            // Launcher broadcast that places the shortcut on the home screen.
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

            // Send the broadcast
            activity.sendBroadcast(intent);
    	} else {
    		// In the other mode, the shortcut goes back to the activity that asked for a result,
    		// and this activity then closes.
    		activity.setResult(Activity.RESULT_OK, intent);
    		activity.finish();
    	}
    }
}
