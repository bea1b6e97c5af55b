package atcc.content.center.icommon.system;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import atcc.content.center.common.system.DeleteFilesTask;
import atcc.content.center.common.system.GenericStorageUtils;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.repo.Repository;
import atcc.content.center.icommon.server.Server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Storage utilities.
 */
public class StorageUtils extends GenericStorageUtils {

	/** Cache description content directories by type. */
	public static final String TYPE_DOWNLOAD = "download";
	/**
	 * Directory names placed under the server's name/workspace folder.
	 */
	public static final String TYPE_FEEDS = "feeds";
	public static final String TYPE_CONTENT = "files";
	
	/**
	 * Is the feed in cache?
	 * @throws StorageException 
	 */
	public static boolean isFeedInCache(Application context, String feedAlias, Server repository, int statut) throws StorageException {
		// For statut, 0 means the base feed, 1 the root feed, and any other value the md5 of the
		// alias.
		File f = getFeedFileInCache(context, feedAlias, repository, statut);
		return f!=null && f.exists();
	}
	
	/**
	 * Return the url feed's file cache.
	 */
	public static File getFeedFileCache(Application context, String feedAlias, Server repository) throws StorageException {
		// Status 2 names the file after the md5 of the alias.
		return getFeedFileInCache(context, feedAlias, repository, 2);
	}
	
	/**
	 * Return the feed's file cache.
	 */
	public static File getFeedFileInCache(Application context, String alias, Server repository, int statut) throws StorageException {
		// Get filename: 0 is the base feed, 1 the root feed, otherwise the hash of the url
		String feedHash;
		// Any status other than 0 or 1 behaves like 2.
		switch (statut) {
			case 0:
				feedHash = "base";
				break;
			case 1:
				feedHash = "root";
				break;
			case 2:
				feedHash = md5(alias);
				break;
			default:
				feedHash = md5(alias);
				break;
		}
		
		// Storage
		return getFeedFile(context, repository, feedHash);
	}
	
	/**
	 * Return the Internet thumbnail file location.
	 * We just store an md5 of url for internet icon cache.
	 */
	public static File getInternetThumbnailInCache(Application context, String alias, Server repository) {
		// Thumbnails go in a "thumbnails" directory, named by the md5 of the alias with no
		// extension.
		return getStorageFile(context, repository, "thumbnails", null, md5(alias)+"");
	}
	
	/**
	 * Return a file according to directory layout
	 * @param context
	 * @param itemId mandatory for some types
	 */
	public static File getStorageFile(Application context, Server repository, String type, String itemId, String filename) {
		// Directories base
    	File fe = IOUtils.getFeDir(context, IOUtils.CMIS_DIR);
		// Layout is <fe dir>/<server name>/<workspace>/<type>/<itemId>/<filename>. Each null part
		// is skipped.
		StringBuilder builder = new StringBuilder();
		builder.append(fe.getPath());
		if(repository!=null) {
			builder.append("/");
			builder.append(repository.getName());
			builder.append("/");
			builder.append(repository.getWorkspace());
		}
		if(type!=null) {
			builder.append("/");
			builder.append(type);
		}
		if(itemId!=null) {
			builder.append("/");
			// Colons are removed and slashes become underscores, e.g. "a:b/c" gives "ab_c", so an
			// id stays one path segment.
			builder.append(itemId.replaceAll(":", "").replaceAll("/", "_"));
		}
		// File
		if(filename!=null) {
			builder.append("/");
			builder.append(filename);
		}
		// Create if not created
		File file = new File(builder.toString());
		// Only parent directories are created, never the file itself. With a null filename, the
		// returned path is the directory, and only its parent is created.
		file.getParentFile().mkdirs();
		// Return file
		return new File(builder.toString());
	}
	
	/**
	 * Return InputStream to a feed file from the cache.
	 * @throws FileNotFoundException 
	 * @throws StorageException 
	 */
	public static InputStream getInputStreamFeedFromCache(Application context, String alias, Server repository, int statut) throws StorageException, FileNotFoundException {
		// Get file from storage
		File file = getFeedFileInCache(context, alias, repository, statut);
		// Throws FileNotFoundException when the feed has not been cached yet. The caller closes
		// the stream.
		InputStream is = new FileInputStream(file);
		return is;
	}

	/**
	 * Return the feed file storage.
	 */
	protected static File getFeedFile(Application context, Server repository, String feedHash) throws StorageException {
    	// Feed files are stored as <hash>.xml, e.g. "root.xml" for status 1.
    	File f = getStorageFile(context, repository, TYPE_FEEDS, null, feedHash + ".xml");
		return f;
	}

	/**
	 * Store a feed in cache
	 * This method performs network operations, call it from a background thread
	 * @return An InputStream for the saved feed.
	 * @throws StorageException 
	 * @throws FileNotFoundException 
	 */
	public static InputStream storeFeedInCache(Application context, String alias, Server repository, int statut, int updateIfExist) throws StorageException, FileNotFoundException {
		// Get file from storage
		File file = getFeedFileInCache(context, alias, repository, statut);
		// The path must exist before saveFeed writes into the file.
		ensureOrCreatePathAndFile(file);
		
		// Connect and store
		FeedUtils.saveFeed(file, alias, repository.getUsername(), repository.getPassword(), updateIfExist);
		// Reopens the file just written. The caller closes the stream.
		InputStream is = new FileInputStream(file);
		return is;
	}
	
	/**
	 * Delete repository's storage files.
	 */
	public static boolean deleteRepositoryCacheFiles(Application context, Activity activity, Server repository) throws StorageException {
        boolean res = false;
		// Get files
		File feedsDir = getStorageFile(context, repository, TYPE_FEEDS, null, null);
		File thumbnailsDir = getStorageFile(context, repository, "thumbnails", null, null);
		ArrayList<File> files = new ArrayList<File>(2);
		files.add(feedsDir);
		files.add(thumbnailsDir);

        // Try to delete directory
        try {
			// Deletion runs asynchronously, so true only means the task was launched, not that the
			// files are gone.
			new DeleteFilesTask(activity, files).execute();
			res = true;
        } catch (Exception e) {
		}
        return res;
    }
	
	/**
	 * Delete one feed.
	 */
	public static boolean deleteFeedFile(Application context, Server repository, String alias) throws StorageException {
		File file = getFeedFile(context, repository, md5(alias));
    	// A file that does not exist counts as deleted.
    	return file.exists() ? file.delete() : true;
	}

    /**
     * Get the storage folder if external storage is available.
     * If not available, throw an exception.
     * @param folder2 extra sub folder. If null, no sub folder is added.
     * @throws StorageException 
     */
	public static String getFolderStorageFile(Application context, String folder1, String folder2) throws StorageException {
    	String state = Environment.getExternalStorageState();
        // A path is only built while external storage is mounted read-write. Read-only and all
        // other states throw.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
        	StringBuilder builder = new StringBuilder();
        	builder.append(folder1);
        	builder.append("/");
        	builder.append(context.getPackageName());
        	builder.append("/");
			// The path uses the application's current repository server, not a parameter. Example:
			// folder1/<package>/<name>/<workspace>/folder2.
			builder.append(Repository.getRepository(context).getServer().getName());
			builder.append("/");
			builder.append(Repository.getRepository(context).getServer().getWorkspace());
			if(folder2!=null) {
				builder.append("/");
				builder.append(folder2);
			}
        	return builder.toString();
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
    		throw new StorageException("Storage in Read Only Mode");
        } else {
    		throw new StorageException("Storage is unavailable");
        }
	}
}
