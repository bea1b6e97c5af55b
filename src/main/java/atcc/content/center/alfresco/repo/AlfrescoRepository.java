package atcc.content.center.alfresco.repo;

import alfresco.content.center.lite.R;

import android.content.Context;

import atcc.content.center.alfresco.activities.ActivityItem;
import atcc.content.center.alfresco.calendar.EventItem;
import atcc.content.center.alfresco.item.comment.CommentItem;
import atcc.content.center.alfresco.link.LinkItem;
import atcc.content.center.alfresco.member.MemberItem;
import atcc.content.center.alfresco.site.ShareSiteItem;
import atcc.content.center.alfresco.task.WorkflowTaskItem;
import atcc.content.center.alfresco.wiki.page.WikiPageItem;
import atcc.content.center.alfresco.workflow.WorkflowItem;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.icommon.server.Server;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds Alfresco web script and Share URLs from repositoryUrl and holds the items currently
 * selected in the UI. Most URLs come from replacing the "cmis" text in repositoryUrl with a
 * service path, so repositoryUrl must contain "cmis" only as its trailing service segment, because
 * String.replace substitutes every occurrence.
 */
public class AlfrescoRepository extends CmisRepository {
	public final static int REPOSITORY_ID = R.id.repository_alfresco;

	public static final String CMIS = "cmis";
	public static final String SHARE = "share";

	public static final String SERVICE_CMIS = "alfresco/service/cmis";
	/**
	 * Site listing is fixed to the first 100 sites, starting at position 0.
	 */
	public static final String SITES = "api/people/{userid}/sites?size=100&pos=0";
	public static final String STATUTS = "slingshot/profile/userstatus";
	public static final String DOCCONTAINER = "slingshot/doclib/containers/{site}";
	public static final String ALL_SITES = "api/sites";
	public static final String WIKIPAGES = "slingshot/wiki/pages/{site}";
	public static final String WIKIPAGES_FILTER = "slingshot/wiki/pages/{site}?filter={filter}";
	public static final String WIKIPAGE = "slingshot/wiki/page/{site}/{id}";
	public static final String SEARCH_SITES = "api/sites?nf={search}";
	public static final String MEMBERSHIPS = "api/sites/{site}/memberships";
	public static final String PEOPLE = "api/people/{userid}";
	public static final String AVATAR = "api/node/{store_type}/{store_id}/{id}/content/thumbnails/avatar";
	public static final String COMMENTS = "api/node/{store_type}/{store_id}/{id}/comments";
	public static final String ALL_LINKS = "api/links/site/{site}/links?page=1&pageSize=100";
	public static final String DELETE_LINKS = "api/links/delete/site/{site}/links";
	public static final String CALENDAR_EVENTLIST = "calendar/eventList?site={site}";
	public static final String CALENDAR_EVENT_DETAILS = "calendar/event/{site}/{uri}";
	public static final String ACTIVITY_USER = "api/activities/feed/user?format=json";
	public static final String ACTIVITY_SITE = "api/activities/feed/site/{site}?format=json";
	public static final String WF_ID = "{workflow_instance_id}";
	public static final String WORKFLOW_DIAGRAM = "api/workflow-instances/{workflow_instance_id}/diagram";

	public static final String AUTHORITY = "authority";
	public static final String STATE = "state";
	public static final String PRIORITY = "priority";
	public static final String DUEBEFORE = "dueBefore";
	public static final String DUEAFTER = "dueAfter";
	public static final String EXCLUDE = "exclude";
	public static final String MAXITEMS = "maxItems";
	public static final String SKIPCOUNTS = "skipCount";
	public static final String POOLEDTASKS = "pooledTasks";
	public static final String PROPERTIES = "properties";

	public static final String AUTHORITY_P = "{authority?}";
	public static final String SITE = "{site}";
	public static final String STORE_TYPE = "{store_type}";
	public static final String STORE_ID = "{store_id}";
	public static final String URI = "{uri}";
	public static final String FILTER = "{filter}";
	public static final String ID = "{id}";
	public static final String USER_ID = "{userid}";

