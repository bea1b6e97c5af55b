/*
 * Binds ActivityItem rows to list views. getView recycles or creates the row through AdapterUtils
 * and tags the row icon with its position. updateControls and updateControlIcon pick a type icon
 * and label by activity-type prefix, then an action badge and verb by suffix. Tapping the icon
 * stores that row's item in the shared item field and opens a quick action. The quick action
 * offers the poster's profile, the wiki page (wiki types only) and the document (only when a node
 * ref is present).
 */
package atcc.content.center.alfresco.activities;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.member.MemberItem;
import atcc.content.center.alfresco.member.MemberViewerActivity;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.wiki.page.WikiPageItem;
import atcc.content.center.alfresco.wiki.page.WikiViewerActivity;
import atcc.content.center.cmis.asynctask.FavoriteOpenTask;
import atcc.content.center.common.mimetype.MimetypeUtils;
import atcc.content.center.common.preferences.CustomViewPreferences;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.AdapterUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.GenericViewHolder;
import atcc.content.center.common.utils.ui.GenericViewType;
import atcc.content.center.common.utils.ui.ListQuickAction;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.util.List;

/**
 * This class populates informations resulting from activities requested to server
 * 
 */

public class ActivitiesAdapter extends ArrayAdapter<ActivityItem>
{
	// Activity type ids
	public static final String	DATALIST = "org.alfresco.datalists.list";
	/**
	 * Type ids are full activity-type strings; the adapter compares the bare prefixes (DATALIST,
	 * FILE, WIKI and so on) with startsWith and the SUFFIX_ constants with endsWith. It never
	 * compares the whole -created/-deleted ids.
	 */
	public static final String	DATALIST_CREATED = "org.alfresco.datalists.list-created";
	public static final String	DATALIST_RENAMED = "org.alfresco.datalists.list-renamed";
	public static final String	DATALIST_DELETED = "org.alfresco.datalists.list-deleted";
	
	public static final String	COMMENT = "org.alfresco.comments.comment";
	public static final String	COMMENT_CREATED = "org.alfresco.comments.comment-created";
	public static final String	COMMENT_UPDATED = "org.alfresco.comments.comment-updated";
	
	public static final String	DISCUSSIONS_POST = "org.alfresco.discussions.post";
	public static final String	DISCUSSIONS_POST_CREATED = "org.alfresco.discussions.post-created";
	public static final String	DISCUSSIONS_POST_UPDATED = "org.alfresco.discussions.post-updated";
	public static final String	DISCUSSIONS_POST_DELETED = "org.alfresco.discussions.post-deleted";
	public static final String	DISCUSSIONS_REPLY = "org.alfresco.discussions.reply";
	public static final String	DISCUSSIONS_REPLY_CREATED = "org.alfresco.discussions.reply-created";
	public static final String	DISCUSSIONS_REPLY_DELETED = "org.alfresco.discussions.reply-deleted";
	public static final String	DISCUSSIONS_REPLY_UPDATED = "org.alfresco.discussions.reply-updated";
	
	public static final String	EVENT = "org.alfresco.calendar.event";
	public static final String	EVENT_CREATED = "org.alfresco.calendar.event-created";
	public static final String	EVENT_DELETED = "org.alfresco.calendar.event-deleted";
	public static final String	EVENT_UPDATED = "org.alfresco.calendar.event-updated";
	
	public static final String 	FILE = "org.alfresco.documentlibrary.file";
	public static final String 	FILE_ADDED= "org.alfresco.documentlibrary.file-added";
	public static final String 	FILE_LIKED= "org.alfresco.documentlibrary.file-liked";
	public static final String 	FILE_DELETED= "org.alfresco.documentlibrary.file-deleted";
	
	public static final String 	FOLDER = "org.alfresco.documentlibrary.folder";
	public static final String 	FOLDER_LIKED = "org.alfresco.documentlibrary.folder-liked";
	
	public static final String	LINK = "org.alfresco.links.link";
	public static final String	LINK_CREATED= "org.alfresco.links.link-created";
	public static final String	LINK_DELETED = "org.alfresco.links.link-deleted";
	public static final String	LINK_UPDATED = "org.alfresco.links.link-updated";
	
	public static final String	WIKI = "org.alfresco.wiki.page";
	public static final String	WIKI_CREATED = "org.alfresco.wiki.page-created";
	public static final String	WIKI_DELETED = "org.alfresco.wiki.page-deleted";
	public static final String	WIKI_EDITED = "org.alfresco.wiki.page-edited";
	public static final String	WIKI_RENAMED = "org.alfresco.wiki.page-renamed";
	
