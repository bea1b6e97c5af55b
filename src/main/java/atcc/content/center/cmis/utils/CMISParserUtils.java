/*
 * Parses CMIS AtomPub XML from an InputStream with Android's XmlPullParser, turning feeds and
 * entries into CmisItem or CmisItemLazy objects and service documents into workspace titles,
 * repository info maps and CmisRepository settings. Each public method builds its own parser and
 * walks the events with nested loops that stop on a given closing tag. The stream form of
 * parseEntry hands each entry to the parser form, which passes the properties block to
 * parseProperties and each link tag to parseLinks; these helpers leave the shared parser on a
 * closing tag or where they found it, so the caller's next() moves on. Errors surface wrapped in
 * RuntimeException, or StorageException from getWorkspaceItem.
 */
package atcc.content.center.cmis.utils;

import android.util.Log;
import android.util.Xml;

import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.repo.AllowableActions;
import atcc.content.center.cmis.repo.CmisProperty;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.common.utils.DateUtils;
import atcc.content.center.icommon.system.StorageException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Only static methods and no fields: each call creates its own pull parser, so calls share no
 * parsing state and can be made in any order.
 */
public class CMISParserUtils {

	/**
	 * Returns the integer text of the first numItems element, matched case-insensitively by local
	 * name, or 0 when the document has none. A non-numeric or empty value makes Integer.parseInt
	 * throw, and that surfaces wrapped in a RuntimeException like any other parse error; e.g.
	 * <numItems>25</numItems> yields 25.
	 */
	public static Integer getNumItems(InputStream in) {
		XmlPullParser parser = Xml.newPullParser();
		Integer numItems = 0;

		try {
			parser.setInput(in, null);

			int eventType = parser.getEventType();
			boolean found = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !found) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if ("numItems".equalsIgnoreCase(name)) {
							// Steps from the start tag to its text event, because getText() on the
							// start tag itself returns null.
							eventType = parser.next();
							numItems = Integer.parseInt(parser.getText());
							return numItems;
						}
						break;
				}

