/*
 * Abstract base for a repository backend: it holds the context, the bound server and that server's
 * URL, while subclasses supply init(Server) and their type. Callers bind a server through
 * setServer before asking for the URL or hostname.
 */
package atcc.content.center.icommon.repo;

import android.content.Context;

import atcc.content.center.ACCApplication;
import atcc.content.center.icommon.server.Server;

public abstract class Repository {

	private static final String TAG = "Repository";

	final public static int BASE = 0;
	final public static int DEFAULT = 2;
	final public static int ROOT = 1;

	protected String repositoryUrl;
	protected Server server;
	protected Context context;

	public Repository(Context context){
		this.context = context;
	}
	
	public abstract void init(Server server);
	
	public String getHostname() {
		return repositoryUrl.split("/")[2];
	}

	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	public static Repository getRepository(Context context) {
		return ((ACCApplication)context.getApplicationContext()).getRepository();
	}

	public Server getServer() {
		return server;
	}

	public void setServer(Server server) {
		// Copies the URL at bind time, so later changes to the server's URL are not seen here.
		this.server = server;
		repositoryUrl = server.getUrl();
	}

	public abstract Integer getRepositoryType();


}
