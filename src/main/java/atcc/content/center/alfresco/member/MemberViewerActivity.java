/*
 * Hosts the member profile screen. onCreate sets the panel layout, reads the repository's current
 * member and loads MemberViewerFragment into R.id.details under its tag. Contact actions reach the
 * user in two ways. On Honeycomb and later, the options menu adds an add-contact item and an
 * Actions item that opens the contextual bar from MemberActionBarHelper. addNavigationBehaviour
 * shows or hides one action button per contact field and wires its click. refresh asks
 * MemberViewerLoader to refresh, and reload then restarts the fragment's loader, so fresh data
 * arrives through the fragment's loader callbacks.
 */
package atcc.content.center.alfresco.member;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.utils.ALFActionUtils;
import atcc.content.center.common.fragment.GenericCommonFragmentActivity;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.icommon.system.StorageException;

/**
 * Member profile viewer activity.
 * 
 */
public class MemberViewerActivity extends GenericCommonFragmentActivity
{

   private AlfrescoFragmentManager fragmentManager;
   private AlfrescoRepository alfRepo;
   /**
    * Set in onCreate and overwritten in addNavigationBehaviour. The button listeners read this
    * field when clicked, not a value captured when they were attached.
    */
   private MemberItem member;
   private Boolean isActionMode;

   @Override
   public void onCreate(final Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.generic_rightpanel);
      addActionBar(R.layout.alf_profile_actionbar);

      // get the current AlfRepository defined
      alfRepo = this.getAlfrescoRepository();