	/**
	 * "{authority?}" is the placeholder that getWorkflowTaskUrl(String) substitutes with the user
	 * name.
	 */
	public static final String WORKFLOW_TASKS = "api/task-instances"
			+ "?authority={authority?}";
	/**
	 * Ends with "?" so generateUrl can append the first parameter without a separator.
	 */
	public static final String WORKFLOW_TASKS_SIMPLE = "api/task-instances?";
	/**
	 * Parameter order here matches getOrderParameter.
	 */
	public static final String WORKFLOW_TASKS_FULL = WORKFLOW_TASKS
			+ "&state={state?}&priority={priority?}&pooledTasks={pooledTasks?}"
			+ "&dueBefore={dueBefore?}&dueAfter={dueAfter?}&properties={properties?}"
			+ "&maxItems={maxItems?}&skipCount={skipCount?}&exclude={exclude?}";

	public static final String SEARCH = "{search}";
	public static final int ALF_SHARE = 3;
	public static final int ALF_ICON = 4;

	private ShareSiteItem shareSite;
	private List<ShareSiteItem> shareSites;
	private LinkItem linkItem;
	private EventItem eventItem;
	private ActivityItem activityItem;
	private MemberItem memberItem;
	private CommentItem commentItem;
	private MemberItem userItem;
	private WikiPageItem wikiPageItem;
	private WorkflowTaskItem workflowTaskItem;
	private WorkflowItem workflowItem;

	public AlfrescoRepository(final Context context) {
		super(context);
	}

	@Override
	public void init(final Server server) {
		super.init(server);
	}

	/**
	 * 
	 * @return used to display the share site details 
	 */
	public String getDisplayShareSiteUrl() {
		// Swaps the whole service path for "share", so a URL ending in "alfresco/service/cmis"
		// ends in "share" instead.
		return repositoryUrl.replace(SERVICE_CMIS, SHARE);
	}

	/**
	 * 
	 * @return get the user site url
	 */
	public String getSitesUrl() {
		// The site list is always for the logged-in server user, not for the selected member.
		return repositoryUrl.replace(CMIS,
				SITES.replace(USER_ID, server.getUsername()));
	}

	/**
	 * 
	 * @return get the user status url
	 */
	public String getUserStatutUrl() {
		return repositoryUrl.replace(CMIS, STATUTS);
	}

	/**
	 * 
	 * @return get all sites
	 */
	public String getAllSitesUrl() {
		return repositoryUrl.replace(CMIS, ALL_SITES);
	}

	/**
	 * 
	 * @param site
	 * @return search for sites given name filter
	 */
	public String getSearchSitesUrl(String site) {
		return repositoryUrl.replace(CMIS, SEARCH_SITES.replace(SEARCH, site));
	}

	/**
	 * 
	 * @return get member ship for the current share site
	 */
	public String getMemberShipsUrl() {
		// Requires a share site to be selected; a null site throws NullPointerException.
		return repositoryUrl.replace(CMIS,
				MEMBERSHIPS.replace(SITE, getShareSite().getShortName()));
	}

	/**
	 * 
	 * @param site
	 * @return get member ship for the given share site
	 */
	public String getMemberShipsUrl(String site) {
		return repositoryUrl.replace(CMIS, MEMBERSHIPS.replace(SITE, site));
	}

	/**
	 * 
	 * @return get people url
	 */
	public String getPeopleUrl() {
		// Uses the selected member if there is one, otherwise the logged-in server user.
		if (getMemberItem() != null)
			return repositoryUrl.replace(CMIS,
					PEOPLE.replace(USER_ID, getMemberItem().getUserName()));
		else
			return repositoryUrl.replace(CMIS,
					PEOPLE.replace(USER_ID, getServer().getUsername()));
	}

	/**
	 * 
	 * @param peopleUrl
	 * @return get people url associated to the given user
	 */
	public String getPeopleUrl(String peopleUrl) {
		return repositoryUrl.replace(CMIS, PEOPLE.replace(USER_ID, peopleUrl));
	}

