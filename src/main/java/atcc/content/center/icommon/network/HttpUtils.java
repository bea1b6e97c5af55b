package atcc.content.center.icommon.network;

import android.app.Activity;
import android.util.Base64;

import atcc.content.center.common.mimetype.MimetypeUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpUtils {

	public static HttpResponse getWebRessource(String url, String user,
			String password) throws IOException, ClientProtocolException {
		return getWebRessource(url, user, password, 0);
	}
	/**
	 * With auth 0, a Basic header is sent up front. With any other value, credentials are only
	 * answered on a server challenge, scoped to the URL's host and port.
	 */
	public static HttpResponse getWebRessource(String url, String user,
			String password, int auth) throws IOException, ClientProtocolException {

		// Parsing first makes a malformed URL fail as an IOException before any request is built.
		URL urlTemp = new URL(url);
		HttpGet get = new HttpGet(url);
		get.setHeader("Accept-Encoding", "gzip,deflate");
		
		// Example: for a French default locale the header is "fr, en-gb;q=0.8, en;q=0.7".
		get.addHeader("Accept-Language", Locale.getDefault().getLanguage() + ", en-gb;q=0.8, en;q=0.7");
		
		HttpClient client;
		if( auth==0 ) {
			get.setHeader("Authorization", getB64Auth(user, password));
			client = getNewHttpClient();
		} else {
			client = createClient(urlTemp, user, password);
		}

		return client.execute(get);
		
	}

	public static InputStream getWebRessourceAsStream(String url, String user,
			String password) throws IOException, ClientProtocolException {
		return getWebRessourceAsStream(url, user, password, 0);
	}
	public static InputStream getWebRessourceAsStream(String url, String user,
			String password, int auth) throws IOException, ClientProtocolException {
			
		// The status code is not checked, so an error response body is returned like content. The
		// caller owns the returned stream and must close it.
		return getContent(getWebRessource(url, user, password, auth));
	}

	/** The response's body, unwrapped when the server sent it gzipped. */
	public static InputStream getContent(HttpResponse response) throws IOException {
		InputStream instream;
		instream = response.getEntity().getContent();
		
		// In case of content encoding, process stream
		Header contentEncoding = response.getFirstHeader("Content-Encoding");
		// Only gzip is unwrapped; any other encoding is returned as received.
		if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			instream = new GZIPInputStream(instream);
		}
		
		return instream;
	}
		
	
	public static HttpClient createClient(URL urlTemp, String user , String password) {
		HttpClient client = getNewHttpClient();

		// An empty or null user adds no credentials. When the URL has no explicit port, getPort()
		// is -1, which AuthScope treats as any port.
		if (user != null && user.length() > 0) {
			Credentials defaultcreds = new UsernamePasswordCredentials(user,
					password);
			((DefaultHttpClient) client)
					.getCredentialsProvider()
					.setCredentials(
							new AuthScope(urlTemp.getHost(), urlTemp.getPort(),
									AuthScope.ANY_REALM), defaultcreds);
		}
		return client;
	}

	/**
	 * Example: "user" and "pw" give "Basic dXNlcjpwdw==". NO_WRAP keeps the value on one header
	 * line. A null login becomes the text "null".
	 */
	public static String getB64Auth(String login, String pass) {
		String source = login + ":" + pass;
		String ret = "Basic "
				+ Base64.encodeToString(source.getBytes(),
						Base64.NO_WRAP);
		return ret;
	}
	

	/**
	 * 
	 * @return un client HTTP
	 */
	public static DefaultHttpClient getNewHttpClient() {
		DefaultHttpClient client ;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			// Connect and read timeouts are both 30 seconds.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// Each call builds a new connection manager, so connections are never pooled across
			// calls.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			client = new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
			// This fallback client has library defaults, without the 30 second timeouts.
			client = new DefaultHttpClient();
		}
		return client;
	}


	public static HttpResponse deleteWebRessource(String url, String user,
			String password) throws IOException, ClientProtocolException {
		URL urlTemp = new URL(url);
		HttpDelete delete = new HttpDelete(url);
		HttpClient client;
		// Deletes never send the preemptive header; they rely on challenge credentials only.
		client = createClient(urlTemp, user, password);
		return  client.execute(delete);
		
	}
	
	public static int getDeleteResponse(String url, String user, String password) throws IOException, ClientProtocolException {
		return deleteWebRessource(url, user, password).getStatusLine().getStatusCode();	
		}

	public static HttpResponse postWebRessource(Activity context, String url, String user, String password, File input) throws IOException, ClientProtocolException  {

		URL urlTemp = new URL(url);
		HttpPost post = new HttpPost(url);
		
		// The file is always sent labelled as UTF-8 JSON, whatever it contains.
		post.setEntity(new FileEntity(input, "application/json;charset=UTF-8"));

		HttpClient client ;
		client = createClient(urlTemp, user, password);

		return  client.execute(post);
	}
	
	public static HttpResponse postWebRessource(Activity context, String url, String user, String password, JSONObject input) throws IOException, ClientProtocolException  {

		URL urlTemp = new URL(url);
		HttpPost post = new HttpPost(url);
		StringEntity se = new StringEntity(input.toString(), HTTP.UTF_8);  
	    se.setContentType("application/json;charset=UTF-8");
	    post.setEntity(se);

		HttpClient client ;
		client = createClient(urlTemp, user, password);

		return  client.execute(post);
	}
	
	
	public static int getPostStatusCode(Activity context, String url, String user, String password, File input) throws IOException, ClientProtocolException {
		URL urlTemp = new URL(url);
		HttpPost post = new HttpPost(url);
		post.setEntity(new FileEntity(input, "application/json;charset=UTF-8"));
		HttpClient client = createClient(urlTemp, user, password);
		try {
			return client.execute(post).getStatusLine().getStatusCode();
		} finally {
			client.getConnectionManager().shutdown();
		}
		}
	
	public static int getPostStatusCode(Activity context, String url, String user, String password, JSONObject input) throws IOException, ClientProtocolException {
		return postWebRessource(context, url, user, password, input).getStatusLine().getStatusCode();
		}

	public static HttpResponse getPutHttpResponse(Activity context, String url, String user, String password, File uploadFile) throws IOException, ClientProtocolException {
		return putWebRessource(context, url, user, password, uploadFile);
	}
	
	public static HttpResponse putWebRessource(Activity context, String url,
			String user, String password, File uploadFile) throws IOException, ClientProtocolException {

		URL urlTemp = new URL(url);
		HttpPut put = new HttpPut(url);


		// The request context is needed only to resolve the upload's MIME type.
		put.setEntity(new FileEntity(uploadFile, MimetypeUtils.getMimetype(context, uploadFile).getMimeType()));

		HttpClient client;
		client = createClient(urlTemp, user, password);

		return client.execute(put);

	}

}