	public static final String	USER = "org.alfresco.site.user";
	public static final String	USER_JOINED = "org.alfresco.site.user-joined";
	public static final String	USER_LEFT = "org.alfresco.site.user-left";
	public static final String  USER_ROLE_CHANGED = "org.alfresco.site.user-role-changed ";
	
	/**
	 * Prefix cut from item.getPage() to get the wiki title, e.g. a page of "wiki-page?title=Home"
	 * yields "Home"; the quick action and the list fragment both strip it this way.
	 */
	public static final String	WIKI_PAGE = "wiki-page?title=";	
	/**
	 * Matched with endsWith against the activity type to choose the badge drawable and the verb
	 * appended to the row text.
	 */
	public static final String SUFFIX_CREATED="-created";
	public static final String SUFFIX_ADDED="-added";
	public static final String SUFFIX_EDITED="-edited";
	public static final String SUFFIX_ROLE_CHANGED="-role-changed ";
	public static final String SUFFIX_RENAMED="-renamed";
	public static final String SUFFIX_LIKED="-liked";	
	public static final String SUFFIX_DELETED="-deleted";
	public static final String SUFFIX_JOINED="-joined";
	public static final String SUFFIX_UPDATED="-updated";
	public static final String SUFFIX_LEFT="-left";
	
	
	/**
	 * The activity
	 */
	private Activity context;
	
	/**
	 * Current view to apply
	 */
	private int dataView;
	/**
	 * Supplies the concrete view type when dataView is CUSTOM, and is passed to the icon and font
	 * sizing helpers.
	 */
	private CustomViewPreferences custom_view;
	
	/**
	 * activity item 
	 */
	private ActivityItem item;
	
	/**
	 * Active Alfresco repository.
	 */
	private AlfrescoRepository alfRepo;
	
	/**
	 * Class constructor, always call the parent constructor.
	 * 
	 * @param context        the activity.
	 * @param textViewResourceId    the resource
	 * @param shareSites    a list of activity items
	 */
	public ActivitiesAdapter(Activity context, int textViewResourceId, List<ActivityItem> shareSites)
	{
		// Initialiaze the parent structure
		super(context, textViewResourceId, shareSites);
		// And get a cache of specifics parameters
		this.context = context;
		// Current view
		dataView = ((ACCApplication) context.getApplicationContext()).getCurrentTypeView();
		// Preferences and the active repository are read once here; the quick action listeners use
		// alfRepo to hand the chosen member or wiki page to the viewers.
		custom_view = PreferenceRegistry.getCustomViewPreferences(context);
		alfRepo = (AlfrescoRepository) ACCRepositoryManager.getRepoManager(context).getActiveRepository();
	}
	
	/**
	 * Doc in parent
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is reused when possible; the holder is read from the returned view's tag, so
		// that tag must be a GenericViewHolder.
		View v = AdapterUtils.recycleOrCreateView(context, convertView, position, dataView);
		GenericViewHolder vh = (GenericViewHolder) v.getTag();
		// Overwrites the shared item field on every bind, so it only reflects the row bound last
		// until an icon tap resets it.
		item = getItem(position);
		if (item != null)
		{
			// Little hook on small icon
			vh.icon.setTag(position);
			vh.icon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Integer integer = (Integer) v.getTag();
					// Reloads the tapped row's item into the field, because showQuickAction reads
					// this.item rather than taking the item as an argument.
					item = getItem(integer);
					showQuickAction(v);
				}
			});
		}
		// Called even when item is null; updateControls then changes nothing, so a recycled view
		// keeps its previous contents.
		updateControls(vh, item);
		
		return v;
	}
	
	//Manage controls
	
	/**
	 * Update data on controls
	 * 
	 * @param v view holder of the row
	 * @param item activity item to display
	 */
	private void updateControls(GenericViewHolder v, ActivityItem item)
	{
		// In case of null : just send back a empty view to display
		if (item != null)
		{
			// If the view must be adapted to generic view
			int tempdataView = dataView;
			// With a custom view the stored custom type decides the layout, so a custom details
			// view also gets the post date.
			if (GenericViewType.CUSTOM == dataView)
			{
				// Use the view type of the custom view
				tempdataView = custom_view.getViewType();
			}
			
			updateControlIcon(v, item);
			
			// Details view : add date
			if (GenericViewType.DETAILSVIEW == tempdataView)
			{
				// Only the details layout shows the post date; other layouts leave bottomText as
				// it is.
				v.bottomText.setText(item.getPostDate());
			}
		}
	}
	
