/*
 * Stand-in for an Alfresco server, written for the tests and the start command of this app (no
 * real Alfresco server can be had here). This class serves the read-only part of the CMIS 1.0
 * AtomPub binding at /alfresco/service/cmis that the app's Alfresco screens reach: the service
 * document (objectbyid URI template), folder and document entries with object ids
 * workspace://SpacesStore/<id>, children feeds, allowable actions and content, all from the seed's
 * nodes. Writes (create, update, delete, check-out) and queries are not served.
 */
package standin.alfresco;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import standin.alfresco.AlfrescoStandIn.Call;
import standin.alfresco.AlfrescoStandIn.Reply;

final class AlfrescoCmis {

	/** an object's entry, below /alfresco/service/; children, content and allowableactions follow it */
	static final String ENTRY = "cmis/s/workspace:SpacesStore/i/";
	private static final String NS = " xmlns=\"http://www.w3.org/2005/Atom\" xmlns:app=\"http://www.w3.org/2007/app\""
			+ " xmlns:cmis=\"http://docs.oasis-open.org/ns/cmis/core/200908/\""
			+ " xmlns:cmisra=\"http://docs.oasis-open.org/ns/cmis/restatom/200908/\"";
	private static final String ALLOWABLE = "http://docs.oasis-open.org/ns/cmis/link/200908/allowableactions";
	private static final String FEED = "application/atom+xml;type=feed", ENTRY_TYPE = "application/atom+xml;type=entry";
	/** the stand-in serves reads only: these actions are allowed, on folders and on documents */
	private static final List<String> FOLDER_ACTIONS = Arrays.asList("canGetProperties", "canGetChildren", "canGetFolderParent");
	/**
	 * Every object gets the same fixed read actions, and every write action below is reported
	 * false whatever the user. A CMIS repository reports allowable actions from the current user's
	 * permissions on that object.
	 */
	private static final List<String> DOCUMENT_ACTIONS = Arrays.asList("canGetProperties", "canGetContentStream",
			"canGetObjectParents");
	private static final List<String> WRITE_ACTIONS = Arrays.asList("canDeleteObject", "canUpdateProperties",
			"canCreateDocument", "canCreateFolder", "canDeleteTree", "canSetContentStream", "canCheckOut",
			"canCancelCheckOut", "canCheckIn", "canGetAllVersions", "canGetFolderTree");

	private final AlfrescoState state;

