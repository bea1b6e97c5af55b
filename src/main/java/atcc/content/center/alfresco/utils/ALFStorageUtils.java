/*
 * Works out which cache file holds an Alfresco feed, choosing a file name from the feed kind and
 * passing it to getFeedFile for the given server.
 */
package atcc.content.center.alfresco.utils;

import android.app.Application;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.cmis.utils.CMISStorageUtils;
import atcc.content.center.icommon.server.Server;
import atcc.content.center.icommon.system.StorageException;

import java.io.File;

public class ALFStorageUtils extends CMISStorageUtils {

	public static File getAlfrescoShareFeedFileCache(Application context, String uri, Server server)
			throws StorageException {
		return getFeedFileInCache(context, uri, server, AlfrescoRepository.ALF_SHARE);
	}

	// ////////////////////////////////////////////////////////////////////////
	// ALFRESCO
	// ////////////////////////////////////////////////////////////////////////

	public static File getFeedFileInCache(Application context, String uri, Server server,
			int priority) throws StorageException {
		String filename = "";
		// With priority ALF_SHARE the name is always "share", so every Share URI maps to one cache
		// file. Any other priority uses md5(uri), which gives one file per distinct URI.
		switch (priority) {
		case AlfrescoRepository.ALF_SHARE:
			filename = "share";
			break;
		default:
			filename = md5(uri);
		}
		return getFeedFile(context, server, filename);
	}

}