	/**
	 * 
	 * @return get the user avatar url
	 */
	public String getAvatarPeopleUrl() {
		String url = null;
		// Requires a selected member; the result is null when that member has no avatar path.
		if (getMemberItem().getAvatar() != null)
			url = repositoryUrl.replace(CMIS, getMemberItem().getAvatar());
		return url;
	}

	/**
	 * 
	 * @param people
	 * @return get the avatar url for the given avatar path, or null
	 */
	public String getAvatarPeopleUrl(String people) {
		String url = null;
		if (people != null)
			url = repositoryUrl.replace(CMIS, people);
		return url;
	}

	/**
	 * 
	 * @param ref
	 * @return the avatar thumbnail url for the given node reference, or null (also for a person
	 *         without avatar, whose reference is empty)
	 */
	public String getAvatarUrl(String ref) {
		String url = null;
		if (ref != null && ref.length() > 0) {
			url = repositoryUrl.replace(CMIS,
					AVATAR.replace(STORE_TYPE, ref.split(":/")[0])
							.replace(STORE_ID, ref.split("/")[2])
							.replace(ID, ref.split("/")[3]));
		}
		return url;
	}

	/**
	 * 
	 * @param site
	 * @return get links for the given site
	 */
	public String getLinksUrl(String site) {
		return repositoryUrl.replace(CMIS, ALL_LINKS.replace(SITE, site));
	}

	/**
	 * 
	 * @return get the user activities url
	 */
	public String getActivitiesUserUrl() {
		return repositoryUrl.replace(CMIS, ACTIVITY_USER);
	}

	/**
	 * 
	 * @return get the share site activities
	 */
	public String getActivitiesSiteUrl() {
		return repositoryUrl.replace(CMIS,
				ACTIVITY_SITE.replace(SITE, getShareSite().getShortName()));
	}

	/**
	 * 
	 * @return get the current share site links
	 */
	public String getLinksUrl() {
		return getLinksUrl(getShareSite().getShortName());
	}

	/**
	 * 
	 * @return get the current share site calendar
	 */
	public String getCalendarUrl() {
		return repositoryUrl.replace(CMIS,
				CALENDAR_EVENTLIST.replace(SITE, getShareSite().getShortName()));
	}

	/**
	 * 
	 * @return get the url of the current event item
	 */
	public String getEventUrl() {
		// Requires a selected event. Its uri is used directly as the service path.
		return repositoryUrl.replace(CMIS, eventItem.getUri());
	}

	/**
	 * 
	 * @param site
	 * @return delete the links from the given site url
	 */
	public String getDeleteLinksUrl(String site) {
		return repositoryUrl.replace(CMIS, DELETE_LINKS.replace(SITE, site));
	}

	/**
	 * 
	 * @param shortName
	 * @return get the url code for the share site
	 */
	public String getCmisSiteUrl(String shortName) {
		String url = repositoryUrl.split("/")[0] + "//";
		url += repositoryUrl.split("/")[2] + shortName;
		return url;
	}

	/**
	 * 
	 * @param site
	 * @return the document library containers url for the given site
	 */
	public String getDocContainerSiteUrl(String site) {
		return repositoryUrl.replace(CMIS, DOCCONTAINER.replace(SITE, site));
	}

	/**
	 * 
	 * @param shortNameWithContainer
	 * @return the document url built from the given path parts
	 */
	public String getDocumentUrl(String shortNameWithContainer) {
		final String documentLibrary = "/s/";
		final String details = "/i/";
		// Uses parts 0, 2 and 3 of the slash-separated input, with no separator between 0 and 2.
		// For example, "a/b/c/d" gives repositoryUrl + "/s/ac/i/d". Part 1 is ignored, and fewer
		// than four parts throws ArrayIndexOutOfBoundsException.
		String url = repositoryUrl + documentLibrary
				+ shortNameWithContainer.split("/")[0]
				+ shortNameWithContainer.split("/")[2] + details
				+ shortNameWithContainer.split("/")[3];

		return url;
	}

