package atcc.content.center.cmis.repo;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Context;

import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.item.CmisItemCollection;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.item.version.CmisItemVersionActivity;
import atcc.content.center.cmis.search.QueryType;
import atcc.content.center.cmis.search.SearchPrefs;
import atcc.content.center.cmis.utils.CMISFeedUtils;
import atcc.content.center.cmis.utils.CMISParserUtils;
import atcc.content.center.icommon.network.ConnexionException;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.property.PropertyManager;
import atcc.content.center.icommon.repo.Repository;
import atcc.content.center.icommon.server.Server;
import atcc.content.center.icommon.system.StorageException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;

/**
 * Repository CMIS.
 * 
 */
public class CmisRepository extends Repository {

	private static final String TAG = CmisRepository.class.getSimpleName();

	public static final int REPOSITORY_ID = R.id.repository_cmis;
	
	protected PropertyManager propertiesFilters;
	
	// Number of items
	protected int numItems;
	protected Boolean paging;
	
	// xxx:uritemplate
	protected String uriTemplateTypeById;
	protected String uriTemplateObjectbyId;

	/**
	 * Defaults to true; getUseFeedParams reads a null set later as false.
	 */
	protected Boolean useFeedParams = true;

	// Location of the collection that provides access to all checked out
	// documents in the repository.
	protected String feedCheckedOutCollection;
	protected String feedQueryCollection;

	// Location of the collection that provides access to the type definitions
	// supported by the repository.
	protected String feedTypesCollection;
	protected String feedRootCollection;

	protected String feedParams;
	protected CmisItem rootItem;

	// Variables to manage paging content
	protected int skipCount = 0;
	/**
	 * Zero until set. This class only stores the paging fields and applies no limit itself.
	 */
	protected int maxItems = 0;

	// Current collection content
	protected Stack<CmisItemLazy> currentStack = new Stack<CmisItemLazy>();
	
	// Information on repository
	protected Map<String, ArrayList<CmisProperty>> infoServerList;
	
	
	public CmisRepository(Context context) {
		super(context);
	}

	/**
	 * Loads the service document at the server URL, lets CMISFeedUtils fill this repository's feed
	 * links from it, then picks the feed parameters. Any failure, checked or not, is rethrown as
	 * FeedLoadException, so callers only ever see that one type.
	 */
	@Override
	public void init(Server server) {
		try {
			setServer(server);
			
			String uri = server.getUrl();
			InputStream inputStream = FeedUtils.getFeedInputStream(context, uri, server, 0);		
			CMISParserUtils.getWorkspace(inputStream, this);
			
			generateParams(context);
		} catch (Exception e) {
			throw new FeedLoadException(e);
		}
	}

	// ----------------------------------------------------------------------
	// ROOT Feed
	public String getFeedRootCollection() {
		return feedRootCollection;
	}

	public void setFeedRootCollection(String feed) {
		this.feedRootCollection = feed;
	}

	public void setFeedParams(String feedParams) {
		this.feedParams = feedParams;
	}

	/**
	 * feedParams must be non-null when a root feed is set. Every "?" in it is replaced, so it must
	 * carry only the leading one.
	 */
	public CmisItemCollection getRootCollection(String feedParams) throws ConnexionException, StorageException,
			FileNotFoundException {
		CmisItemCollection collection = null;

		String feedFinal = null;
		if (this.feedRootCollection == null) {
			collection = getRootCollectionFromFeed(feedFinal);
		} else {
			if (this.feedRootCollection.contains("?")) {
				feedFinal = this.feedRootCollection + feedParams.replace("?", "&");
			} else {
				feedFinal = this.feedRootCollection + feedParams;
			}
			collection = getRootCollectionFromFeed(feedFinal);
		}

		return collection;
	}

