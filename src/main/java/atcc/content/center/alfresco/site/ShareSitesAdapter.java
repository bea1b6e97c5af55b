/*
 * Binds a list of sites to rows in two modes: a spinner mode that shows only titles, and a list
 * mode that renders a styled row with icon, "title - short name", an optional description and a
 * marker for the repository's current site. Tapping a row's icon opens a quick action menu whose
 * actions depend on the hosting activity: on the dashboard they open the site's activities, links,
 * calendar, members or folder, or leave it; elsewhere they join or leave it. The shared item field
 * carries the tapped site from the icon listener into the menu builders, which copy it right after
 * the menu is shown.
 */
package atcc.content.center.alfresco.site;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.AlfrescoDashBoardActivity;
import atcc.content.center.alfresco.activities.ActivitiesActivity;
import atcc.content.center.alfresco.calendar.CalendarActivity;
import atcc.content.center.alfresco.link.LinksActivity;
import atcc.content.center.alfresco.member.MembersActivity;
import atcc.content.center.alfresco.member.MembershipTask;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.cmis.asynctask.FavoriteOpenTask;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.preferences.CustomViewPreferences;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.AdapterUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.GenericViewHolder;
import atcc.content.center.common.utils.ui.GenericViewType;
import atcc.content.center.common.utils.ui.ListQuickAction;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.util.List;

/***
 * Shows a list of sites that are listed through a Share web service
 * 
 * 
 */
public class ShareSitesAdapter extends ArrayAdapter<ShareSiteItem> {

	/**
	 * The hosting activity; membership tasks cast it to GenericListFragmentActivity, and its type
	 * decides which quick action menu is built.
	 */
	private Activity context;
	/**
	 * Display type read from the application once at construction; a later change of type only
	 * shows in a newly built adapter.
	 */
	private int dataView;
	private CustomViewPreferences custom_view;
	/**
	 * When true, getView returns plain spinner rows with only the title; set only through the
	 * four-argument constructor.
	 */
	private boolean dashboardSites = false;
	/**
	 * The repository active at construction time; it supplies the current site for the row marker
	 * and the member site list for the join or leave choice.
	 */
	private AlfrescoRepository alfRepo;
	/**
	 * Holds the site of the row last bound, or of the icon last tapped. The quick action handlers
	 * copy it when the menu is built, so a later getView call does not change their target.
	 */
	private ShareSiteItem item;

	public ShareSitesAdapter(Activity context, int textViewResourceId, List<ShareSiteItem> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.dataView = getFeApp().getCurrentTypeView();
		this.custom_view = PreferenceRegistry.getCustomViewPreferences(this.context);
		alfRepo = (AlfrescoRepository) ACCRepositoryManager.getRepoManager(context).getActiveRepository();
	}
	
