/*
 * Kinds of search an intent can request, read by name from its app data.
 */
package atcc.content.center.cmis.search;

public enum QueryType {
	FULLTEXT, TITLE,  CMISQUERY,FOLDER,SAVEDSEARCH
}