      // init fragment manager and member
      member = alfRepo.getMemberItem();
      fragmentManager = new AlfrescoFragmentManager();
      // The fragment is registered under FRAG_TAG, the tag reload uses to find it again.
      fragmentManager.loadFragment(this, R.id.details, MemberViewerFragment.FRAG_TAG);
   }

   @Override
   public boolean onCreateOptionsMenu(final android.view.Menu menu)
   {
      // Items from the base class are added first, and the branch below appends to them.
      super.onCreateOptionsMenu(menu);

      // Contact button, and the contact actions (item 25)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      {
         MenuUtils.addMenu(menu, ActionItemRegistry.IC_ADD_CONTACT_ID, 0, ActionItemRegistry.IC_ADD_CONTACT_ID);
         // ACTIONS_IDVALUE is inherited and must match the case label in onOptionsItemSelected.
         MenuUtils.addMenu(menu, ActionItemRegistry.ACTIONS_ID, 0, ACTIONS_IDVALUE);
      }

        return true;
   }

   @Override
   public boolean onOptionsItemSelected(final MenuItem mItem)
   {
      boolean status = true;
      // The base class gets the first chance at the item. Only items it declines reach the switch,
      // and an unknown id leaves status false so normal menu processing continues.
      if (!super.onOptionsItemSelected(mItem))
      {
         switch (mItem.getItemId())
         {
            case ACTIONS_IDVALUE:
            {
               // ContextMenu
               actionBarHelper = new MemberActionBarHelper();
               // A new helper is built on every selection, because ending the previous action mode
               // nulled the earlier helper's callback.
               actionBarHelper.initItemSelectCallBack(this, this.getAlfrescoRepository());
               // initItemSelectCallBack on the line above is what assigns the callback read here,
               // so these two calls must stay in this order.
               this.startActionMode(actionBarHelper.getmContentSelectionActionModeCallback());
               break;
               
            }
            case ActionItemRegistry.IC_ADD_CONTACT_ID:
            {
                  ALFActionUtils.actionAddContact(this, this.getAlfrescoRepository());
                  break;
            }
            default:
               status = false;
               break;
         }

      }
      return status;
   }
   
   @Override
   protected void createMenuAction(final View v)
   {
       // The seven contact action ids, in the same order MemberActionBarHelper adds its menu
       // entries; createMenu builds the menu for view v from them.
       Integer[] id = {ActionItemRegistry.DIAL_ID,
            ActionItemRegistry.EMAIL_ID,
            ActionItemRegistry.SMS_ID,
            ActionItemRegistry.IM_ID,
            ActionItemRegistry.GTALK_ID,
            ActionItemRegistry.SKYPE_ID,
            ActionItemRegistry.MAP_ID,
        };
      createMenu(v,id);
   }

   /**
    * Shows the contact action buttons for the available member details.
    */
   @Override
   public void addNavigationBehaviour()
   {
      // set the contact details actions enabled if there are details to navigate to
      if (this.getAlfrescoRepository().getMemberItem() != null)
      {
         member = this.getAlfrescoRepository().getMemberItem();
         // Each field follows the same pattern. A non-null, non-empty value makes the button
         // visible and attaches a listener; otherwise the button is set to GONE so it takes no
         // space. For example, location "" and telephone "0123" leave MAP hidden and DIAL shown.
         if ((member.getLocation() != null) && (member.getLocation().length() > 0))
         {
            this.ma.getActionButton(ActionItemRegistry.MAP_ID).setVisibility(View.VISIBLE);
            this.ma.getActionButton(ActionItemRegistry.MAP_ID).setOnClickListener(new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  // The member field is read when the button is tapped, so the launch uses
                  // whatever member the field holds at that moment.
                  ALFActionUtils.launchMapIntent(MemberViewerActivity.this, member.getLocation(), member.getUserName());
               }
            });
         }
         else
         {
            this.ma.getActionButton(ActionItemRegistry.MAP_ID).setVisibility(View.GONE);
         }

         if ((member.getTelephone() != null) && (member.getTelephone().length() > 0))
         {
            this.ma.getActionButton(ActionItemRegistry.DIAL_ID).setVisibility(View.VISIBLE);
            this.ma.getActionButton(ActionItemRegistry.DIAL_ID).setOnClickListener(new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  ALFActionUtils.launchDialIntent(MemberViewerActivity.this, member.getTelephone());
               }
            });
         }
         else
         {
            this.ma.getActionButton(ActionItemRegistry.DIAL_ID).setVisibility(View.GONE);
         }
         if ((member.getEmail() != null) && (member.getEmail().length() > 0))
         {
            this.ma.getActionButton(ActionItemRegistry.EMAIL_ID).setVisibility(View.VISIBLE);
            this.ma.getActionButton(ActionItemRegistry.EMAIL_ID).setOnClickListener(new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  ALFActionUtils.launchEmailIntent(MemberViewerActivity.this, member.getEmail(), null, null);
               }
            });
         }
         else
         {
            this.ma.getActionButton(ActionItemRegistry.EMAIL_ID).setVisibility(View.GONE);
         }
         
         if ((member.getMobile() != null) && (member.getMobile().length() > 0))
         {
            this.ma.getActionButton(ActionItemRegistry.SMS_ID).setVisibility(View.VISIBLE);
            this.ma.getActionButton(ActionItemRegistry.SMS_ID).setOnClickListener(new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  ALFActionUtils.launchSMSIntent(MemberViewerActivity.this,  member.getMobile());
               }
            });
         }
         else
         {
            this.ma.getActionButton(ActionItemRegistry.SMS_ID).setVisibility(View.GONE);
         }
         
         if ((member.getInstantmsg() != null) && (member.getInstantmsg().length() > 0))
         {
            this.ma.getActionButton(ActionItemRegistry.IM_ID).setVisibility(View.VISIBLE);
            this.ma.getActionButton(ActionItemRegistry.IM_ID).setOnClickListener(new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {                  
                  // Uses the same GTalk launcher as the Google user name button, but with the
                  // instant-messaging account.
                  ALFActionUtils.launchGTalkIntent(MemberViewerActivity.this, member.getInstantmsg());
               }
            });
         }
         else
         {
            this.ma.getActionButton(ActionItemRegistry.IM_ID).setVisibility(View.GONE);
         }
         
         if ((member.getGoogleusername() != null) && (member.getGoogleusername().length() > 0))
         {
            this.ma.getActionButton(ActionItemRegistry.GTALK_ID).setVisibility(View.VISIBLE);
            this.ma.getActionButton(ActionItemRegistry.GTALK_ID).setOnClickListener(new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {                  
                  ALFActionUtils.launchGTalkIntent(MemberViewerActivity.this, member.getGoogleusername());
               }
            });
         }
         else
         {
            this.ma.getActionButton(ActionItemRegistry.GTALK_ID).setVisibility(View.GONE);
         }
         
         if ((member.getSkype() != null) && (member.getSkype().length() > 0))
         {
            this.ma.getActionButton(ActionItemRegistry.SKYPE_ID).setVisibility(View.VISIBLE);
            this.ma.getActionButton(ActionItemRegistry.SKYPE_ID).setOnClickListener(new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  ALFActionUtils.launchSkypeIntent(MemberViewerActivity.this,  member.getSkype());
               }
            });
         }
         else
         {
            this.ma.getActionButton(ActionItemRegistry.SKYPE_ID).setVisibility(View.GONE);
         }
      }
   }
 
   public void actionAddContact(View v)
   {
      // Uses the clicked view's context. The public void method taking a View matches the
      // signature Android requires for an XML android:onClick handler.
      ALFActionUtils.actionAddContact(v.getContext(), this.getAlfrescoRepository());
   }

   @Override
   public void refresh()
   {
      // The loader is told whether the activity was opened with the "atcc.alfresco.view.people"
      // action. The fragment is reloaded only if that refresh completes. On StorageException the
      // trace is printed, a message is shown and no reload happens.
      try
      {
         // clean last member details
         MemberViewerLoader.refresh(this, this.getAlfrescoRepository(), MemberViewerActivity.showUserProfilIntent(this
                  .getIntent()));
   
         // reload the fragment
         this.reload();
      }
      catch (StorageException e)
      {
         e.printStackTrace();
         MessageUtils.displayMessage(this, "Error during refresh");
      }
   }
   
   @Override
   public void reload()
   {
      // retrieve the fragment and reload the list with loader manager
      MemberViewerFragment fragment = ((MemberViewerFragment) getSupportFragmentManager().findFragmentByTag(MemberViewerFragment.FRAG_TAG));
      // findFragmentByTag returns null when no fragment is attached under FRAG_TAG, and this line
      // would then throw NullPointerException. Restarting loader 0 drops the old loader's data and
      // calls the fragment's onCreateLoader again.
      fragment.getLoaderManager().restartLoader(0, null, fragment);
   }

   public static Boolean showUserProfilIntent(Intent intent)
   {
      // True only for a non-null intent whose action equals "atcc.alfresco.view.people" exactly. A
      // null action gives false, because equals is called on the literal; MemberViewerFragment
      // holds an identical test.
      return (intent != null && "atcc.alfresco.view.people".equals(intent.getAction()));
   }
   
   public AlfrescoRepository getAlfrescoRepository()
   {
      // Casts the generic repository, so a non-Alfresco repository throws ClassCastException here.
      return (AlfrescoRepository) this.getRepository();
   }
}