	// ----------------------------------------------------------------------
	// Search Feed
	public String getSearchFeed(Activity activity, QueryType queryType, String string) {
		// The exact-search preference applies only to TITLE and FOLDER. CMISQUERY returns the
		// caller's string unchanged, and an unmatched query type leaves the result null.
		String urlFeed = null;
		SearchPrefs searchPrefs = new SearchPrefs(activity);

		switch (queryType) {
		case FULLTEXT:
			urlFeed= CMISFeedUtils.getSearchQueryFeedFullText(string);
			break;
			
		case TITLE:
			urlFeed = CMISFeedUtils.getSearchQueryFeedTitle(string, searchPrefs.getExactSearch());
			break;
			
		case FOLDER:
			urlFeed = CMISFeedUtils.getSearchQueryFeedFolderTitle(string, searchPrefs.getExactSearch());
			break;
			
		case CMISQUERY:
			urlFeed = string;
			break;
		}

		return urlFeed;
	}

	/**
	 * Return Collection from url
	 */
	public CmisItemCollection getRootCollectionFromFeed(String feed) throws ConnexionException, StorageException,
			FileNotFoundException {
		return getCollectionFromFeed(feed, 1);
	}

	/**
	 * Return Collection from url
	 */
	public CmisItemCollection getCollectionFromFeed(String feed) throws ConnexionException, StorageException,
			FileNotFoundException {

		// feedRootCollection must be set, because startsWith throws NullPointerException on a null
		// prefix. A feed under the root is fetched first with status 1; that result is not kept,
		// and the feed is fetched again with status 2.
		if (feed.startsWith(this.feedRootCollection)) {
			getRootCollectionFromFeed(feed);
		}
		return getCollectionFromFeed(feed, 2);
	}

	/**
	 * statut is passed straight to FeedUtils: init uses 0, root fetches use 1 and other
	 * collections use 2.
	 */
	public CmisItemCollection getCollectionFromFeed(String feed, int statut) throws ConnexionException, StorageException {
		CmisItemCollection collection;
		InputStream inputStream = FeedUtils.getFeedInputStream(context, feed, server, statut);
		// A missing stream gives an empty collection rather than an error.
		if (inputStream != null) {
			collection = CmisItemCollection.createFromFeed(inputStream, this);
		} else {
			collection = CmisItemCollection.emptyCollection(0);
		}
		return collection;
	}

	// Uri template type by id
	public String getUriTemplateTypeById() {
		return uriTemplateTypeById;
	}

	public void setUriTemplateTypeById(String uriTemplateTypeById) {
		this.uriTemplateTypeById = uriTemplateTypeById;
	}

	// The version activity also requests the version label
	public void generateParams(Context context) {

		// Class equality is exact, so a subclass of CmisItemVersionActivity gets the parameters
		// without cmis:versionLabel. Both strings start with "?", which getRootCollection relies
		// on.
		if (context.getClass().equals(CmisItemVersionActivity.class))
			setFeedParams("?includeAllowableActions=true&filter=cmis:objectId,cmis:objectTypeId,cmis:baseTypeId,cmis:name,"
					+ "cmis:createdBy,cmis:lastModificationDate,cmis:versionSeriesCheckedOutId,cmis:contentStreamLength,"
					+ "cmis:contentStreamMimeType,cmis:isVersionSeriesCheckedOut,cmis:path,cmis:versionLabel&renditionFilter=cmis:thumbnail");
		else
			setFeedParams("?includeAllowableActions=true&filter=cmis:objectId,cmis:objectTypeId,cmis:baseTypeId,cmis:name,"
					+ "cmis:createdBy,cmis:lastModificationDate,cmis:versionSeriesCheckedOutId,cmis:contentStreamLength,"
					+ "cmis:contentStreamMimeType,cmis:isVersionSeriesCheckedOut,cmis:path&renditionFilter=cmis:thumbnail");
	}

	/**
	 * Return the parameters appended to the feed url.
	 */
	public String getFeedParams() {
		return feedParams;
	}

	/**
	 * A null flag reads as false.
	 */
	public Boolean getUseFeedParams() {
		if (useFeedParams != null) {
			return useFeedParams;
		} else
			return false;
	}

	public void setUseFeedParams(Boolean useCmisTree) {
		this.useFeedParams = useCmisTree;
	}

	/************************************************************************
	 * Paging: Set/get SkipCount
	 ************************************************************************/
	public void setSkipCount(int skipCount) {
		this.skipCount = skipCount;
	}

	public int getSkipCount() {
		return this.skipCount;
	}

