package atcc.content.center.cmis.utils;

import android.app.Application;

import atcc.content.center.icommon.server.Server;
import atcc.content.center.icommon.system.StorageException;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * CMIS files: feeds fetched now and kept, and the synchronisation area (CMISioUtils.getSyncFeDir).
 */
public class CMISStorageUtils extends StorageUtils {

	/**
	 * Fetches the feed now, stores it in the cache and returns it.
	 */
	public static InputStream storeSync(Application context, String url, Server server) throws StorageException,
			FileNotFoundException {
		return storeFeedInCache(context, url, server, 2, 0);
	}

	public static File getSyncFeedFile(Application context, String md5Name, Server server) throws StorageException {
		return getStorageFile(context, server, "sync", null, md5Name + ".xml");
	}

	public static File getStorageFile(Application context, String type, String relativePath) {
		return new File(CMISioUtils.getSyncFeDir(context), type + "/" + relativePath);
	}

	public static File getStorageFile(Application context, String type, String folder, String fileName) {
		return new File(CMISioUtils.getSyncFeDir(context), type + "/" + folder + "/" + fileName);
	}
}
