package atcc.content.center.icommon.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import atcc.content.center.ACCApplication;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.icommon.server.Server;
import atcc.content.center.icommon.system.StorageException;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public class FeedUtils {

	/**
	 * On any failure, the possibly partial cache file is deleted before rethrowing, so no
	 * truncated feed stays cached. An error status is a failure: its page is no feed.
	 */
	public static File saveFeed(File cacheFile, String feed, String user, String password, int auth) throws FeedLoadException {
		InputStream is;	
		
		try {
			HttpResponse response = HttpUtils.getWebRessource(feed, user, password, auth);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() >= HttpStatus.SC_BAD_REQUEST) {
				throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
			}
			is = HttpUtils.getContent(response);
			
			IOUtils.copyFile(is, cacheFile);
			
			return cacheFile;
		} catch (Exception e) {
			IOUtils.deleteFile(cacheFile);
			throw new FeedLoadException(e);
		}
	}

	
	/**
	 * Returns the raw HTTP status; an error status does not raise an exception.
	 */
	public static Integer deleteItem(String feed, String user, String password) throws FeedLoadException {
		
		try {			 
			return HttpUtils.getDeleteResponse(feed, user, password);
		} catch (Exception e) {			 
			throw new FeedLoadException(e);
		}
		
	}
	
	public static Integer deleteItem(String feed, Server server) throws FeedLoadException {
		
		try {			 
			return HttpUtils.getDeleteResponse(feed, server.getUsername(), server.getPassword());
		} catch (Exception e) {	
			throw new FeedLoadException(e);
		}		
	}
	
	public static HttpResponse addContentFile(Activity context, String feed, String user, String password, File uploadFile) throws FeedLoadException {
		
		try {			 
			return HttpUtils.getPutHttpResponse(context, feed, user, password, uploadFile);
		} catch (Exception e) {			 
			throw new FeedLoadException(e);
		}
		
	}

	
	public static InputStream getFeedInputStream(Context context, String url, Server server, int statut) throws ConnexionException {
		// The context must be the ACCApplication itself, not an Activity. Auth 0 selects the
		// preemptive Basic header path.
		return getFeedInputStream((ACCApplication) context, url, server, statut, 0);
	}
	/**
	 * Returns null when the feed is neither cached nor fetchable because the application is
	 * offline. Failures surface as the unchecked FeedLoadException.
	 */
	public static InputStream getFeedInputStream(ACCApplication application, String url, Server server, int statut, int auth) throws ConnexionException {

		try {
			InputStream doc = null;

			Log.d("FEED",url);

			// If allow cache
			if (application.isAllowCache()) {
				// If feed exist in cache
				if (StorageUtils.isFeedInCache(application, url, server, statut)) {
					Log.d("FEED", "Cache Feed");
					// Get document from cache
					doc = StorageUtils.getInputStreamFeedFromCache(application, url, server, statut);
				} else {
					// Feed not available and application not in offline mode
					if (!application.isOffline()) {
						Log.d("FEED", "Store Feed");
						// Store file in cache an return stream
						doc = StorageUtils.storeFeedInCache(application, url, server, statut, auth);
					}
				}
			} else {
				// If application in online mode
				if (!application.isOffline()) {
					Log.d("FEED", "Direct Feed");
					// get document via HTTPClient
					doc = HttpUtils.getWebRessourceAsStream(url, server.getUsername(), server.getPassword(), auth);
				}
			}
			return doc;
		} catch (FeedLoadException e) {
			// Feed has not been loaded
			// If Cache is activated
			// Need to delete cache feed file
			if( application.isAllowCache() && server != null && url != null ) {
				// If the cache cleanup fails, the storage error replaces the original load error.
				try {
					StorageUtils.deleteFeedFile(application, server, url);
				} catch (StorageException e1) {
					throw new FeedLoadException(e1);
				}
			}
			// Anyway generate the exception
			throw new FeedLoadException(e);
		} catch (Exception e) {
			// The original exception is only reachable through the cause chain, since it is
			// wrapped once more here.
			throw new FeedLoadException(e);
		}
	}

}
