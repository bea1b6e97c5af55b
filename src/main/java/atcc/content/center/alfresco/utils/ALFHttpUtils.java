/*
 * Sends the local alf.json file from the CMIS directory as a JSON POST body to a URL, using a
 * client built with the given credentials. getPostStatusCode runs that POST, reads only the status
 * code, and then consumes the response entity.
 */
package atcc.content.center.alfresco.utils;

import android.app.Activity;

import atcc.content.center.cmis.utils.CMISHttpUtils;
import atcc.content.center.common.system.IOUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;

public class ALFHttpUtils extends CMISHttpUtils {

    public static int getPostStatusCode(Activity context, String url, String user, String password) 
    					throws IOException, ClientProtocolException {
	    HttpResponse response = postWebRessource(context, url, user, password);
	    try {
	        return response.getStatusLine().getStatusCode();
	    } finally {
	        // The finally block consumes the entity even though only the status is read, so the
	        // connection is released on both the return and the exception path.
	        if (response.getEntity() != null) {
	            response.getEntity().consumeContent();
	        }
	    }
	}

    public static HttpResponse postWebRessource(Activity context, String url, String user, String password) throws IOException, ClientProtocolException {
	    // A malformed URL throws MalformedURLException, an IOException, before any request is
	    // built.
	    URL urlTemp = new URL(url);
	    HttpPost post = new HttpPost(url);
		
		// alf.json must already exist in the CMIS directory, since it is sent as the request body.
		File input = new File(IOUtils.getCmisDir(context), "alf.json");
	    FileEntity fileEntity = new FileEntity(input, "application/json;charset=UTF-8");
	    post.setEntity(fileEntity);
		HttpClient client = createClient(urlTemp, user, password);
		return client.execute(post);
	}
}
