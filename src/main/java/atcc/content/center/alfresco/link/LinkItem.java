/*
 * Holds one link entry parsed from the links feed JSON and presents it to the generic list code.
 * parseJson fills every field from one JSON object and delegates the author and permissions
 * sub-objects to PeopleItem and PermissionItem. Through the GenericItem overrides, the title acts
 * as both the item id and the top line, the URL is the bottom line, the createdOn string is parsed
 * as an XML date, and the icon is a fixed HTML drawable.
 */
package atcc.content.center.alfresco.link;

import alfresco.content.center.lite.R;

import android.content.Context;

import atcc.content.center.alfresco.repo.PeopleItem;
import atcc.content.center.alfresco.repo.PermissionItem;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkItem extends GenericItem
{

	private static final long serialVersionUID = 5616302220364478489L;

	private String url;
	private String title;
	private String commentsUrl;
	private String description;
	private String nodeRef;
	private String name;
	private String internal;
	private String createdOn;
	private PeopleItem author;
	private PermissionItem permission;

	/**
	 * Each key is read with getString or getJSONObject, which throw JSONException when the key is
	 * absent. One incomplete entry therefore fails the whole parse, and LinksLoader then stops
	 * adding items.
	 */
	public static LinkItem parseJson(JSONObject jo) throws JSONException
	{
		LinkItem link = new LinkItem();
		link.url = jo.getString("url");
		link.commentsUrl = jo.getString("commentsUrl");
		link.description = jo.getString("description");
		link.nodeRef = jo.getString("nodeRef");
		link.name = jo.getString("name");
		link.title = jo.getString("title");
		// Kept as the raw string read from the JSON, with no conversion to a boolean.
		link.internal = jo.getString("internal");
		link.createdOn = jo.getString("createdOn");
		link.author = PeopleItem.parseJson(jo.getJSONObject("author"));
		link.permission = PermissionItem.parseJson(jo.getJSONObject("permissions"));
		return link;
	}

	/**
	 * Used by parseJson; a LinkItem built directly has every field null.
	 */
	public LinkItem()
	{

	}

	public String getUrl()
	{
		return url;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	public String getCommentsUrl()
	{
		return commentsUrl;
	}

	public String getNodeRef()
	{
		return nodeRef;
	}

	public String getName()
	{
		return name;
	}

	public String getInternal()
	{
		return internal;
	}

	public String getCreatedOn()
	{
		return createdOn;
	}

	public PeopleItem getAuthor()
	{
		return author;
	}

	public PermissionItem getPermission()
	{
		return permission;
	}

	@Override
	public String getItemId()
	{
		// Because the id is the title, two links with the same title share one id.
		return title;
	}

	@Override
	public Date getCreatedDate()
	{
		// The stored string is parsed again on every call; nothing is cached.
		return DateUtils.parseXmlDate(getCreatedOn());
	}

	@Override
	public String getTopText(Context context)
	{
		return getTitle();
	}

	@Override
	public String getBottomText(Context context)
	{
		return getUrl();
	}

	@Override
	public int getIconResourceId()
	{
		return R.drawable.mimetype_html_normal;
	}

}
