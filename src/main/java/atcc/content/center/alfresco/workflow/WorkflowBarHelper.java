/*
 * Builds the contextual action bar that filters the workflow task list. initItemSelectCallBack
 * creates an ActionMode.Callback that adds six filter items when the mode opens. A click on one
 * fills a new Bundle of query arguments and restarts loader 0 of the fragment tagged
 * WorkflowTasksFragment with it, so that fragment reloads its tasks under the chosen filter. Every
 * filter puts the repository user's name under authority, and closing the mode clears the callback
 * and mode references kept in the inherited fields.
 */
package atcc.content.center.alfresco.workflow;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import atcc.content.center.alfresco.member.MemberItem;
import atcc.content.center.alfresco.task.WorkflowTasksFragment;
import atcc.content.center.common.fragment.GenericActionBarHelper;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.utils.DateUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.icommon.repo.Repository;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Helper for the workflow tasks filter contextual action bar
 * 
 *
 */
public class WorkflowBarHelper extends GenericActionBarHelper {

    /**
     * Constructor
     */
    public WorkflowBarHelper() {
    }
	
	   
    // Call Back method to call contextual action bar
    @Override
    public void initItemSelectCallBack(final GenericFragmentActivity activity, final Repository alfRepo) {

        // The anonymous callback captures activity and alfRepo, which is why both parameters are
        // final; each click reads the username from alfRepo at that moment rather than from a copy
        // taken here.
        mContentSelectionActionModeCallback = new ActionMode.Callback() {

            private MemberItem member;

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
 
                // Keep the current action mode
                mCurrentActionMode = mode;
                mode.setTitle("Filter");

                // Add the filter menu items
        		MenuUtils.addMenu(menu, ActionItemRegistry.FILTER_WF_ALL, ActionItemRegistry.FILTER_WF_ALL,
        				ActionItemRegistry.FILTER_WF_ALL, MenuUtils.NO_ICON);
        		// Each registry constant given here is the value onActionItemClicked compares with
        		// item.getItemId(), so a new filter needs both an item here and a matching case
        		// there; items appear in the order they are added.
        		MenuUtils.addMenu(menu, ActionItemRegistry.FILTER_WF_HIGH, ActionItemRegistry.FILTER_WF_HIGH,
        				ActionItemRegistry.FILTER_WF_HIGH, MenuUtils.NO_ICON);
        		MenuUtils.addMenu(menu, ActionItemRegistry.FILTER_WF_TOME, ActionItemRegistry.FILTER_WF_TOME,
        				ActionItemRegistry.FILTER_WF_TOME, MenuUtils.NO_ICON);
        		MenuUtils.addMenu(menu, ActionItemRegistry.FILTER_WF_TOGROUP, ActionItemRegistry.FILTER_WF_TOGROUP,
        				ActionItemRegistry.FILTER_WF_TOGROUP, MenuUtils.NO_ICON);
        		MenuUtils.addMenu(menu, ActionItemRegistry.FILTER_WF_LATE, ActionItemRegistry.FILTER_WF_LATE,
        				ActionItemRegistry.FILTER_WF_LATE, MenuUtils.NO_ICON);
        		MenuUtils.addMenu(menu, ActionItemRegistry.FILTER_WF_TODAY, ActionItemRegistry.FILTER_WF_TODAY,
        				ActionItemRegistry.FILTER_WF_TODAY, MenuUtils.NO_ICON);

                // Returning true lets the action mode open; false would cancel it.
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                // Get the fragment
                WorkflowTasksFragment fragment = (WorkflowTasksFragment) activity.getSupportFragmentManager().findFragmentByTag("WorkflowTasksFragment");
                // A fresh Bundle per click means no filter carries over keys from an earlier one;
                // the activity must hold a fragment under the tag looked up above before any item
                // is clicked.
                Bundle bundle = new Bundle();

                switch (item.getItemId()) {
                    case ActionItemRegistry.FILTER_WF_ALL:
                        // Clear Filter
                        bundle.putString("authority", alfRepo.getServer().getUsername());
                        // restartLoader drops any running load for id 0 and starts a new one with
                        // these arguments, the fragment acting as callbacks; with only authority
                        // set, the user's tasks come back unfiltered.
                        fragment.getLoaderManager().restartLoader(0, bundle, fragment);
                        break;
                    case ActionItemRegistry.FILTER_WF_TODAY:
                        // Filter tasks due today
                        Date today = new Date();
                        // The window runs from the end of the previous day to the end of the
                        // current day, as DateUtils.getEndOfDay defines them.
                        Date yesteday = DateUtils.addDaysToDate(today, -1);
                        bundle.putString("authority", alfRepo.getServer().getUsername());
                        SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        // The pattern writes Z as a literal, so the formatter must use UTC for
                        // that suffix to match the time shown; without this line, local time would
                        // be sent labelled as UTC.
                        dformat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        bundle.putString("dueBefore", dformat.format(DateUtils.getEndOfDay(today)));
                        bundle.putString("dueAfter", dformat.format(DateUtils.getEndOfDay(yesteday)));
                        fragment.getLoaderManager().restartLoader(0, bundle, fragment);
                        break;

                    case ActionItemRegistry.FILTER_WF_TOME:
                        // Filter tasks that are not pooled
                        bundle.putString("authority", alfRepo.getServer().getUsername());
                        bundle.putString("pooledTasks", "false");
                        fragment.getLoaderManager().restartLoader(0, bundle, fragment);
                        break;

                    case ActionItemRegistry.FILTER_WF_TOGROUP:
                        // Filter pooled tasks
                        bundle.putString("authority", alfRepo.getServer().getUsername());
                        // Same key as the TOME case with the opposite value, so these two filters
                        // split the user's tasks into unpooled and pooled ones.
                        bundle.putString("pooledTasks", "true");
                        fragment.getLoaderManager().restartLoader(0, bundle, fragment);
                        break;
                    case ActionItemRegistry.FILTER_WF_LATE:
                        // Filter overdue tasks
                        bundle.putString("authority", alfRepo.getServer().getUsername());
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        df.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // Only an upper bound is sent, the moment of the click in UTC, so every
                        // task due before now matches.
                        bundle.putString("dueBefore", df.format(new Date()));
                        fragment.getLoaderManager().restartLoader(0, bundle, fragment);
                        break;
                    case ActionItemRegistry.FILTER_WF_HIGH:
                        // Workflow tasks with priority 3
                        bundle.putString("authority", alfRepo.getServer().getUsername());
                        // No due-date bounds are added here, so only the priority argument narrows
                        // the list.
                        bundle.putString("priority", "3");
                        fragment.getLoaderManager().restartLoader(0, bundle, fragment);
                        break;
                   
                    // Unknown item ids restart nothing, yet the method still returns true, marking
                    // the click as handled.
                    default:
                        break;
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Drops both references held in the base class so the closed mode and its callback
                // are not kept once the bar is dismissed.
                mContentSelectionActionModeCallback = null;
                mCurrentActionMode = null;
            }
        };

    }
}
