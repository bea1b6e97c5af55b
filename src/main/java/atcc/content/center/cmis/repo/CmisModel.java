/*
 * Collects the string keys used to read CMIS AtomPub XML: namespace URIs and prefixes, Atom
 * element names, link relation values, media types and CMIS property ids. They are public
 * constants so that code reading the XML compares against one spelling.
 */
package atcc.content.center.cmis.repo;

/**
 * Model for the CMIS context.
 */
public class CmisModel {

	/**
	 * Prefix of namespace declaration attributes in XML, as in xmlns:cmis.
	 */
	public static final String XML_SHORT_NAMESPACE = "xmlns";
	
	public static final String ATOM_NAMESPACE = "http://www.w3.org/2005/Atom";
	public static final String APP_NAMESPACE = "http://www.w3.org/2007/app";
	
	public static final String ALF_NAMESPACE = "http://www.alfresco.org";
	/**
	 * Local element name looked up under the namespace above, not a full URI.
	 */
	public static final String ALF_APP_ASPECTS = "appliedAspects";
	
	
	/**
	 * This value indicate a collection for an entry
	 */
	public static final String COLLECTION = "collection";
	/**
	 * CMIS collection and URI template type names; for example, root names the root folder
	 * collection, and objectbyid names the template whose {id} placeholder is filled in with an
	 * object id.
	 */
	public static final String URITEMPLATE = "uritemplate";
	public static final String CHECKEDOUT = "checkedout";
	public static final String QUERY = "query";
	public static final String ROOT = "root";
	public static final String TYPES = "types";	
	public static final String TYPEBYID = "typebyid";
	public static final String OBJECTBYID = "objectbyid";
	public static final String QUERYNAME = "queryName";


	//
	// Properties
	//
	public static final String PROPERTIES = "properties";
	public static final String PROPERTYID = "propertyId";
	
	/**
	 * Holds the same text as QUERYNAME, so a string comparison cannot tell which of the two was
	 * meant.
	 */
	public static final String PROP_QUERY_NAME = "queryName";
	public static final String PROP_DEF_ID = "propertyDefinitionId";
	public static final String PROP_DISPLAY_NAME = "displayName";
	public static final String PROP_LOCAL_NAME = "localName";	
	public static final String PROP_NAME = "name";
	/**
	 * Element names of string-typed and integer-typed properties; their values sit in child
	 * elements named by VALUE.
	 */
	public static final String PROPERTYSTRING = "propertyString";
	public static final String PROPERTYINT = "propertyInteger";
	public static final String TYPE = "type";
	
	
	//
	// Link
	//
	public static final String ATTRIBUTE_REL = "rel";
	/**
	 * Holds the same text as TYPE, used here as the type attribute of an Atom link.
	 */
	public static final String ATTRIBUTE_TYPE = "type";
	public static final String ATTRIBUTE_HREF = "href";
	
	/**
	 * Link attribute edit-media
	 */
	public static final String ATTRIBUTE_EDIT_MEDIA = "edit-media";
	/**
	 * Link rel values from Atom and CMIS; edit-media points to the content stream of a document.
	 */
	public static final String SELF = "self";
	public static final String MEDIATYPE = "mediatype";
	public static final String DOWN = "down";
	public static final String VERSION_HISTORY = "version-history";
	public static final String UP = "up";
	public static final String ALTERNATE = "alternate";
	public static final String WORKING_COPY = "working-copy";
	public static final String ATTRIBUTE_RENDITION = "renditionKind";
	
	//
	// atom
	public static final String ENTRY = "entry";
	public static final String CONTENT = "content";
	
	
	//
	// CMIS
	public static final String TYPE_FEED = "application/atom+xml;type=feed";
	/**
	 * Media type of a CMIS folder tree response, distinct from the Atom feed type above.
	 */
	public static final String TYPE_TREE = "application/cmistree+xml";
	
	
	public static final String PROP = "property";
	public static final String OBJECT = "object";
	public static final String AUTHOR = "author";

	
	public static final String WORKSPACE = "workspace";
	
    // CMIS object constants
    public static final String TEMPLATE = "template";
	
    // LEVELS
    public static final String ALLOWABLE_ACTIONS = "allowableActions";
    public static final String ACL_CAPABILITY = "aclCapability";
    public static final String CAPABILITIES = "capabilities";
    public static final String PATH = "cmis:path";
    public static final String NUMITEMS = "numItems";
    public static final String COLLECTIONTYPE = "collectionType";

    public static final String REPOSITORYINFO = "repositoryInfo";
	public static final String INFO_VENDOR_NAME = "vendorName";
	
	//
	// NAMESPACES
	//
	public static final String CMIS_NAMESPACE	= "http://docs.oasis-open.org/ns/cmis/core/200908/";
	/**
	 * Each full namespace URI pairs with a short prefix below: cmis with the core namespace,
	 * cmisra with the REST Atom binding namespace.
	 */
	public static final String CMISRA_NAMESPACE	= "http://docs.oasis-open.org/ns/cmis/restatom/200908/";
	public static final String APP_SHORT_NAMESPACE = "app";
	public static final String CMIS_SHORT_NAMESPACE	= "cmis";
	public static final String CMISRA_SHORT_NAMESPACE	= "cmisra";
	
    public static final String BASETYPE = "cmis:baseTypeId";
    public static final String OBJECTID = "cmis:objectId";
    public static final String LINK = "link";
    /**
     * Holds the id of the content stream length property, not the stream itself.
     */
    public static final String CONTENTSTREAM = "cmis:contentStreamLength";
    public static final String VALUE = "value";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String UPDATED = "updated";
	/**
	 * Charset name in the form Java charset APIs accept.
	 */
	public static final String UTF8 = "UTF-8";
    
    //
    // TYPE
    //
    public static final String CMIS_TYPE_FOLDER = "cmis:folder";
    /**
     * Base type ids, compared with the value of the BASETYPE property to tell folders from
     * documents.
     */
    public static final String CMIS_TYPE_DOCUMENTS = "cmis:document";

}