				eventType = parser.next();
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return numItems;
	}

	/**
	 * Returns the href of the first link whose rel equals linkToSearch, ignoring case, and closes
	 * the stream. The search also ends at the first closing entry tag, so links after it are not
	 * examined. href is overwritten by every link visited, so when nothing matches the result is
	 * the href of the last link read before stopping, or the empty string if no link carried one.
	 */
	public static String getLink(InputStream in, String linkToSearch) {
		XmlPullParser parser = Xml.newPullParser();
		String eltName = "";
		String href = "";
		String rel = "";

		try {
			parser.setInput(in, null);

			int eventType = parser.getEventType();
			boolean found = false;

			while (eventType != XmlPullParser.END_DOCUMENT && !found) {
				switch (eventType) {

					case XmlPullParser.START_TAG:
						eltName = parser.getName();
						if ("link".equalsIgnoreCase(eltName)) {
							int count = parser.getAttributeCount();
							for (int i = 0; i < count; i++) {
								String atype = parser.getAttributeName(i);
								if ("href".equalsIgnoreCase(atype)) {
									href = parser.getAttributeValue(i);
								} else if ("rel".equalsIgnoreCase(atype)) {
									rel = parser.getAttributeValue(i);
								} else if ("type".equalsIgnoreCase(atype)) {
									parser.getAttributeValue(i);
								}

							}
							// href was already taken from this same tag by the attribute loop
							// above, so stopping here returns the matching link's URL.
							if (linkToSearch.equalsIgnoreCase(rel)) {
								found = true;
							}
						}
						break;

					case XmlPullParser.END_TAG:
						if (parser.getName().equalsIgnoreCase("entry")) {
							found = true;
						}
						break;
				}

				eventType = parser.next();
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// The stream is closed on success and on failure, so the caller must not read from it
			// afterwards.
			IOUtils.closeStream(in);
		}
		return href;
	}

	/**
	 * Shortcut for the link whose rel is edit-media; getLink consumes and closes the stream.
	 */
	public static String getEditMedia(InputStream in) {
		return getLink(in, "edit-media");
	}

	/**
	 * Adds to item every action listed under allowableActions whose element name is a key of
	 * AllowableActions.actionsMap and whose text parses as true. The outer loop runs to the end of
	 * the document, so several allowableActions blocks all contribute. The returned string is the
	 * empty href it starts with; the real output is what is added to item.
	 */
	public static String parseAllowable(InputStream in, CmisItem item) {
		XmlPullParser parser = Xml.newPullParser();
		String eltName = null;
		String href = "";

		try {
			parser.setInput(in, null);

			int eventType = parser.getEventType();
			boolean found = false;

			while (eventType != XmlPullParser.END_DOCUMENT && !found) {
				switch (eventType) {

					case XmlPullParser.START_TAG:
						eltName = parser.getName();
						if ("allowableActions".equalsIgnoreCase(eltName)) {
							// Walks the children of this block until its closing tag; eltName is
							// refreshed after every next() because both the exit test and the map
							// lookup read it.
							while (eventType != XmlPullParser.END_TAG || !"allowableActions".equals(eltName)) {
								switch (eventType) {
									case XmlPullParser.START_TAG:
										if (AllowableActions.actionsMap.containsKey(eltName)) {
											// Moves onto the action element's text: a map key with
											// text true adds the mapped value, while false, any
											// other text or an empty element (null text) adds
											// nothing, since Boolean.parseBoolean accepts only
											// case-insensitive true.
											eventType = parser.next();
											if (Boolean.parseBoolean(parser.getText())) {
												item.getAllowableActions().add(AllowableActions.actionsMap.get(eltName));
											}

										}
								}
								eventType = parser.next();
								eltName = parser.getName();
							}

						}
						break;

				}

				eventType = parser.next();
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeStream(in);
		}
		return href;
	}

	/**
	 * Builds one CmisItemLazy per Atom entry, in document order, holding only listing fields:
	 * content URL and MIME type, Atom title, object id, base type, path, content length, and down,
	 * descendant, self and parent links. Each entry start tag creates a new item and resets the
	 * per-entry found flags; the item is added to the list when its closing entry tag is reached.
	 */
	public static ArrayList<CmisItemLazy> getChildren(InputStream in) {
		XmlPullParser parser = Xml.newPullParser();
		String eltName = null;
		String href = "";
		String rel = "";
		String type="";
		Boolean foundIdentity = false;
		Boolean foundSize = false;
		Boolean foundPath = false;
		Boolean inEntry = false;
		CmisItemLazy item = null;
		ArrayList<CmisItemLazy> itemList = new ArrayList<CmisItemLazy>(10);

		try {
			parser.setInput(in, null);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG: {
						eltName = parser.getName();
						String ns = parser.getNamespace();
						// Fields are filled only once inEntry is true, so feed-level elements
						// placed before the first entry, such as the feed title and links, are not
						// applied to any item.
						if ("entry".equals(eltName)) {

							item = new CmisItemLazy();
							inEntry = true;
							foundIdentity = false;
							foundSize = false;
							foundPath = false;

						} else if (inEntry) {

							// Both values come from attributes of the content tag, so the parser
							// is not advanced here.
							if ("content".equalsIgnoreCase(eltName)) {
								int count = parser.getAttributeCount();
								for (int i = 0; i < count; i++) {
									String atype = parser.getAttributeName(i);
									if ("src".equalsIgnoreCase(atype)) {
										item.setContentUrl(parser.getAttributeValue(i));
									} else if ("type".equalsIgnoreCase(atype)) {
										item.setMimeType(parser.getAttributeValue(i));
									}
								}
							} else if ("title".equalsIgnoreCase(eltName) && "http://www.w3.org/2005/Atom".equalsIgnoreCase(ns)) {
								eventType = parser.next();
								item.setTitle(parser.getText());
							} else if ((!foundIdentity) && "propertyId".equalsIgnoreCase(eltName)) {
								int count = parser.getAttributeCount();
								for (int i = 0; i < count; i++) {
									String atype = parser.getAttributeName(i);
									if ("queryName".equalsIgnoreCase(atype) && "cmis:objectId".equalsIgnoreCase(parser.getAttributeValue(i))) {
										// nextTag() skips whitespace to the value start tag and
										// next() reaches its text; the break then leaves the
										// attribute loop, because the parser no longer sits on the
										// propertyId tag whose attributes were being read.
										parser.nextTag();
										eltName = parser.getName();
										if ("value".equalsIgnoreCase(eltName)) {
											eventType = parser.next();
											item.setId(parser.getText());
											if (null != item.getBaseType()) {
												foundIdentity = true;
											}
											break;
										}
									} else if ("queryName".equalsIgnoreCase(atype) && "cmis:baseTypeId".equalsIgnoreCase(parser.getAttributeValue(i))) {
										parser.nextTag();
										eltName = parser.getName();
										if ("value".equalsIgnoreCase(eltName)) {
											eventType = parser.next();
											item.setBaseType(parser.getText());
											if (null != item.getId()) {
												foundIdentity = true;
											}
											break;
										}
									}
								}
							} else if ((!foundPath) && "propertyString".equalsIgnoreCase(eltName)) {
								int count = parser.getAttributeCount();
								for (int i = 0; i < count; i++) {
									String atype = parser.getAttributeName(i);
									if ("queryName".equalsIgnoreCase(atype) && "cmis:path".equalsIgnoreCase(parser.getAttributeValue(i))) {
										parser.nextTag();
										eltName = parser.getName();
										if ("value".equalsIgnoreCase(eltName)) {
											eventType = parser.next();
											item.setPath(parser.getText());
											foundPath = true;
											break;
										}
									}
								}
							} else if ((!foundSize) && "propertyInteger".equalsIgnoreCase(eltName)) {
								int count = parser.getAttributeCount();
								for (int i = 0; i < count; i++) {
									String atype = parser.getAttributeName(i);
									if ("queryName".equalsIgnoreCase(atype) && "cmis:contentStreamLength".equalsIgnoreCase(parser.getAttributeValue(i))) {
										parser.nextTag();
										eltName = parser.getName();
										if ("value".equalsIgnoreCase(eltName)) {
											eventType = parser.next();
											item.setSize(parser.getText());
											foundSize = true;
											break;
										}
									}
								}
							} else if ("link".equalsIgnoreCase(eltName)) {
								int count = parser.getAttributeCount();
								for (int i = 0; i < count; i++) {
									String atype = parser.getAttributeName(i);
									if ("href".equalsIgnoreCase(atype)) {
										href = parser.getAttributeValue(i);
									} else if ("rel".equalsIgnoreCase(atype)) {
										rel = parser.getAttributeValue(i);
									} else if ("type".equalsIgnoreCase(atype)) {
										type = parser.getAttributeValue(i);
									}
								}
								if("down".equals(rel)){
									// Spaces are removed before comparing, so
									// "application/atom+xml; type=feed" becomes
									// "application/atom+xml;type=feed" and matches the feed form.
									if("application/atom+xml;type=feed".equals(type.replaceAll(" ", ""))){
										item.setDownLink(href);
									}else if("application/cmistree+xml".equals(type.replaceAll(" ", ""))){
										item.setDescendantLink(href);
									}
								}else if("self".equals(rel)){
									item.setSelfUrl(href);
								}else if("up".equals(rel)){
									item.setParentUrl(href);
								}
							}
						}
					}
					break;
					case XmlPullParser.END_TAG:
						eltName = parser.getName();
						// The finished item is appended at its closing tag; any other end tag
						// falls through to default and is ignored.
						if ("entry".equals(eltName)) {
							itemList.add(item);
							break;
						}
					default:
						break;
				}
				// Branches above may advance the parser themselves, leaving eventType stale, so
				// the parser's own state is checked to avoid stepping past the end of the
				// document.
				if (XmlPullParser.END_DOCUMENT == parser.getEventType()) {
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeStream(in);
		}
		return itemList;
	}

	/**
	 * Reads a properties block from its start tag and stops on its closing tag, leaving the parser
	 * there for parseEntry to advance. Each CMIS-namespace element whose name contains property
	 * becomes a CmisProperty keyed by its propertyDefinitionId, with the text of its value child
	 * or null when the next tag is not a value; a repeated id keeps the last one. Well-known ids
	 * are then copied onto item's own fields, and the whole map is stored with setProperties.
	 */
	private static void parseProperties(XmlPullParser parser, CmisItem item) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		String eltName = parser.getName();
		String ns = parser.getNamespace();
		Map<String, CmisProperty> props = new HashMap<String, CmisProperty>();

		String prop_def_id = "";

		String prop_local = "";

		String prop_display = "";

		String prop_name = "";
		int aspectCount = 0;
		// Ends only on the END_TAG named properties; eltName, prop_name and ns are refreshed after
		// every next() because the branches read all three.
		while (!(eventType == XmlPullParser.END_TAG && "properties".equals(eltName))) {
			switch (eventType) {
				case XmlPullParser.START_TAG:

					// contains("property") matches each typed variant such as propertyString,
					// propertyId or propertyInteger, but not the properties wrapper itself.
					if (ns.equalsIgnoreCase("http://docs.oasis-open.org/ns/cmis/core/200908/") && eltName != null && eltName.contains("property")) {
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String atype = parser.getAttributeName(i);
							if ("propertyDefinitionId".equalsIgnoreCase(atype)) {
								prop_def_id = parser.getAttributeValue(i);
							} else if ("displayName".equalsIgnoreCase(atype)) {
								prop_display = parser.getAttributeValue(i);
							} else if ("localName".equalsIgnoreCase(atype)) {
								prop_local = parser.getAttributeValue(i);
							}
						}
						// nextTag() moves to the first child element, or to this property's own
						// closing tag when it has no children.
						eventType = parser.nextTag();
						eltName = parser.getName();

						// Only the first value child is read: later value siblings of a
						// multi-valued property do not have property in their name and are passed
						// over, so the stored value is the first one.
						if ("value".equalsIgnoreCase(eltName)) {
							eventType = parser.next();
							// prop_name was set from the element name after the previous next(),
							// so here it holds the typed property tag itself, such as
							// propertyString.
							props.put(prop_def_id, new CmisProperty(prop_name, prop_def_id, prop_local, prop_display, parser.getText()));
						} else {
							props.put(prop_def_id, new CmisProperty(prop_name, prop_def_id, prop_local, prop_display, null));
							// continue skips the next() at the bottom, because the tag that
							// nextTag() returned has not been examined yet and must still go
							// through the loop test and the switch.
							continue;
						}
					} else if (ns.equalsIgnoreCase("http://www.alfresco.org") && eltName != null && "appliedAspects".equalsIgnoreCase(eltName)) {
						eventType = parser.next();
						props.put("appliedAspects N\u00b0 " + aspectCount, new CmisProperty("appliedAspects", "appliedAspects N\u00b0 " + aspectCount, null, null, parser.getText()));
						aspectCount++;
					}
					break;

			}
			eventType = parser.next();
			eltName = parser.getName();
			prop_name = eltName;
			ns = parser.getNamespace();
		}

		// With no content length the size is set to null, clearing any earlier value; the fields
		// below are left untouched when their property is absent.
		if (props.get("cmis:contentStreamLength") != null) {
			item.setSize(props.get("cmis:contentStreamLength").getValue());
		} else {
			item.setSize(null);
		}

		if (props.get("cmis:path") != null) {
			item.setPath(props.get("cmis:path").getValue());
		}

		if (props.get("cmis:baseTypeId") != null) {
			item.setBaseType(props.get("cmis:baseTypeId").getValue());
		}
		if (props.get("cmis:name") != null) {
			item.setTitle(props.get("cmis:name").getValue());

		}
		if (props.get("cmis:lastModificationDate") != null) {
			item.setModificationDate(DateUtils.parseXmlDate(props.get("cmis:lastModificationDate").getValue()));
		}
		if (props.get("cmis:objectId") != null) {
			item.setId(props.get("cmis:objectId").getValue());
		}
		if (props.get("cmis:isVersionSeriesCheckedOut") != null) {
			// Boolean.parseBoolean treats anything but case-insensitive true, including null, as
			// false.
			item.setCheckOut(Boolean.parseBoolean(props.get("cmis:isVersionSeriesCheckedOut").getValue())); // CHECK OUT
		}
		if (props.get("cmis:versionSeriesCheckedOutId") != null) {
			item.setCheckOutSerieId(props.get("cmis:versionSeriesCheckedOutId").getValue()); // CHECK OUT ID
		}

		if (props.get("cmis:lastModificationDate") != null) {
			item.setModificationDate(DateUtils.parseXmlDate(props.get("cmis:lastModificationDate").getValue()));
		}

		if (props.get("cmis:lastModifiedBy") != null) {
			item.setAuthor(props.get("cmis:lastModifiedBy").getValue());
		}
		if (props.get("cmis:versionLabel") != null) {
			item.setVersionLabel(props.get("cmis:versionLabel").getValue());
		}

		// The map is stored as built, so it also holds the properties with null values and the
		// numbered aspect entries.
		item.setProperties(props);
	}

	/**
	 * Fills item from one Atom entry, starting with the parser on the entry start tag and
	 * returning with it on the first closing entry tag, which the caller then steps past. Content
	 * attributes, the Atom title, the CMIS properties block, allowable actions and links are read;
	 * the title is set both here and from cmis:name in parseProperties, so whichever comes later
	 * in the entry wins. The item passed in is the one returned.
	 */
	public static CmisItem parseEntry(XmlPullParser parser, CmisItem item) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		String eltName = parser.getName();
		// ns starts empty rather than taken from the parser, so the first event, the entry tag
		// itself, cannot match the namespace-checked branches.
		String ns = "";

		while (!(eventType == XmlPullParser.END_TAG && "entry".equals(eltName))) {
			switch (eventType) {

				case XmlPullParser.START_TAG:

					if ("content".equalsIgnoreCase(eltName)) {
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String atype = parser.getAttributeName(i);
							if ("src".equalsIgnoreCase(atype)) {
								item.setContentUrl(parser.getAttributeValue(i));
							} else if ("type".equalsIgnoreCase(atype)) {
								item.setMimeType(parser.getAttributeValue(i));
							}

						}
					} else if ("title".equalsIgnoreCase(eltName) && "http://www.w3.org/2005/Atom".equalsIgnoreCase(ns)) {
						eventType = parser.next();
						item.setTitle(parser.getText());
					} else if ("properties".equalsIgnoreCase(eltName) && "http://docs.oasis-open.org/ns/cmis/core/200908/".equalsIgnoreCase(ns)) {
						// parseProperties consumes the whole block and leaves the parser on its
						// closing tag, which the next() at the bottom then passes.
						parseProperties(parser, item);

					} else if ("allowableActions".equalsIgnoreCase(eltName)) {
						// Same walk as in parseAllowable but on the shared parser, so it stops on
						// the closing allowableActions tag and the entry loop carries on from
						// there.
						while (eventType != XmlPullParser.END_TAG || !"allowableActions".equals(eltName)) {
							switch (eventType) {
								case XmlPullParser.START_TAG:
									if (AllowableActions.actionsMap.containsKey(eltName)) {
										eventType = parser.next();
										if (Boolean.parseBoolean(parser.getText())) {
											item.getAllowableActions().add(AllowableActions.actionsMap.get(eltName));
										}

									}
							}
							eventType = parser.next();
							eltName = parser.getName();
							ns = parser.getNamespace();
						}

					} else if ("link".equalsIgnoreCase(eltName)) {
						// parseLinks reads only this tag's attributes and does not move the
						// parser.
						parseLinks(parser, item);
					}


			}
			eventType = parser.next();
			eltName = parser.getName();
			ns = parser.getNamespace();
		}
		return item;
	}

	/**
	 * Routes one link's href to an item field by its rel, using exact case-sensitive rel values
	 * except for the allowable-actions test. Results depend on the order of calls: via moves an
	 * earlier self URL containing children into the down link before replacing it, and a cmistree
	 * down link fills the down link only while none is set, so the feed form wins whichever comes
	 * first.
	 */
	private static void parseLinks(XmlPullParser parser, CmisItem item) {
		String href = ("");
		String rel = ("");
		String type = ("");
		String renditionKind = ("");
		int count = parser.getAttributeCount();
		for (int i = 0; i < count; i++) {
			String atype = parser.getAttributeName(i);
			if ("href".equalsIgnoreCase(atype)) {
				href = parser.getAttributeValue(i);
			} else if ("rel".equalsIgnoreCase(atype)) {
				rel = parser.getAttributeValue(i);
			} else if ("type".equalsIgnoreCase(atype)) {
				type = parser.getAttributeValue(i);
			} else if ("renditionKind".equalsIgnoreCase(atype)) {
				renditionKind = parser.getAttributeValue(i);
			}
		}
		if ("down".equals(rel)) {
			if ("application/atom+xml;type=feed".equals(type.replaceAll(" ", ""))) {
				item.setDownLink(href);
			} else if ("application/cmistree+xml".equals(type.replaceAll(" ", ""))) {
				item.setDescendantLink(href);
				if (item.getDownLink() == null) {
					item.setDownLink(href);
				}
			}
		} else if ("version-history".equals(rel)) {
			item.setVersionUrl(href);
		} else if ("self".equals(rel)) {
			item.setSelfUrl(href);
		} else if (rel.contains("allowableActions".toLowerCase())) {
			item.setAllowableUrl(href);
		} else if ("via".equals(rel)) {
			// If self was set earlier and contains children, it is kept as the down link before
			// via replaces it; when via comes first, nothing is moved.
			if (item.getSelfUrl() != null && item.getSelfUrl().contains("children")) {
				item.setDownLink(item.getSelfUrl());
			}
			item.setSelfUrl(href);
		} else if ("up".equals(rel)) {
			item.setParentUrl(href);
		} else if ("version-history".equals(rel)) {
			item.setVersionUrl(href);
		} else if ("working-copy".equals(rel)) {
			item.setCheckOutIdUrl(href);
		} else if ("edit-media".equals(rel)) {
			item.setEditMediaUrl(href);
		} else if ("alternate".equals(rel)) {
			// Only alternate links whose type contains image, such as image/png, are kept as the
			// alternate URL.
			if (renditionKind != null && type.contains("image")) {
				item.setAlternateUrl(href);
			}
		}

	}

	/**
	 * Parses a feed or single entry into a list with one CmisItem per entry, in document order.
	 * Before the first entry, the feed's own Atom id, title, updated date, links and allowable
	 * actions fill a holder item; when the first entry starts and the repository has no root item
	 * yet, that holder becomes the root item. cmisRepository may be null, in which case the root
	 * item and item count are not set.
	 */
	public static ArrayList<CmisItem> parseEntry(InputStream in, CmisRepository cmisRepository) {
		XmlPullParser parser = Xml.newPullParser();
		CmisItem item = new CmisItem();
		ArrayList<CmisItem> itemList = new ArrayList<CmisItem>(10);

		try {
			parser.setInput(in, null);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG: {
						String name = parser.getName();
						String ns = parser.getNamespace();
						if ("entry".equals(name)) {
							if (null != item && null != cmisRepository && null == cmisRepository.getRootItem()) {
								cmisRepository.setRootItem(item);
							}
							// A fresh item per entry; parseEntry leaves the parser on the entry's
							// closing tag, so the entry's own id, title and links never reach the
							// branches below.
							item = new CmisItem();
							item = parseEntry(parser, item);
							Log.d("ITEM", item.getTitle());
							itemList.add(item);
							// item stays null after each entry, so feed-level fields are captured
							// only ahead of the first entry, and the root check above can succeed
							// only for the holder item.
							item = null;
						} else if ("numItems".equalsIgnoreCase(name) && null != cmisRepository) {

							eventType = parser.next();

							// The count text, e.g. 42, is parsed as an int; non-numeric text
							// throws and ends the parse with a RuntimeException.
							cmisRepository.setNumItems(Integer.parseInt(parser.getText()));
						} else if ("id".equalsIgnoreCase(name) && "http://www.w3.org/2005/Atom".equalsIgnoreCase(ns)) {
							eventType = parser.next();
							item.setId(parser.getText());
						} else if ("title".equalsIgnoreCase(name) && "http://www.w3.org/2005/Atom".equalsIgnoreCase(ns)) {
							eventType = parser.next();
							item.setTitle(parser.getText());
						} else if ("updated".equalsIgnoreCase(name) && "http://www.w3.org/2005/Atom".equalsIgnoreCase(ns)) {
							eventType = parser.next();
							item.setModificationDate(DateUtils.parseXmlDate(parser.getText()));
						} else if ("allowableActions".equalsIgnoreCase(name)) {
							while (eventType != XmlPullParser.END_TAG || !"allowableActions".equals(name)) {
								switch (eventType) {
									case XmlPullParser.START_TAG:
										if (AllowableActions.actionsMap.containsKey(name)) {
											eventType = parser.next();
											if (Boolean.parseBoolean(parser.getText())) {
												item.getAllowableActions().add(AllowableActions.actionsMap.get(name));
											}

										}
								}
								eventType = parser.next();
								name = parser.getName();
								ns = parser.getNamespace();
							}

						} else if ("link".equalsIgnoreCase(name)) {
							parseLinks(parser, item);
						}
					}
					break;
				}
				// Same stale-eventType guard as in getChildren, needed because several branches
				// advance the parser.
				if (XmlPullParser.END_DOCUMENT == parser.getEventType()) {
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeStream(in);
		}

		return itemList;
	}

	/**
	 * Lists workspace titles from a service document. After each workspace start tag, the next
	 * Atom title is taken as its title and later titles are ignored until another workspace
	 * starts; e.g. a document with two workspaces yields a two-element list.
	 */
	public static List<String> getWorkspaceItem(InputStream in) throws StorageException {
		XmlPullParser parser = Xml.newPullParser();
		String eltName = null;
		Boolean find = false;
		ArrayList<String> list = new ArrayList<String>(2);

		try {
			parser.setInput(in, null);

			int eventType = parser.getEventType();
			boolean found = false;
			boolean firstTag = true;
			while (eventType != XmlPullParser.END_DOCUMENT && !found) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						eltName = parser.getName();
						String ns = parser.getNamespace();

						if (firstTag) {
							if ("service".equalsIgnoreCase(eltName)) {
								firstTag = false;
							} else {
								// Thrown inside the try, so the catch below turns it into a
								// StorageException carrying this message, as it does for every
								// parse error here.
								throw new Exception("Wrong response from server");
							}
						}

						if ("workspace".equalsIgnoreCase(eltName)) {
							find = true;
						}
						if (find && "title".equalsIgnoreCase(eltName) && "http://www.w3.org/2005/Atom".equalsIgnoreCase(ns)) {
							eventType = parser.next();
							list.add(parser.getText());
							find = false;
						}

						break;

				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			throw new StorageException(e.getMessage());

		} finally {
			IOUtils.closeStream(in);
		}

		return list;
	}

	/**
	 * Gathers repositoryInfo into three lists under fixed keys: serverInfoGeneral holds
	 * CMIS-namespace children with their element name and text, serverInfoCapabilites holds the
	 * children of capabilities, and serverInfoACL is returned empty. The aclCapability subtree is
	 * skipped: ignore is set on its start tag and cleared on its closing tag, so nothing inside it
	 * is recorded.
	 */
	public static Map<String, ArrayList<CmisProperty>> getRepositoryInfo(InputStream in) {
		Map<String, ArrayList<CmisProperty>> infoServerList = new HashMap<String, ArrayList<CmisProperty>>();
		ArrayList<CmisProperty> propsList = new ArrayList<CmisProperty>();
		ArrayList<CmisProperty> propsCapabilities = new ArrayList<CmisProperty>();
		ArrayList<CmisProperty> propsACLCapabilities = new ArrayList<CmisProperty>();
		XmlPullParser parser = Xml.newPullParser();
		String eltName = null;
		String prop_name = "";
		Boolean ignore = false;
		int eventType;

		try {
			parser.setInput(in, null);

			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG: {
						eltName = parser.getName();
						String text = parser.getNamespace();

						if ("repositoryInfo".equalsIgnoreCase(eltName)) {
							while (!(eventType == XmlPullParser.END_TAG && "repositoryInfo".equals(eltName))) {
								switch (eventType) {
									case XmlPullParser.START_TAG:

										if (!ignore) {
											if ("capabilities".equalsIgnoreCase(eltName)) {
												// capabilities are collected on their own up to the closing tag
												eventType = parser.next();
												eltName = parser.getName();
												prop_name = eltName;
												while (!(eventType == XmlPullParser.END_TAG && "capabilities".equals(eltName))) {
													switch (eventType) {
														case XmlPullParser.START_TAG:

															eventType = parser.next();
															// prop_name is the element name from before next()
															// moved to its text, with the word capability
															// removed, e.g. capabilityGetDescendants becomes
															// GetDescendants.
															propsCapabilities.add(new CmisProperty(null, null, null, prop_name.replace("capability", ""), parser.getText()));
															break;

													}

													eventType = parser.next();
													eltName = parser.getName();
													prop_name = eltName;
													text = parser.getNamespace();
												}
											} else if ("aclCapability".equalsIgnoreCase(eltName)) {
												ignore = true;
											} else {
												// text holds the namespace URI here, not element
												// text, so only CMIS-namespace elements are
												// recorded.
												if (text.equalsIgnoreCase("http://docs.oasis-open.org/ns/cmis/core/200908/")) {
													eventType = parser.next();
													propsList.add(new CmisProperty(null, null, null, prop_name, parser.getText()));
												}
											}
										}
										break;

									case XmlPullParser.END_TAG:
										if ("aclCapability".equalsIgnoreCase(eltName)) {
											ignore = false;
										}
										break;
								}

								eventType = parser.next();
								eltName = parser.getName();
								prop_name = eltName;
								text = parser.getNamespace();
							}
							// Ends the switch after one repositoryInfo block; the outer loop keeps
							// scanning, and a later repositoryInfo would add to the same lists.
							break;
						}
						break;
					}
				}

				if (XmlPullParser.END_DOCUMENT == parser.getEventType()) {
					break;
				}
				eventType = parser.next();
			}

			// The map is filled only after a complete scan; on failure the exception propagates
			// and no map is returned.
			infoServerList.put("serverInfoGeneral", propsList);
			infoServerList.put("serverInfoCapabilites", propsCapabilities);
			infoServerList.put("serverInfoACL", propsACLCapabilities);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeStream(in);
		}
		return infoServerList;
	}

	/**
	 * Finds the workspace whose Atom title equals cmisRepository.getServer().getWorkspace() and
	 * writes its URI templates, collection feeds and repository info into cmisRepository, then
	 * stops after that workspace's closing tag. A workspace is recognised only when title is its
	 * first child element. If none matches, cmisRepository is left unchanged and the whole
	 * document is read.
	 */
	public static void getWorkspace(InputStream in, CmisRepository cmisRepository) {
		XmlPullParser parser = Xml.newPullParser();
		Map<String, ArrayList<CmisProperty>> infoServerList = new HashMap<String, ArrayList<CmisProperty>>();
		ArrayList<CmisProperty> propsList = new ArrayList<CmisProperty>();
		ArrayList<CmisProperty> propsCapabilities = new ArrayList<CmisProperty>();
		ArrayList<CmisProperty> propsACLCapabilities = new ArrayList<CmisProperty>();
		String eltName = null;
		String prop_name = "";
		String href = "";
		String collectiontype = "";
		String template = "";
		String templateType = "";

		Boolean ignore = false;
		Boolean found = false;
		int eventType;
		try {
			parser.setInput(in, null);

			eventType = parser.getEventType();

			eltName = parser.getName();
			String text = parser.getNamespace();
			while ((eventType != XmlPullParser.END_DOCUMENT) && !found) {
				eltName = parser.getName();
				text = parser.getNamespace();
				switch (eventType) {
					case XmlPullParser.START_TAG: {

						if ("workspace".equalsIgnoreCase(eltName)) {
							eventType = parser.nextTag();
							eltName = parser.getName();
							if ("title".equalsIgnoreCase(eltName)) {
								eventType = parser.next();
								eventType = parser.getEventType();

								// Exact, case-sensitive comparison with the configured name; a
								// null text never matches.
								if (cmisRepository.getServer().getWorkspace().equals(parser.getText())) {
									found = true;
								}
							}
						}
					}
					break;
				}
				// only the configured workspace is read, up to its closing tag
				while (found && !(eventType == XmlPullParser.END_TAG && "workspace".equalsIgnoreCase(eltName))) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							// The template and type children are read up to the closing
							// uritemplate tag; only the typebyid and objectbyid types are stored
							// on the repository.
							if ("uritemplate".equalsIgnoreCase(eltName)) {
								eventType = parser.nextTag();
								eltName = parser.getName();

								while (!(eventType == XmlPullParser.END_TAG && "uritemplate".equals(eltName))) {
									switch (eventType) {
										case XmlPullParser.START_TAG:
											if ("template".equalsIgnoreCase(eltName)) {
												eventType = parser.next();
												template = parser.getText();
											} else if ("type".equalsIgnoreCase(eltName)) {
												eventType = parser.next();
												templateType = parser.getText();
											} else if ("mediatype".equalsIgnoreCase(eltName)) {
												eventType = parser.next();
												parser.getText();
											}
									}
									eventType = parser.next();
									eltName = parser.getName();
									text = parser.getNamespace();
								}

								if ("typebyid".equals(templateType)) {
									cmisRepository.setUriTemplateTypeById(template);
								} else if ("objectbyid".equals(templateType)) {
									cmisRepository.setUriTemplateObjectbyId(template);
								}
							} else if ("collection".equalsIgnoreCase(eltName)) {
								int count = parser.getAttributeCount();
								for (int i = 0; i < count; i++) {
									String atype = parser.getAttributeName(i);
									if ("href".equalsIgnoreCase(atype)) {
										href = parser.getAttributeValue(i);
									}
								}

								eventType = parser.nextTag();
								eltName = parser.getName();

								while (!(eventType == XmlPullParser.END_TAG && "collection".equals(eltName))) {
									switch (eventType) {
										case XmlPullParser.START_TAG:
											if ("collectionType".equalsIgnoreCase(eltName)) {
												eventType = parser.next();
												collectiontype = parser.getText();
											}

											break;
									}
									eventType = parser.next();
									eltName = parser.getName();
									text = parser.getNamespace();
								}

								if ("query".equals(collectiontype)) {
									cmisRepository.setFeedQueryCollection(href);
								} else if ("root".equals(collectiontype)) {
									cmisRepository.setFeedRootCollection(href);
								} else if ("types".equals(collectiontype)) {
									cmisRepository.setFeedTypesCollection(href);
								} else if ("checkedout".equals(collectiontype)) {
									cmisRepository.setFeedCheckedOutCollection(href);
								}
							} else if ("repositoryInfo".equalsIgnoreCase(eltName)) {
								while (!(eventType == XmlPullParser.END_TAG && "repositoryInfo".equals(eltName))) {
									switch (eventType) {
										case XmlPullParser.START_TAG:

											if (!ignore) {
												if ("capabilities".equalsIgnoreCase(eltName)) {
													// capabilities are collected on their own up to the closing tag
													eventType = parser.next();
													eltName = parser.getName();
													prop_name = eltName;
													while (!(eventType == XmlPullParser.END_TAG && "capabilities".equals(eltName))) {
														switch (eventType) {
															case XmlPullParser.START_TAG:

																eventType = parser.next();
																propsCapabilities.add(new CmisProperty(null, null, null, prop_name.replace("capability", ""), parser.getText()));
																break;

														}

														eventType = parser.next();
														eltName = parser.getName();
														prop_name = eltName;
														text = parser.getNamespace();
													}
												} else if ("aclCapability".equalsIgnoreCase(eltName)) {
													ignore = true;
												} else {
													if (text.equalsIgnoreCase("http://docs.oasis-open.org/ns/cmis/core/200908/")) {
														eventType = parser.next();
														propsList.add(new CmisProperty(null, null, null, prop_name, parser.getText()));
													}
												}
											}
											break;

										case XmlPullParser.END_TAG:
											if ("aclCapability".equalsIgnoreCase(eltName)) {
												ignore = false;
											}
											break;
									}

									eventType = parser.next();
									eltName = parser.getName();
									prop_name = eltName;
									text = parser.getNamespace();
								}

								infoServerList.put("serverInfoGeneral", propsList);
								infoServerList.put("serverInfoCapabilites", propsCapabilities);
								infoServerList.put("serverInfoACL", propsACLCapabilities);
								cmisRepository.setInfoServerList(infoServerList);
							}
					}

					// When this step reaches the workspace closing tag the inner loop ends, and
					// with found set the outer loop stops after one more step.
					eventType = parser.next();
					eltName = parser.getName();
					text = parser.getNamespace();
				}
				if (XmlPullParser.END_DOCUMENT == parser.getEventType()) {
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeStream(in);
		}
	}
}