	/**
	 * Update the icon control
	 * 
	 * @param vh used for "fl" to show the image
	 * @param item to update controls
	 */
	private void updateControlIcon(GenericViewHolder vh, ActivityItem item)
	{
		// Default icon kept when the activity type matches none of the prefixes below.
		int imageId = R.drawable.mimetype_file_normal;
		String eventType = item.getActivityType();
		String toptext = item.getTitle();
		
		// Select icons depending on the status
		
		//First choose image to represent the type of item
		if (eventType.startsWith(FILE))
		{
			// The document icon comes from the item title's extension, e.g. a title ending in
			// ".pdf" gets the icon MimetypeUtils maps to it.
			imageId = MimetypeUtils.getIcon(context,item.getTitle());
			toptext += " "+context.getText(R.string.document);
		}
		else if (eventType.startsWith(EVENT))
		{
			imageId = R.drawable.mimetype_calendar;
			toptext += " "+context.getText(R.string.calendar_event);
		}
		else if (eventType.startsWith(LINK))
		{
			imageId = R.drawable.mimetype_html_normal;
			toptext += " "+context.getText(R.string.link);
		}
		else if (eventType.startsWith(WIKI))
		{
			imageId = R.drawable.mimetype_text_normal;
			toptext += " "+context.getText(R.string.wiki_page);
		}
		else if (eventType.startsWith(USER))
		{
			imageId = R.drawable.mimetype_people;
			toptext += " "+context.getText(R.string.members);
		}
		else if (eventType.startsWith(DATALIST))
		{
			imageId = R.drawable.mimetype_list;
			toptext += " "+context.getText(R.string.data_list);
		}
		else if (eventType.startsWith(DISCUSSIONS_REPLY))
		{
			imageId = R.drawable.mimetype_im;
			toptext += " "+context.getText(R.string.discussion_reply);
		}
		else if (eventType.startsWith(DISCUSSIONS_POST))
		{
			imageId = R.drawable.mimetype_im;
			toptext += " "+context.getText(R.string.discussion_post);
		}
		else if (eventType.startsWith(FOLDER))
		{
			imageId = R.drawable.mimetype_folderopen_normal;
			toptext += " "+context.getText(R.string.folder);
		}
		else if (eventType.startsWith(COMMENT))
		{
			imageId = R.drawable.mimetype_im;
			toptext += " "+context.getText(R.string.comment);
		}
		else
		{
			// An unknown type appends the raw activity-type string straight after the title, with
			// no space in between.
			toptext += item.getActivityType();
		}
		
		//Show the icon of the item type
		vh.icon.setImageDrawable(getContext().getResources().getDrawable(imageId));
		
		//add image to manage joining/leaving sites 
		vh.fl.setVisibility(View.VISIBLE);
		
		//Then choose image for the action that has been performed
		if (eventType.endsWith(SUFFIX_ADDED) || eventType.endsWith(SUFFIX_CREATED)) {
			// Worked case: "org.alfresco.documentlibrary.file-added" starts with FILE and ends
			// with "-added". The row therefore gets the mimetype icon, the add badge, and the
			// title followed by the document label, the added verb and the poster id.
			imageId = R.drawable.add;
			if (eventType.endsWith(SUFFIX_CREATED)){
				toptext += " "+context.getText(R.string.created)+" "+item.getPostUserId();
			}else{
				toptext += " "+context.getText(R.string.added)+" "+item.getPostUserId();
			}	
		}
		else if (eventType.endsWith(SUFFIX_UPDATED) || eventType.endsWith(SUFFIX_RENAMED)|| eventType.endsWith(SUFFIX_EDITED))
		{
			// The edited suffix shares the refresh badge, but only updated and renamed append a
			// verb and poster id.
			imageId = R.drawable.refresh;
			if (eventType.endsWith(SUFFIX_UPDATED)){
				toptext += " "+context.getText(R.string.updated)+" "+item.getPostUserId();
			}else if (eventType.endsWith(SUFFIX_RENAMED))
			{
				toptext += " "+context.getText(R.string.renamed)+" "+item.getPostUserId();
			}
		}
		else if (eventType.endsWith(SUFFIX_DELETED))
		{
			imageId = R.drawable.close;
			toptext += " "+context.getText(R.string.deleted)+" "+item.getPostUserId();
		}
		else if (eventType.endsWith(SUFFIX_JOINED))
		{
			// Join and leave rows append the member's role instead of the poster id.
			imageId = R.drawable.add;
			toptext += " "+context.getText(R.string.joined)+" as "+item.getRole();
		}
		else if (eventType.endsWith(SUFFIX_LEFT))
		{
			imageId = R.drawable.close;
			toptext += " "+context.getText(R.string.alf_left)+" as "+item.getRole();
		}
		else if (eventType.endsWith(SUFFIX_LIKED))
		{
			imageId = R.drawable.liked;
			toptext += " "+context.getText(R.string.liked)+" "+item.getPostUserId();
		}
		
		// When no suffix branch matched, imageId still holds the type icon, so the badge repeats
		// that icon.
		vh.circle.setImageResource(imageId);
		vh.circle.setVisibility(View.VISIBLE);
		
		// The file-count view is hidden for every activity row.
		vh.nbFiles.setVisibility(View.GONE);
		
		vh.topText.setText(toptext);
		
		// Sizing uses the raw dataView together with custom_view, not the resolved type computed
		// in updateControls.
		AdapterUtils.generateDimensionIcon(context, vh, dataView, custom_view);
		
		AdapterUtils.generateDimensionFont(context, vh, dataView, custom_view);
	}
	