	public ShareSitesAdapter(Activity context, int textViewResourceId, List<ShareSiteItem> objects, boolean dashboardSites) {
		this(context, textViewResourceId, objects);
		this.dashboardSites = dashboardSites;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		// Spinner mode inflates the platform's simple spinner row only when no view is given to
		// reuse.
		if(dashboardSites){
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				v = vi.inflate(android.R.layout.simple_spinner_item, null);
			}
			
			item = getItem(position);
	
	        if (item!= null) {
	        	TextView tv = (TextView) v.findViewById(android.R.id.text1);
	            if (tv != null) {
		            tv.setText(item.getTitle());
	            }
	        }
	
	        return v;
		}else{
			// The row comes back with a GenericViewHolder as its tag, which the cast on the next
			// line depends on.
			v = AdapterUtils.recycleOrCreateView(context, convertView, position, dataView);
			GenericViewHolder vh = (GenericViewHolder) v.getTag();
			
			item = getItem(position);
	
	        if (item != null) {
	        	
	        	// The position travels on the icon's tag; at tap time the listener reads it back
	        	// and re-fetches the site into item, because binding other rows has overwritten
	        	// item since.
	        	vh.icon.setTag(position);
	        	vh.icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Integer position = (Integer) v.getTag();
						item = ShareSitesAdapter.this.getItem(position);
						showQuickAction(v);
					}
				});
	        }
	        
	        // With a null item updateControls does nothing, so a recycled row keeps its earlier
	        // content.
	        updateControls(vh, item);
		}
		
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(android.R.layout.simple_spinner_dropdown_item, null);
		}
		
		item = getItem(position);

        if (item!= null) {
        	TextView tv = (TextView) v.findViewById(android.R.id.text1);
            if (tv != null) {
	            tv.setText(item.getTitle());
            }
        }

        return v;
	}

	/**
	 * Update info to view
	 * 
	 * @param v
	 * @param item
	 */
	private void updateControls(GenericViewHolder v, ShareSiteItem item) {
		if (item != null) {
			int tempdataView = this.dataView;
			// 4: custom view, the real view type comes from the preferences
			if (GenericViewType.CUSTOM == dataView) {
				tempdataView = custom_view.getViewType();
			}

			// String.valueOf turns a null title into the text "null" rather than failing; e.g.
			// title "Marketing" and short name "mkt" show "Marketing - mkt".
			v.topText.setText(new StringBuilder(String.valueOf(item.getTitle())).append(" - ").append(item.getShortName()).toString());

			updateControlIcon(v, item);

			// Only the details view type puts the description into the second line.
			if (GenericViewType.DETAILSVIEW == tempdataView) {
				String details = item.getDescription();
				v.bottomText.setText(details);
			
			}
			// statut exists only in some row layouts; when present it is visible only for the site
			// whose short name matches the repository's current site, and hidden otherwise,
			// including when no current site is set.
			if(v.statut != null){
				if(alfRepo.getShareSite() !=null){
					if(item.getShortName().equals(alfRepo.getShareSite().getShortName())){
						v.statut.setVisibility(View.VISIBLE);
					}
					else{
						v.statut.setVisibility(View.GONE);
					}
				}
				else{
					v.statut.setVisibility(View.GONE);
				}
			}
			
			
		}
	}


	private void updateControlIcon(GenericViewHolder vh, ShareSiteItem item) {
		Drawable dr;
		
		// Every site gets the same icon; icon and font sizes then follow the view type and the
		// custom view preferences.
		dr = getContext().getResources().getDrawable(R.drawable.dashboard_sharesite);
		vh.icon.setImageDrawable(dr);

		AdapterUtils.generateDimensionIcon(context, vh, dataView, custom_view);
		AdapterUtils.generateDimensionFont(context, vh, dataView, custom_view);
	}

	/**
	 * show menu element for this site
	 * 
	 * @param v
	 */
	private void showQuickAction(View v) {
	    // The menu is anchored on the tapped icon.
	    final ListQuickAction qa = new ListQuickAction(v);
	    Integer[] id;
	    
	    if(context instanceof AlfrescoDashBoardActivity){
	    	// activities, links, calendar, members, open, leave
	    	id = new Integer[]{ActionItemRegistry.ALFRESCO_ACTIVITIES, ActionItemRegistry.ALFRESCO_LINKS, ActionItemRegistry.ALFRESCO_CALENDAR,
	    			ActionItemRegistry.ALFRESCO_MEMBERS, ActionItemRegistry.CMIS_EXPLORER_ID, ActionItemRegistry.ALFRESCO_MEMBER_LEAVE};
	    	qa.addActionListId(id);
	    }
	    else{
	    	// join, leave
	    	id = new Integer[]{ActionItemRegistry.ALFRESCO_MEMBER_JOIN, ActionItemRegistry.ALFRESCO_MEMBER_LEAVE};
	    	qa.addActionListId(id);
	    }
	    
	    qa.setAnimStyle(3);
	    qa.show();
	    
	    // Listeners are attached after show(); both builders take the site from item, which the
	    // icon listener set just before this call.
	    if(context instanceof AlfrescoDashBoardActivity){
	    	addBehaviours(qa);
	    }
	    else{
	    	addMembersBehaviours(qa);
	    }
	}
    
	/**
	 * Picks leave or join for the tapped site: leave when the repository's member site list
	 * contains it, matched by short name through ShareSiteItem.equals; join when its visibility is
	 * PUBLIC; neither for any other visibility, such as MODERATED or PRIVATE. SitesLoader stores
	 * that member list after a member sites load.
	 */
	private void addMembersBehaviours(final ListQuickAction qa) {
	    // A final copy, so each listener keeps the tapped site even if item changes before the
	    // button is pressed.
	    final ShareSiteItem item = this.item;
	    if(alfRepo.getShareSites().contains(item)){
	    	qa.getActionButton(ActionItemRegistry.ALFRESCO_MEMBER_LEAVE).setOnClickListener(new View.OnClickListener() {        	   
	    		@Override
	    		public void onClick(View v) {
	    			// The context is cast to GenericListFragmentActivity, so this menu needs a
	    			// host of that type.
	    			new MembershipTask((GenericListFragmentActivity) context, alfRepo, item,MembershipTask.LEAVE).execute();
	    			qa.dismiss();
	    		}
	    	});
	    	qa.getActionButton(ActionItemRegistry.ALFRESCO_MEMBER_JOIN).setVisibility(View.GONE);
	    	qa.getActionButton(ActionItemRegistry.ALFRESCO_MEMBER_LEAVE).setVisibility(View.VISIBLE);
	    }
	    else if(ShareSiteItem.PUBLIC.equals(item.getVisibility())){
	    	qa.getActionButton(ActionItemRegistry.ALFRESCO_MEMBER_JOIN).setOnClickListener(new View.OnClickListener() {        	   
	    		@Override
	    		public void onClick(View v) {
	    			new MembershipTask((GenericListFragmentActivity) context, alfRepo, item,MembershipTask.JOIN).execute();
	    			qa.dismiss();
	    		}
	    	});
	    	qa.getActionButton(ActionItemRegistry.ALFRESCO_MEMBER_JOIN).setVisibility(View.VISIBLE);
	    	qa.getActionButton(ActionItemRegistry.ALFRESCO_MEMBER_LEAVE).setVisibility(View.GONE);
	    }
	    else{
	    	qa.getActionButton(ActionItemRegistry.ALFRESCO_MEMBER_JOIN).setVisibility(View.GONE);
	    	qa.getActionButton(ActionItemRegistry.ALFRESCO_MEMBER_LEAVE).setVisibility(View.GONE);
	    }
	}

	/**
	 * Wires the dashboard menu: the folder action opens the site's folder through a CMIS URL built
	 * from its node, the leave action runs a membership task, and links, calendar, members and
	 * activities first store the site as the repository's current site, then start the matching
	 * activity.
	 */
	private void addBehaviours(final ListQuickAction qa) {
		final ShareSiteItem item = this.item;
		
		qa.getActionButton(ActionItemRegistry.CMIS_EXPLORER_ID).setOnClickListener(new View.OnClickListener() {        	   
    		@Override
    		public void onClick(View v) {
    			new FavoriteOpenTask(context, alfRepo.getCmisSiteUrl(item.getNode()), FavoriteOpenTask.DISPLAY_FOLDER, false).execute();
    			qa.dismiss();
    		}
    	});
	    	
	    qa.getActionButton(ActionItemRegistry.ALFRESCO_LINKS).setOnClickListener(new View.OnClickListener() {        	   
    		@Override
    		public void onClick(View v) {
    			// The current site is stored before the screen starts; the row marker in
    			// updateControls also follows this value.
    			alfRepo.setShareSite(item);
    		    Intent i = new Intent(context, LinksActivity.class);
    		    context.startActivity(i);
    			qa.dismiss();
    		}
    	});
	    	
    	qa.getActionButton(ActionItemRegistry.ALFRESCO_CALENDAR).setOnClickListener(new View.OnClickListener() {        	   
    		@Override
    		public void onClick(View v) {
    			alfRepo.setShareSite(item);
    		    Intent i = new Intent(context, CalendarActivity.class);
    		    context.startActivity(i);
    			qa.dismiss();
    		}
    	});
    
    	qa.getActionButton(ActionItemRegistry.ALFRESCO_MEMBERS).setOnClickListener(new View.OnClickListener() {        	   
    		@Override
    		public void onClick(View v) {
    			alfRepo.setShareSite(item);
    		    Intent i = new Intent(context, MembersActivity.class);
    		    // Members and activities screens are started with an explicit action string; links
    		    // and calendar are started without one.
    		    i.setAction("atcc.alfresco.view.member");
    		    context.startActivity(i);
    			qa.dismiss();
    		}
    	});
    	
    	qa.getActionButton(ActionItemRegistry.ALFRESCO_ACTIVITIES).setOnClickListener(new View.OnClickListener() {        	   
    		@Override
    		public void onClick(View v) {
    			alfRepo.setShareSite(item);
    		    Intent i = new Intent(context, ActivitiesActivity.class);
    		    i.setAction("atcc.alfresco.activities.site");
    		    context.startActivity(i);
    			qa.dismiss();
    		}
    	});
    	
    	qa.getActionButton(ActionItemRegistry.ALFRESCO_MEMBER_LEAVE).setOnClickListener(new View.OnClickListener() {        	   
    		@Override
    		public void onClick(View v) {
    			new MembershipTask((GenericListFragmentActivity) context, alfRepo, item,MembershipTask.LEAVE).execute();
    			qa.dismiss();
    		}
    	});
	}

	/**
	 * The application context is cast to ACCApplication, so the adapter requires that application
	 * class.
	 */
	protected ACCApplication getFeApp() {
		return (ACCApplication) this.context.getApplicationContext();
	}
}
