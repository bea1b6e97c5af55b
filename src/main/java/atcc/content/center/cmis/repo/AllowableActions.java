/*
 * Assigns integer codes 0 to 12 to thirteen CMIS allowable actions and pairs each code with its
 * CMIS action name. A static name-to-code table is filled once when the class loads, so code that
 * reads an action name can look up its number through actionsMap.
 */
package atcc.content.center.cmis.repo;

import java.util.HashMap;
import java.util.Map;

/**
 * The class for the AllowableActions object.
 * <p>
 * Maps the CMIS allowable action names to their action codes.
 */
public class AllowableActions {

	// Name of namespace
	public static final String NAMESPACE = "http://docs.oasis-open.org/ns/cmis/link/200908/allowableactions";

	/**
	 * Codes run without gaps from 0 to 12, and each is used by exactly one name below; a new
	 * action needs a fresh code, a name constant and a put in the static block.
	 */
	public static final int ACTIONS_DELETE_OBJECT	= 0;
	public static final int ACTIONS_UPDATE_PROPERTIES	= 1;
	public static final int ACTIONS_GET_FOLDER_TREE	= 2;
	public static final int ACTIONS_GET_PROPERTIES	= 3;
	public static final int ACTIONS_DELETE_TREE	= 4;
	public static final int ACTIONS_CREATE_FOLDER	= 5;
	public static final int ACTIONS_CREATE_DOCUMENT	= 6;
	public static final int ACTIONS_CHECK_OUT	= 7;
	public static final int ACTIONS_CANCEL_CHECK_OUT	= 8;
	public static final int ACTIONS_CHECK_IN	= 9;
	public static final int ACTIONS_SET_CONTENT	= 10;
	public static final int ACTIONS_GET_CONTENT	= 11;
	public static final int ACTIONS_GET_VERSIONS	= 12;
	/**
	 * Names are matched exactly and case-sensitively as map keys; the content actions use the
	 * longer CMIS names, for example canSetContentStream maps to ACTIONS_SET_CONTENT.
	 */
	public static final String ACTIONS_DELETE_OBJECT_VALUE	= "canDeleteObject";
	public static final String ACTIONS_UPDATE_PROPERTIES_VALUE	= "canUpdateProperties";
	public static final String ACTIONS_GET_FOLDER_TREE_VALUE	= "canGetFolderTree";
	public static final String ACTIONS_GET_PROPERTIES_VALUE	= "canGetProperties";
	public static final String ACTIONS_DELETE_TREE_VALUE	= "canDeleteTree";
	public static final String ACTIONS_CREATE_FOLDER_VALUE	= "canCreateFolder";
	public static final String ACTIONS_CREATE_DOCUMENT_VALUE	= "canCreateDocument";
	public static final String ACTIONS_CHECK_OUT_VALUE	= "canCheckOut";
	public static final String ACTIONS_CANCEL_CHECK_OUT_VALUE	= "canCancelCheckOut";
	public static final String ACTIONS_CHECK_IN_VALUE	= "canCheckIn";
	public static final String ACTIONS_SET_CONTENT_VALUE	= "canSetContentStream";
	public static final String ACTIONS_GET_CONTENT_VALUE	= "canGetContentStream";
	public static final String ACTIONS_GET_VERSIONS_VALUE	= "canGetAllVersions";	
	
	/**
	 * Static mapping of the possible action names to their action codes.
	 */
	public static final Map<String, Integer> actionsMap = new HashMap<String, Integer>();
	static {
		// Lookups go through Map.get, so a name not put here yields null, and unboxing that into
		// an int throws NullPointerException; for example, get of canCheckIn returns 9.
		actionsMap.put(ACTIONS_DELETE_OBJECT_VALUE, ACTIONS_DELETE_OBJECT);
		actionsMap.put(ACTIONS_UPDATE_PROPERTIES_VALUE, ACTIONS_UPDATE_PROPERTIES);
		actionsMap.put(ACTIONS_GET_FOLDER_TREE_VALUE, ACTIONS_GET_FOLDER_TREE);
		actionsMap.put(ACTIONS_GET_PROPERTIES_VALUE, ACTIONS_GET_PROPERTIES);
		actionsMap.put(ACTIONS_DELETE_TREE_VALUE, ACTIONS_DELETE_TREE);
		actionsMap.put(ACTIONS_CREATE_FOLDER_VALUE, ACTIONS_CREATE_FOLDER);
		actionsMap.put(ACTIONS_CREATE_DOCUMENT_VALUE, ACTIONS_CREATE_DOCUMENT);
		actionsMap.put(ACTIONS_CHECK_OUT_VALUE, ACTIONS_CHECK_OUT);
		actionsMap.put(ACTIONS_CANCEL_CHECK_OUT_VALUE, ACTIONS_CANCEL_CHECK_OUT);
		actionsMap.put(ACTIONS_CHECK_IN_VALUE, ACTIONS_CHECK_IN);
		actionsMap.put(ACTIONS_SET_CONTENT_VALUE, ACTIONS_SET_CONTENT);
		actionsMap.put(ACTIONS_GET_CONTENT_VALUE, ACTIONS_GET_CONTENT);
		actionsMap.put(ACTIONS_GET_VERSIONS_VALUE, ACTIONS_GET_VERSIONS);

	}
}