	/************************************************************************
	 * Paging: Set/get Paging info.
	 ************************************************************************/
	public void setPaging(Boolean paging) {
		this.paging = paging;
	}

	/**
	 * Return TRUE if you want to use paging for this repository.
	 * 
	 * @return Boolean
	 */
	public Boolean isPaging() {
		// A null flag is replaced by false on first read, so the field is never null after this
		// call.
		if (paging == null) {
			paging = false;
		}
		return paging;
	}

	// Set/Get Number of items
	public void setNumItems(int numItems) {
		this.numItems = numItems;
	}

	/**
	 * Return the number of items.
	 */
	public int getNumItems() {
		return this.numItems;

	}

	// Set/Get Max Items
	public void setMaxItems(int maxItems) {
		this.maxItems = maxItems;
	}

	/**
	 * Return Max Items on this repository.
	 * 
	 * @return int
	 */
	public int getMaxItems() {
		return this.maxItems;
	}

	// ---------------------------------------------------------------------
	// Root item
	// ---------------------------------------------------------------------
	public CmisItem getRootItem() {
		return this.rootItem;
	}

	// ----------------------------------------------------------------------
	// Queries
	// ----------------------------------------------------------------------
	/**
	 * Link to the service entity collection
	 * 
	 * @param feedQuery
	 */
	public void setFeedQueryCollection(String feedQuery) {
		this.feedQueryCollection = feedQuery;
	}

	public String getFeedQueryCollection() {
		return this.feedQueryCollection;
	}

	/**
	 * Link to the service entity collection
	 * 
	 * @param feedTypes
	 */
	public void setFeedTypesCollection(String feedTypes) {
		this.feedTypesCollection = feedTypes;
	}

	public String getFeedTypesCollection() {
		return this.feedTypesCollection;
	}

	/**
	 * Link to the collection service to provide access to all checked collection service entities in the repository
	 * 
	 * @param collection
	 */
	public void setFeedCheckedOutCollection(String collection) {
		this.feedCheckedOutCollection = collection;
	}

	public String getFeedCheckedOutCollection() {
		return this.feedCheckedOutCollection;
	}

	public void setRootItem(CmisItem rootItem) {
		this.rootItem = rootItem;
	}

	/**
	 *  Set the information on the repository.
	 *  
	 * @param infoServerList
	 */
	public void setInfoServerList(Map<String, ArrayList<CmisProperty>> infoServerList) {
		this.infoServerList = infoServerList;
	}

	/**
	 *  Return the information on the repository.
	 */
	public Map<String, ArrayList<CmisProperty>> getInfoServerList() {
		return this.infoServerList;
	}

	//
	// URITemplate
	//
	public void setUriTemplateObjectbyId(String uriTemplateObjectbyId) {
		this.uriTemplateObjectbyId = uriTemplateObjectbyId;
	}

	public String getUriTemplateObjectbyId() {
		return this.uriTemplateObjectbyId;
	}

	/**
	 * Generate Url object by id.
	 * 
	 *@param id
	 * @return String
	 */
	public String getUrlObjectById(String id) {
		String feed = uriTemplateObjectbyId.substring(0, uriTemplateObjectbyId.indexOf("{id}"));
		feed += id;
		return feed;
	}

	/**
	 * Return the current entire collection. For info, returns the collection of items from which the user browses.
	 * 
	 * @return Stack<CmisItemLazy>
	 */
	public Stack<CmisItemLazy> getCurrentStack() {
		// Returns the field itself, so the caller's pushes and pops change this repository's
		// stack.
		return currentStack;
	}

	/**
	 * Set the current stack
	 * 
	 * @param currentStack
	 */
	public void setCurrentStack(Stack<CmisItemLazy> currentStack) {
		this.currentStack = currentStack;
	}
	
	
	@Override
	public Integer getRepositoryType() {
		// Same value as REPOSITORY_ID.
		return R.id.repository_cmis;
	}

	//--------- PropertyManager -----------------
	public PropertyManager getPropertyManager() {
		return propertiesFilters;}

	public void setPropertyManager(PropertyManager propertyManager) {
		this.propertiesFilters = propertyManager;}
	
}