	//Manage quickAction
	
	/**
	 * show quick action
	 * 
	 * @param v		the view on which the popup quick action must be display
	 */
	private void showQuickAction(View v)
	{
		// The popup is anchored to the tapped icon view.
		final ListQuickAction qa = new ListQuickAction(v);
		// Keep the tapped row's item for the listeners, as later binds overwrite the field.
		final ActivityItem item = this.item;
		
		// User profile, open file and wiki actions
		Integer[] id =
		{
				ActionItemRegistry.ALFRESCO_MEMBER,
				ActionItemRegistry.CMIS_EXPLORER_ID,
				ActionItemRegistry.ALFRESCO_WIKI
		};

		// All three buttons are added here; the wiki and document buttons are then hidden for
		// items that cannot use them.
		qa.addActionListId(id);

		// Set animation style
		qa.setAnimStyle(3);

		// Listeners are attached after the popup is shown; the buttons are looked up by their
		// ActionItemRegistry ids.
		qa.show();
		//Listening for each user clicking on the item of the quickAction
		
		qa.getActionButton(ActionItemRegistry.ALFRESCO_MEMBER).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Uses the item kept when the popup opened, so the profile opened is that row's
				// poster.
				alfRepo.setMemberItem(MemberItem.create(item.getPostUserId()));
				
                Intent i = new Intent(context, MemberViewerActivity.class);
                context.startActivity(i); 
                qa.dismiss();
			}
		});
		
		if (item.getActivityType().startsWith(WIKI))
		{
			qa.getActionButton(ActionItemRegistry.ALFRESCO_WIKI).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Assumes getPage() begins with WIKI_PAGE; the remainder is used as the page
					// title for the viewer.
					alfRepo.setWikiPageItem(new WikiPageItem(item.getPage().substring(WIKI_PAGE.length())));
					
					// A layout with a details pane replaces its fragment in place, passing true to
					// the fragment manager, which the list fragment's path passes as false.
					// Otherwise the wiki viewer opens as its own activity.
					if (context.findViewById(R.id.details) != null) {
						AlfrescoFragmentManager fragmentManager = new AlfrescoFragmentManager();
						fragmentManager.replaceFragment((FragmentActivity)context, R.id.details, "WikiViewerFragment",true);
					} else {
						Intent i = new Intent(context, WikiViewerActivity.class);
		                context.startActivity(i);
					}
					qa.dismiss();
				}
			});
		}
		else
		{
			// Non-wiki activities have no page to open, so the wiki button is hidden.
			qa.getActionButton(ActionItemRegistry.ALFRESCO_WIKI).setVisibility(View.GONE);
		}
		
		//Activity has opening file
		if ((item.getNodeRef() != null) && (item.getNodeRef().length() > 0))
		{
			//Add event					
			qa.getActionButton(ActionItemRegistry.CMIS_EXPLORER_ID).setVisibility(View.VISIBLE);
			qa.getActionButton(ActionItemRegistry.CMIS_EXPLORER_ID).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The node ref is turned into a document URL by the repository, and
					// FavoriteOpenTask is run with DISPLAY_DETAILS.
					new FavoriteOpenTask(context, alfRepo.getDocumentUrl(item.getNodeRef()), FavoriteOpenTask.DISPLAY_DETAILS,false).execute();
                    qa.dismiss();
				}
			});
		}
		else
		{
			qa.getActionButton(ActionItemRegistry.CMIS_EXPLORER_ID).setVisibility(View.GONE);
		}
	}
}
