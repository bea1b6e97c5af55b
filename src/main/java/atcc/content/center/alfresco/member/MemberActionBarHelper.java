/*
 * Builds the contextual action bar that offers contact actions for the member currently held by
 * the Alfresco repository. initItemSelectCallBack stores an ActionMode.Callback in the inherited
 * mContentSelectionActionModeCallback, and the caller passes that callback to startActionMode.
 * When the mode opens, the callback reads the member once, uses the full name as the title and
 * adds one menu entry for each non-empty contact field. A click maps its entry back to the
 * matching ALFActionUtils launcher for that same member. Ending the mode clears both inherited
 * references, so initItemSelectCallBack must run again before the next startActionMode.
 */
package atcc.content.center.alfresco.member;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.utils.ALFActionUtils;
import atcc.content.center.common.fragment.GenericActionBarHelper;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.icommon.repo.Repository;

/**
 * Contextual action bar helper for a member.
 * 
 */
public class MemberActionBarHelper extends GenericActionBarHelper
{
   /**
    * Must run before the callback is fetched. alfRepo is cast to AlfrescoRepository, so any other
    * Repository type throws ClassCastException when the mode is created.
    */
   @Override
   public void initItemSelectCallBack(final GenericFragmentActivity activity, final Repository alfRepo)
   {
      // create the call back for selected items
      mContentSelectionActionModeCallback = new ActionMode.Callback()
      {
         // Taken once in onCreateActionMode and read by onActionItemClicked, so clicks act on the
         // member the menu was built from, even if the repository's member changes meanwhile.
         private MemberItem member;

         @Override
         public boolean onCreateActionMode(ActionMode mode, Menu menu)
         {
             member = ((AlfrescoRepository)alfRepo).getMemberItem();                          
            
            // Returning false cancels the action mode, so no bar appears and no click can reach
            // the switch below with a null member.
            if(member == null) return false;

            // keep reference to current action bar
            mCurrentActionMode = mode;

            // add the item name as a title
            mode.setTitle(member.getFullName());

            // add an action for each available contact detail
            if ((member.getTelephone() != null) && (member.getTelephone().length() > 0))
            {
                  // The same registry constant is used for both arguments. The switch in
                  // onActionItemClicked matches on the item id, so every id added here needs a
                  // case there. For example, a telephone of "" is skipped while "0123" adds the
                  // entry.
                  MenuUtils.addMenu(menu, ActionItemRegistry.DIAL_ID, ActionItemRegistry.DIAL_ID);
            }
            if ((member.getEmail() != null) && (member.getEmail().length() > 0))
            {
                  MenuUtils.addMenu(menu, ActionItemRegistry.EMAIL_ID, ActionItemRegistry.EMAIL_ID);
            }            
            if ((member.getMobile() != null) && (member.getMobile().length() > 0))
            {
                  MenuUtils.addMenu(menu, ActionItemRegistry.SMS_ID, ActionItemRegistry.SMS_ID);
            }
            if ((member.getInstantmsg()!= null) && (member.getInstantmsg().length() > 0))
            {
                  MenuUtils.addMenu(menu, ActionItemRegistry.IM_ID, ActionItemRegistry.IM_ID);
            }
            if ((member.getGoogleusername() != null) && (member.getGoogleusername().length() > 0))
            {
                  MenuUtils.addMenu(menu, ActionItemRegistry.GTALK_ID, ActionItemRegistry.GTALK_ID);
            }
            if ((member.getSkype() != null) && (member.getSkype().length() > 0))
            {
                  MenuUtils.addMenu(menu, ActionItemRegistry.SKYPE_ID, ActionItemRegistry.SKYPE_ID);
            }
            if ((member.getLocation() != null) && (member.getLocation().length() > 0))
            {
                  // The entry is shown based on location alone, but its click also passes the user
                  // name.
                  MenuUtils.addMenu(menu, ActionItemRegistry.MAP_ID, ActionItemRegistry.MAP_ID);
            }                      
            return true;
         }

         @Override
         public boolean onPrepareActionMode(ActionMode mode, Menu menu)
         {
            // Everything is built once in onCreateActionMode, so returning false reports the menu
            // as unchanged.
            return false;
         }

         @Override
         public boolean onActionItemClicked(ActionMode mode, MenuItem item)
         {
            // A known id returns true to mark the click as consumed; any other id returns false.
            switch (item.getItemId())
            {
               case ActionItemRegistry.DIAL_ID:
                  ALFActionUtils.launchDialIntent(activity, member.getTelephone());
                  return true;
               case ActionItemRegistry.EMAIL_ID:
                  ALFActionUtils.launchEmailIntent(activity, member.getEmail(), null, null);
                  return true;
               case ActionItemRegistry.SMS_ID:
                  ALFActionUtils.launchSMSIntent(activity, member.getMobile());
                  return true;
               case ActionItemRegistry.IM_ID:
                  // IM_ID and GTALK_ID open the same GTalk launcher and differ only in which
                  // account field they pass.
                  ALFActionUtils.launchGTalkIntent(activity, member.getInstantmsg());
                  return true;  
               case ActionItemRegistry.GTALK_ID:
                  ALFActionUtils.launchGTalkIntent(activity, member.getGoogleusername());
                  return true;
               case ActionItemRegistry.SKYPE_ID:
                  ALFActionUtils.launchSkypeIntent(activity, member.getSkype());
                  return true;
               case ActionItemRegistry.MAP_ID:
                  ALFActionUtils.launchMapIntent(activity, member.getLocation(), member.getUserName());
                  return true;                  
               default:
                  return false;
            }
         }

         @Override
         public void onDestroyActionMode(ActionMode mode)
         {
            // reset the current actionmode
            mContentSelectionActionModeCallback = null;
            // After the mode ends, the helper holds no callback until initItemSelectCallBack runs
            // again. MemberViewerActivity creates a new helper on each Actions selection.
            mCurrentActionMode = null;
         }
      };

   }
}
