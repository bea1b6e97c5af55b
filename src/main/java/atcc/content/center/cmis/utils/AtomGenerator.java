/*
 * Builds CMIS AtomPub XML bodies as strings and writes each one to a file as UTF-8, with an XML
 * declaration in front. Document and folder entries share one template that differs only in
 * cmis:objectTypeId; the checkout, empty check-in and query bodies each have their own. Names, the
 * user, ids, titles and statements are escaped with TextUtils.htmlEncode before they go into the
 * XML.
 */
package atcc.content.center.cmis.utils;

import android.text.TextUtils;

import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.repo.CmisModel;
import atcc.content.center.icommon.network.FeedLoadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes the CMIS AtomPub request bodies (entries and queries) into files that CMISFeedUtils
 * sends.
 */
public class AtomGenerator {

	private static final String CMIS = "http://docs.oasis-open.org/ns/cmis/core/200908/";
	private static final String CMISRA = "http://docs.oasis-open.org/ns/cmis/restatom/200908/";

	public static void createAtomDocumentFile(File upload, File out, String user) {
		// The title and cmis:name come from the upload file's name; the file's content is not part
		// of this body.
		write(out, entry(upload.getName(), user, "cmis:document"));
	}

	public static void createAtomFolderFile(String name, File out, String user) {
		write(out, entry(name, user, "cmis:folder"));
	}

	public static void createAtomCheckOutObject(CmisItemLazy item, File out) {
		// Sends only the item's id, as the cmis:objectId property.
		write(out, "<atom:entry xmlns:atom=\"" + CmisModel.ATOM_NAMESPACE + "\" xmlns:cmis=\"" + CMIS
				+ "\" xmlns:cmisra=\"" + CMISRA + "\"><cmisra:object><cmis:properties>"
				+ "<cmis:propertyId propertyDefinitionId=\"cmis:objectId\"><cmis:value>" + TextUtils.htmlEncode(item.getId())
				+ "</cmis:value></cmis:propertyId></cmis:properties></cmisra:object></atom:entry>");
	}

	public static void createAtomEmptyCheckInObject(CmisItem pwc, File out) {
		// Carries only an Atom title, with no CMIS properties.
		write(out, "<atom:entry xmlns:atom=\"" + CmisModel.ATOM_NAMESPACE + "\"><atom:title>"
				+ TextUtils.htmlEncode(pwc.getTitle()) + "</atom:title></atom:entry>");
	}

	public static void createAtomSearchFile(String statement, File out) {
		write(out, "<cmis:query xmlns:cmis=\"" + CMIS + "\"><cmis:statement>" + TextUtils.htmlEncode(statement)
				+ "</cmis:statement><cmis:searchAllVersions>false</cmis:searchAllVersions>"
				+ "<cmis:includeAllowableActions>true</cmis:includeAllowableActions></cmis:query>");
	}

	private static String entry(String name, String user, String type) {
		// Escaped once and used twice, for atom:title and for cmis:name.
		String n = TextUtils.htmlEncode(name);
		return "<atom:entry xmlns:atom=\"" + CmisModel.ATOM_NAMESPACE + "\" xmlns:cmis=\"" + CMIS + "\" xmlns:cmisra=\""
				+ CMISRA + "\"><atom:title>" + n + "</atom:title><atom:author><atom:name>"
				+ TextUtils.htmlEncode(String.valueOf(user)) + "</atom:name></atom:author><cmisra:object><cmis:properties>"
				+ "<cmis:propertyId propertyDefinitionId=\"cmis:objectTypeId\"><cmis:value>" + type
				+ "</cmis:value></cmis:propertyId><cmis:propertyString propertyDefinitionId=\"cmis:name\"><cmis:value>" + n
				+ "</cmis:value></cmis:propertyString></cmis:properties></cmisra:object></atom:entry>";
	}

	private static void write(File out, String xml) {
		try {
			// The writer encodes as UTF-8, which matches the declared encoding.
			Writer w = new OutputStreamWriter(new FileOutputStream(out), "UTF-8");
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			w.write(xml);
			w.close();
		} catch (Exception e) {
			// write has no throws clause, so any I/O or encoding failure is rethrown as the
			// unchecked FeedLoadException.
			throw new FeedLoadException(e);
		}
	}
}