	AlfrescoCmis(AlfrescoState state) {
		this.state = state;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Reply xml(String type, StringBuilder x) {
		return new Reply(200, type + ";charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + x)
				.getBytes(AlfrescoState.UTF8));
	}

	private static boolean isFolder(JSONObject node) {
		return !node.has("mime");
	}

	private static String self(Call c, String id) {
		return c.base + AlfrescoStandIn.SERVICE + ENTRY + id;
	}

	// ---- service document

	Reply service(Call c) throws JSONException {
		String cmis = c.base + AlfrescoStandIn.SERVICE + "cmis";
		JSONObject repo = state.repository;
		StringBuilder x = new StringBuilder("<app:service").append(NS.replace(" xmlns=", " xmlns:atom=")).append(">\n");
		x.append(" <app:workspace>\n  <atom:title>").append(esc(repo.getString("name"))).append("</atom:title>\n");
		collection(x, self(c, "root") + "/children", "root");
		collection(x, cmis + "/types", "types");
		collection(x, cmis + "/queries", "query");
		x.append("  <cmisra:repositoryInfo>\n");
		x.append("   <cmis:repositoryId>").append(esc(repo.getString("id"))).append("</cmis:repositoryId>\n");
		x.append("   <cmis:repositoryName>").append(esc(repo.getString("name"))).append("</cmis:repositoryName>\n");
		x.append("   <cmis:repositoryDescription>").append(esc(repo.getString("description"))).append("</cmis:repositoryDescription>\n");
		x.append("   <cmis:vendorName>Stand-in</cmis:vendorName>\n");
		x.append("   <cmis:productName>Stand-in repository</cmis:productName>\n");
		x.append("   <cmis:productVersion>1.0</cmis:productVersion>\n");
		x.append("   <cmis:rootFolderId>").append(AlfrescoState.STORE).append("root</cmis:rootFolderId>\n");
		x.append("   <cmis:capabilities>\n");
		String[][] capabilities = { { "ACL", "none" }, { "AllVersionsSearchable", "false" }, { "Changes", "none" },
				{ "ContentStreamUpdatability", "none" }, { "GetDescendants", "false" }, { "GetFolderTree", "false" },
				{ "Multifiling", "false" }, { "PWCSearchable", "false" }, { "PWCUpdatable", "false" },
				{ "Query", "none" }, { "Renditions", "none" }, { "Unfiling", "false" },
				{ "VersionSpecificFiling", "false" }, { "Join", "none" } };
		for (String[] cap : capabilities) {
			x.append("    <cmis:capability").append(cap[0]).append('>').append(cap[1])
					.append("</cmis:capability").append(cap[0]).append(">\n");
		}
		x.append("   </cmis:capabilities>\n   <cmis:cmisVersionSupported>1.0</cmis:cmisVersionSupported>\n");
		x.append("  </cmisra:repositoryInfo>\n");
		x.append("  <cmisra:uritemplate>\n   <cmisra:template>").append(esc(cmis)).append("/object?id={id}</cmisra:template>\n");
		x.append("   <cmisra:type>objectbyid</cmisra:type>\n   <cmisra:mediatype>").append(ENTRY_TYPE)
				.append("</cmisra:mediatype>\n  </cmisra:uritemplate>\n");
		x.append(" </app:workspace>\n</app:service>\n");
		return xml("application/atomsvc+xml", x);
	}

	private static void collection(StringBuilder x, String href, String type) {
		x.append("  <app:collection href=\"").append(esc(href)).append("\">\n   <atom:title>").append(type)
				.append(" collection</atom:title>\n   <cmisra:collectionType>").append(type)
				.append("</cmisra:collectionType>\n  </app:collection>\n");
	}

	// ---- entries and feeds

	Reply entry(Call c, String id) throws JSONException {
		JSONObject node = state.nodes.get(id.replaceAll(";.*$", ""));
		if (node == null) {
			return AlfrescoStandIn.error(404, "No object " + id);
		}
		StringBuilder x = new StringBuilder();
		entry(x, c, node, NS, filter(c));
		return xml(ENTRY_TYPE, x);
	}

	/** ?skipCount, ?maxItems, ?orderBy=cmis:name|cmis:lastModificationDate|cmis:contentStreamLength|cmis:baseTypeId ASC|DESC */
	Reply children(Call c, String id) throws JSONException {
		JSONObject folder = state.nodes.get(id);
		if (folder == null || !isFolder(folder)) {
			return AlfrescoStandIn.error(404, "No folder " + id);
		}
		List<JSONObject> kids = new ArrayList<JSONObject>();
		for (JSONObject n : state.nodes.values()) {
			if (id.equals(n.optString("parent"))) {
				kids.add(n);
			}
		}
		// Only the property before the first space sets the order, any other property id falls
		// back to name order, and DESC is read from the end of the whole parameter. CMIS orderBy
		// may list several comma-separated properties, each with its own ASC or DESC.
		String orderBy = c.q("orderBy") == null ? "cmis:name ASC" : c.q("orderBy");
		String by = orderBy.split(" ")[0];
		Comparator<JSONObject> order = (a, b) -> {
			if ("cmis:lastModificationDate".equals(by)) {
				return state.date(a.optString("when")).compareTo(state.date(b.optString("when")));
			} else if ("cmis:contentStreamLength".equals(by)) {
				return Integer.compare(size(a), size(b));
			} else if ("cmis:baseTypeId".equals(by) && isFolder(a) != isFolder(b)) {
				return isFolder(a) ? 1 : -1;
			}
			return a.optString("name").compareToIgnoreCase(b.optString("name"));
		};
		Collections.sort(kids, orderBy.toUpperCase().endsWith(" DESC") ? Collections.reverseOrder(order) : order);
		List<JSONObject> shown = AlfrescoStandIn.page(kids, c.q("skipCount", 0), c.q("maxItems", Integer.MAX_VALUE));

		String self = self(c, id);
		Date when = state.date(folder.getString("when"));
		StringBuilder x = new StringBuilder("<feed").append(NS).append(">\n");
		x.append(" <author><name>").append(esc(folder.getString("by"))).append("</name></author>\n");
		x.append(" <id>").append(AlfrescoState.STORE).append(id).append("</id>\n");
		link(x, "service", "application/atomsvc+xml", c.base + AlfrescoStandIn.SERVICE + "cmis");
		link(x, "self", FEED, self + "/children");
		link(x, "via", ENTRY_TYPE, self);
		if (folder.has("parent")) {
			link(x, "up", ENTRY_TYPE, self(c, folder.getString("parent")));
		}
		link(x, ALLOWABLE, "application/cmisallowableactions+xml", self + "/allowableactions");
		x.append(" <title>").append(esc(folder.getString("name"))).append("</title>\n");
		x.append(" <updated>").append(AlfrescoState.iso(when)).append("</updated>\n");
		x.append(" <cmisra:numItems>").append(kids.size()).append("</cmisra:numItems>\n");
		List<String> filter = filter(c);
		for (JSONObject n : shown) {
			entry(x, c, n, "", filter);
		}
		x.append("</feed>\n");
		return xml(FEED, x);
	}

	/** property ids asked for by ?filter=, or null for all */
	private static List<String> filter(Call c) {
		String f = c.q("filter");
		return f == null || f.length() == 0 || "*".equals(f) ? null : Arrays.asList(f.split(","));
	}

	private static int size(JSONObject node) {
		return isFolder(node) ? 0 : node.optString("content").getBytes(AlfrescoState.UTF8).length;
	}

	private String path(JSONObject node) {
		if (!node.has("parent")) {
			return "/";
		}
		String parent = path(state.nodes.get(node.optString("parent")));
		return (parent.endsWith("/") ? parent : parent + "/") + node.optString("name");
	}

	private static void link(StringBuilder x, String rel, String type, String href) {
		x.append(" <link rel=\"").append(rel).append("\" type=\"").append(type).append("\" href=\"")
				.append(esc(href)).append("\"/>\n");
	}

	private void entry(StringBuilder x, Call c, JSONObject node, String ns, List<String> filter) throws JSONException {
		String id = node.getString("id");
		String self = self(c, id);
		boolean folder = isFolder(node);
		String by = node.getString("by");
		String when = AlfrescoState.iso(state.date(node.getString("when")));
		x.append("<entry").append(ns).append(">\n");
		x.append(" <author><name>").append(esc(by)).append("</name></author>\n");
		if (!folder) {
			x.append(" <content type=\"").append(esc(node.getString("mime"))).append("\" src=\"").append(esc(self))
					.append("/content\"/>\n");
		}
		x.append(" <id>").append(AlfrescoState.STORE).append(id).append("</id>\n");
		link(x, "self", ENTRY_TYPE, self);
		link(x, "edit", ENTRY_TYPE, self);
		if (!folder) {
			link(x, "edit-media", node.getString("mime"), self + "/content");
		}
		link(x, ALLOWABLE, "application/cmisallowableactions+xml", self + "/allowableactions");
		if (node.has("parent")) {
			link(x, "up", ENTRY_TYPE, self(c, node.getString("parent")));
		}
		if (folder) {
			link(x, "down", FEED, self + "/children");
		}
		x.append(" <published>").append(when).append("</published>\n");
		x.append(" <summary>").append(esc(node.getString("name"))).append("</summary>\n");
		x.append(" <title>").append(esc(node.getString("name"))).append("</title>\n");
		x.append(" <updated>").append(when).append("</updated>\n");
		x.append(" <cmisra:object>\n  <cmis:properties>\n");
		String type = folder ? "cmis:folder" : "cmis:document";
		property(x, null, "Id", "cmis:objectId", "Object Id", AlfrescoState.STORE + id);
		property(x, null, "Id", "cmis:baseTypeId", "Base Type Id", type);
		property(x, null, "Id", "cmis:objectTypeId", "Object Type Id", type);
		property(x, filter, "String", "cmis:name", "Name", node.getString("name"));
		property(x, filter, "String", "cmis:createdBy", "Created by", by);
		property(x, filter, "DateTime", "cmis:creationDate", "Creation Date", when);
		property(x, filter, "String", "cmis:lastModifiedBy", "Last Modified By", by);
		property(x, filter, "DateTime", "cmis:lastModificationDate", "Last Modified Date", when);
		if (folder) {
			property(x, filter, "String", "cmis:path", "Path", path(node));
			if (node.has("parent")) {
				property(x, filter, "Id", "cmis:parentId", "Parent Id", AlfrescoState.STORE + node.getString("parent"));
			}
		} else {
			property(x, filter, "Integer", "cmis:contentStreamLength", "Content Stream Length", String.valueOf(size(node)));
			property(x, filter, "String", "cmis:contentStreamMimeType", "Content Stream MIME Type", node.getString("mime"));
			property(x, filter, "String", "cmis:contentStreamFileName", "Content Stream Filename", node.getString("name"));
			property(x, filter, "Boolean", "cmis:isVersionSeriesCheckedOut", "Is Version Series Checked Out", "false");
			// Every document reports version label 1.0 and is never checked out, where a
			// versioning repository gives each version its own label.
			property(x, filter, "String", "cmis:versionLabel", "Version Label", "1.0");
		}
		x.append("  </cmis:properties>\n");
		allowableActions(x, folder, "  ", "");
		x.append(" </cmisra:object>\n</entry>\n");
	}

	private static void property(StringBuilder x, List<String> filter, String kind, String id, String label, String value) {
		if (filter == null || filter.contains(id)) {
			String local = id.substring(id.indexOf(':') + 1);
			x.append("   <cmis:property").append(kind).append(" propertyDefinitionId=\"").append(id)
					.append("\" displayName=\"").append(label).append("\" localName=\"").append(local)
					.append("\" queryName=\"").append(id).append("\"><cmis:value>").append(esc(value))
					.append("</cmis:value></cmis:property").append(kind).append(">\n");
		}
	}

	private static void allowableActions(StringBuilder x, boolean folder, String indent, String ns) {
		x.append(indent).append("<cmis:allowableActions").append(ns).append(">\n");
		for (String action : folder ? FOLDER_ACTIONS : DOCUMENT_ACTIONS) {
			x.append(indent).append(" <cmis:").append(action).append(">true</cmis:").append(action).append(">\n");
		}
		for (String action : WRITE_ACTIONS) {
			x.append(indent).append(" <cmis:").append(action).append(">false</cmis:").append(action).append(">\n");
		}
		x.append(indent).append("</cmis:allowableActions>\n");
	}

	// ---- allowable actions and content

	Reply allowableActions(String id) {
		JSONObject node = state.nodes.get(id);
		if (node == null) {
			return AlfrescoStandIn.error(404, "No object " + id);
		}
		StringBuilder x = new StringBuilder();
		allowableActions(x, isFolder(node), "", " xmlns:cmis=\"http://docs.oasis-open.org/ns/cmis/core/200908/\"");
		return xml("application/cmisallowableactions+xml", x);
	}

	Reply content(String id) throws JSONException {
		JSONObject node = state.nodes.get(id);
		if (node == null || isFolder(node)) {
			return AlfrescoStandIn.error(404, "No document " + id);
		}
		return new Reply(200, node.getString("mime"), node.getString("content").getBytes(AlfrescoState.UTF8));
	}
}