	/**
	 * 
	 * @param path
	 * @return the comments url for the given node reference
	 */
	public String getCommentsUrl(final String path) {
		// Same node reference split as getAvatarUrl: path must have at least four slash-separated
		// parts.
		final String url = repositoryUrl.replace(CMIS, COMMENTS
				.replace(STORE_TYPE, path.split(":/")[0])
				.replace(STORE_ID, path.split("/")[2])
				.replace(ID, path.split("/")[3]));
		return url;
	}

	/**
	 * 
	 * @param site
	 * @return wiki available pages given site
	 */
	public String getWikiPagesUrl(final String site) {
		return repositoryUrl.replace(CMIS, WIKIPAGES.replace(SITE, site));
	}

	/**
	 * 
	 * @param site
	 * @return wiki available pages given site and filter
	 */
	public String getWikiPagesUrl(final String site, String filter) {
		return repositoryUrl.replace(
				CMIS,
				WIKIPAGES_FILTER.replace(SITE, site).replace(SITE, site)
						.replace(FILTER, filter));
	}

	/**
	 * 
	 * @param site
	 * @param id
	 * @return specific wiki page given site and id
	 */
	public String getWikiPage(String site, String id) {
		return repositoryUrl.replace(CMIS,
				WIKIPAGE.replace(SITE, site).replace(ID, id));
	}

	/**
	 * 
	 * @param id
	 * @return get diagram image
	 */
	public String getWorkflowDiagramURL(String id) {
		return repositoryUrl.replace(CMIS,
				WORKFLOW_DIAGRAM.replace(WF_ID, id));
	}

	/**
	 * 
	 * @param username
	 * @return workflow tasks assigned to the given user
	 */
	public String getWorkflowTaskUrl(String username) {
		return repositoryUrl.replace(CMIS,
				WORKFLOW_TASKS.replace(AUTHORITY_P, username));
	}

	/**
	 * Builds the task query from the given map rather than from the WORKFLOW_TASKS template.
	 */
	public String getWorkflowTaskUrl(Map<String, String> properties) {
		return repositoryUrl.replace(CMIS, generateUrl(properties));
	}

	/**
	 * Generate an url from the given parameters, in the fixed parameter order
	 * 
	 * @param parameters
	 * @return a url built based on the given parameters
	 */
	private String generateUrl(Map<String, String> parameters) {
		// Keys are emitted in the fixed order from getOrderParameter, whatever order the map has.
		// Keys not in that list are ignored, and keys mapped to null are skipped. For example,
		// {state=x, authority=u} gives "api/task-instances?authority=u&state=x". An empty map
		// gives "api/task-instances?".
		final List<String> parametersList = getOrderParameter();
		Boolean isFirst = true;
		final StringBuilder builder = new StringBuilder();
		builder.append(WORKFLOW_TASKS_SIMPLE);
		for (String parameter : parametersList) {
			if (parameters.containsKey(parameter)
					&& parameters.get(parameter) != null) {
				// Only parameters after the first get a leading "&"; the first follows the "?" of
				// WORKFLOW_TASKS_SIMPLE.
				if (isFirst)
					isFirst = false;
				else
					builder.append("&");

				builder.append(parameter + "=" + parameters.get(parameter));
			}
		}
		return builder.toString();
	}

	/**
	 * Common url parameters, in the order they are appended
	 * 
	 * @return the ordered parameter names
	 */
	private static List<String> getOrderParameter() {
		// A new list on every call, so callers cannot change the order shared by later calls.
		final List<String> parameters = new LinkedList<String>();
		parameters.add(AUTHORITY);
		parameters.add(STATE);
		parameters.add(PRIORITY);
		parameters.add(POOLEDTASKS);
		parameters.add(DUEBEFORE);
		parameters.add(DUEAFTER);
		parameters.add(PROPERTIES);
		parameters.add(MAXITEMS);
		parameters.add(SKIPCOUNTS);
		parameters.add(EXCLUDE);
		return parameters;
	}

