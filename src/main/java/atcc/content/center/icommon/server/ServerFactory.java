/*
 * Builds Server objects from a numeric type id through GenericFactory.create, which uses the two
 * array resources below as its registry. getFactory keeps one shared, lazily created instance. The
 * static createServer fills every field of a server in one call.
 */
package atcc.content.center.icommon.server;

import alfresco.content.center.lite.R;

import android.content.Context;

import atcc.content.center.common.manager.GenericFactory;

public class ServerFactory extends GenericFactory {

	private static final int REGISTRY_INDEX = R.array.repository_index;
	private static final int REGISTRY_VALUE = R.array.server_values;
	/**
	 * Created on the first getFactory call and not synchronized; the context from that first call
	 * is the one kept.
	 */
	private static ServerFactory instance = null;

	public ServerFactory(Context context) {
		super(context);
	}

	public static ServerFactory newInstance(Context context) {
		return new ServerFactory(context);
	}

	public static ServerFactory getFactory(Context context) {
		if (instance == null) {
			instance = newInstance(context);
		}
		return instance;
	}
	
	public static Server createServer(Context context, long id, String name, String url, String username, String password, String workspace, long typeId, int passwordRemember) {
		// The long type id is narrowed to int before lookup.
		Server s = getFactory(context).createServer((int)typeId);
    	s.setName(name);
    	s.setId(id);
    	s.setUrl(url);
    	s.setUsername(username);
    	s.setPassword(password);
    	s.setWorkspace(workspace);
		s.setPasswordRemember(passwordRemember);
    	return s;
	}

	public Server createServer(int typeId) {
		Server s = null;
		try{
			// Any Throwable from creation or from setting the type is printed and swallowed, so
			// callers get null and must check for it.
			s = (Server) create(typeId);
			s.setTypeId(typeId);
		}catch(Throwable e){
			e.printStackTrace();		
		}
		return s;
	}

	@Override
	protected int getRegistryArray() {
		return REGISTRY_VALUE;
	}

	@Override
	protected int getRegistryIndexArray() {
		return REGISTRY_INDEX;
	}

}
