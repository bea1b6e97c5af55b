/*
 * Keeps one repository manager per application, stored on the object returned by
 * CommonMethods.getACC, and builds Repository instances through the GenericFactory create method,
 * using the server's type id and the two registry arrays this class supplies. Each built
 * repository is cached by server id and then handed out from the cache. The manager also tracks an
 * active repository: getRepository(Server) and createRepository(server, true) set it, and
 * resetActiveRepository clears it.
 */
package atcc.content.center.icommon.repo;

import alfresco.content.center.lite.R;

import android.content.Context;

import atcc.content.center.common.manager.GenericFactory;
import atcc.content.center.common.utils.CommonMethods;
import atcc.content.center.icommon.server.Server;

import java.util.HashMap;
import java.util.Map;

public class ACCRepositoryManager extends GenericFactory {

	private Repository activeRepository;
	
	public static ACCRepositoryManager newInstance(Context context){
		return new ACCRepositoryManager(context);
	}

	/**
	 * Creates the manager on first use and stores it on the application object, so every later
	 * call with any context shares the same registry and active repository.
	 */
	public static ACCRepositoryManager getRepoManager(Context context){
		if (CommonMethods.getACC(context).getAccRepositoryManager() == null)
			CommonMethods.getACC(context).setAccRepositoryManager(newInstance(context));
		return CommonMethods.getACC(context).getAccRepositoryManager();
	}

	private static final int REGISTRY_VALUE = R.array.repository_values;
	
	private static final int REGISTRY_INDEX = R.array.repository_index;
	
	public ACCRepositoryManager(Context context) {
		super(context);
	}

	public Repository getActiveRepository() {
		return activeRepository;
	}

	/**
	 * Throws NullPointerException when no repository is active, for example after
	 * resetActiveRepository or before any repository was selected.
	 */
	public Server getActiveServer() {
		return activeRepository.getServer();
	}

	public void resetActiveRepository() {
		this.activeRepository = null;
	}

	/**
	 * Maps server id to its repository; nothing in this class removes entries, so a server keeps
	 * the same instance once it is built.
	 */
	private Map<Long, Repository> repositoryRegistry = new HashMap<Long, Repository>(); 

	@Override
	protected int getRegistryArray() {
		return REGISTRY_VALUE;
	}

	@Override
	protected int getRegistryIndexArray() {
		return REGISTRY_INDEX;
	}

	public Repository getRepository(Long serverId){
		return repositoryRegistry.get(serverId);
	}
	
	/**
	 * Always makes the result the active repository; if creation failed the lookup gives null, so
	 * the active repository becomes null as well.
	 */
	public Repository getRepository(Server server) {
// create it on the fly if needed
		if (repositoryRegistry.get(server.getId()) == null)
			createRepository(server);
		this.activeRepository = repositoryRegistry.get(server.getId());
		return repositoryRegistry.get(server.getId());
	}

	public Repository createRepository(Server server, boolean activate) {
		Repository repo = createRepository(server);
		if (repo != null)
			repositoryRegistry.put(server.getId(), repo);
		// With activate true, a failed creation (null) clears the active repository.
		if (activate)
			this.activeRepository = repo;
		return repo;
	}

	/**
	 * If create or init throws, the error is only printed. A repository whose init failed is
	 * still stored, while null is not, so a later getRepository(Server) call tries again.
	 */
	public Repository createRepository(Server server) {
		Repository repository = null;
		// The server's long type id is narrowed to int to select the factory entry.
		int typeId = (int)server.getTypeId();
		try {
			repository = (Repository)create(typeId);
			repository.init(server);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (repository != null)
			repositoryRegistry.put(server.getId(), repository);
		return repository;
	}

}