	/**
	 * Set the share site
	 * 
	 * @param shareSite
	 */
	public void setShareSite(ShareSiteItem shareSite) {
		this.shareSite = shareSite;
	}

	/**
	 * 
	 * @return the current selected share site
	 */
	public ShareSiteItem getShareSite() {
		return this.shareSite;
	}

	/**
	 * Set the link item
	 * 
	 * @param linkItem
	 */
	public void setLinkItem(LinkItem linkItem) {
		this.linkItem = linkItem;
	}

	/**
	 * 
	 * @return the current selected link item
	 */
	public LinkItem getLinkItem() {
		return this.linkItem;
	}

	/**
	 * Set the event item
	 * 
	 * @param eventItem
	 */
	public void setEventItem(EventItem eventItem) {
		this.eventItem = eventItem;
	}

	/**
	 * 
	 * @return the current selected event item
	 */
	public EventItem getEventItem() {
		return this.eventItem;
	}

	/**
	 * Set the activity item
	 * 
	 * @param activityItem
	 */
	public void setActivityItem(ActivityItem activityItem) {
		this.activityItem = activityItem;
	}

	/**
	 * 
	 * @return the current selected activity item
	 */
	public ActivityItem getActivityItem() {
		return this.activityItem;
	}

	/**
	 * Set the member item
	 * 
	 * @param memberItem
	 */
	public void setMemberItem(MemberItem memberItem) {
		this.memberItem = memberItem;
	}

	/**
	 * 
	 * @return the current selected member item
	 */
	public MemberItem getMemberItem() {
		return this.memberItem;
	}

	/**
	 * Set the share sites
	 * 
	 * @param shareSites
	 */
	public void setShareSites(List<ShareSiteItem> shareSites) {
		this.shareSites = shareSites;
	}

	/**
	 * 
	 * @return a list of shares sites
	 */
	public List<ShareSiteItem> getShareSites() {
		return this.shareSites;
	}

	/**
	 * Set the user item
	 * 
	 * @param userItem
	 */
	public void setUserItem(MemberItem userItem) {
		this.userItem = userItem;

	}

	/**
	 * 
	 * @return the current selected user item
	 */
	public MemberItem getUserItem() {
		return this.userItem;
	}

	/**
	 * Set the comment item
	 * 
	 * @param commentItem
	 */
	public void setCommentItem(CommentItem commentItem) {
		this.commentItem = commentItem;
	}

	/**
	 * 
	 * @return the current selected comment item
	 */
	public CommentItem getCommentItem() {
		return this.commentItem;
	}

	/**
	 * Set the wiki page item
	 * 
	 * @param item
	 */
	public void setWikiPageItem(WikiPageItem item) {
		wikiPageItem = item;
	}

	/**
	 * 
	 * @return the current selected wiki page item
	 */
	public WikiPageItem getWikiPageItem() {
		return wikiPageItem;
	}

	/**
	 * Identifies this repository by the resource id REPOSITORY_ID.
	 */
	@Override
	public Integer getRepositoryType() {
		return REPOSITORY_ID;
	}

	/**
	 * Set the workflow task item
	 * 
	 * @param workflowTaskItem
	 */
	public void setWorkflowTaskItem(WorkflowTaskItem workflowTaskItem) {
		this.workflowTaskItem = workflowTaskItem;
	}

	/**
	 * 
	 * @return the current selected workflow task item
	 */
	public WorkflowTaskItem getWorkflowTaskItem() {
		return this.workflowTaskItem;
	}

	/**
	 * Set the workflow item
	 * 
	 * @param workflowItem
	 */
	public void setWorkflowItem(WorkflowItem workflowItem) {
		this.workflowItem = workflowItem;
	}

	/**
	 * 
	 * @return the current selected workflow item
	 */
	public WorkflowItem getWorkflowItem() {
		return this.workflowItem;
	}

}
