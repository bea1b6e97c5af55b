/*
 * Sends CMIS AtomPub requests through clients made by HttpUtils and builds CMIS query statements.
 * Creating a file, a folder, a checkout or a search posts a fixed file from the CMIS directory
 * (file.xml, folder.xml, checkout.xml or search.xml), so the matching AtomGenerator method must
 * have written that file first. Check-in instead puts a file that the caller passes in. The
 * request methods wrap their failures in FeedLoadException, while getRootFeedsFromRepo lets its
 * exceptions through.
 */
package atcc.content.center.cmis.utils;

import android.app.Activity;

import atcc.content.center.common.system.IOUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.HttpUtils;
import atcc.content.center.icommon.server.Server;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.FileEntity;

/**
 * CMIS AtomPub calls: the service document, the query statements and the requests that post or
 * put the Atom bodies written by AtomGenerator into the CMIS directory.
 */
public class CMISFeedUtils {

	/**
	 * Reads the service document at the server URL and returns the workspace titles.
	 */
	public static List<String> getRootFeedsFromRepo(Server server) throws Exception {
		// Authenticates with the server's stored username and password.
		InputStream in = HttpUtils.getWebRessourceAsStream(server.getUrl(), server.getUsername(), server.getPassword());
		return CMISParserUtils.getWorkspaceItem(in);
	}

	public static String getSearchQueryFeedFullText(String text) {
		// For example, the text it's becomes CONTAINS('it\'s').
		return "SELECT * FROM cmis:document WHERE CONTAINS('" + escape(text) + "')";
	}

	public static String getSearchQueryFeedTitle(String text, boolean exact) {
		return "SELECT * FROM cmis:document WHERE " + nameClause(text, exact);
	}

	public static String getSearchQueryFeedFolderTitle(String text, boolean exact) {
		return "SELECT * FROM cmis:folder WHERE " + nameClause(text, exact);
	}

	private static String nameClause(String text, boolean exact) {
		// For example, "report" gives cmis:name = 'report' when exact and cmis:name LIKE
		// '%report%' otherwise.
		return exact ? "cmis:name = '" + escape(text) + "'" : "cmis:name LIKE '%" + escape(text) + "%'";
	}

	private static String escape(String text) {
		// Backslashes are doubled before quotes are escaped, so the backslash added to a quote is
		// not doubled again: a\b'c becomes a\\b\'c.
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}

	public static HttpResponse createSearch(Activity activity, String queryUrl, String user, String password) {
		return post(queryUrl, user, password, new File(IOUtils.getCmisDir(activity), "search.xml"), "application/cmisquery+xml");
	}

	public static HttpResponse createFile(Activity activity, String url, String user, String password) {
		return post(url, user, password, new File(IOUtils.getCmisDir(activity), "file.xml"), "application/atom+xml;type=entry");
	}

	public static int createFolder(Activity activity, String url, String user, String password) {
		return post(url, user, password, new File(IOUtils.getCmisDir(activity), "folder.xml"), "application/atom+xml;type=entry")
				.getStatusLine().getStatusCode();
	}

	public static HttpResponse createCheckOut(Activity activity, String url, String user, String password) {
		return post(url, user, password, new File(IOUtils.getCmisDir(activity), "checkout.xml"), "application/atom+xml;type=entry");
	}

	public static HttpResponse cancelCheckOut(String pwcUrl, String user, String password) {
		try {
			// Sends an HTTP DELETE to the working copy URL.
			return HttpUtils.deleteWebRessource(pwcUrl, user, password);
		} catch (Exception e) {
			throw new FeedLoadException(e);
		}
	}

	/**
	 * Puts the entry on the private working copy with checkin=true.
	 */
	public static HttpResponse checkIn(Activity activity, String pwcUrl, String user, String password, File entry) {
		try {
			// Adds & when the URL already has a query string and ? otherwise: .../pwc?id=1 becomes
			// .../pwc?id=1&checkin=true.
			String url = pwcUrl + (pwcUrl.contains("?") ? "&" : "?") + "checkin=true";
			HttpPut put = new HttpPut(url);
			put.setEntity(new FileEntity(entry, "application/atom+xml;type=entry"));
			// The client is built for the same URL and credentials as the request.
			return HttpUtils.createClient(new URL(url), user, password).execute(put);
		} catch (Exception e) {
			throw new FeedLoadException(e);
		}
	}

	private static HttpResponse post(String url, String user, String password, File body, String type) {
		try {
			HttpPost post = new HttpPost(url);
			// The body file is sent with the content type that the caller chose.
			post.setEntity(new FileEntity(body, type));
			return HttpUtils.createClient(new URL(url), user, password).execute(post);
		} catch (Exception e) {
			throw new FeedLoadException(e);
		}
	}
}
