package atcc.content.center.alfresco.wiki;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import atcc.content.center.alfresco.member.MemberItem;
import atcc.content.center.common.fragment.GenericActionBarHelper;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.icommon.repo.Repository;

/**
 * Action bar helper for the wiki list that opens a filter action mode.
 */
public class WikiBarHelper extends GenericActionBarHelper {

	/*
	 * ActionBar
	 */

	/**
	 * Item selection: wiki filter menu
	 */
	@Override
	public void initItemSelectCallBack(final GenericFragmentActivity activity,
			final Repository alfRepo) {
		// The callback is kept in the helper field, and the activity starts the mode with it.
		mContentSelectionActionModeCallback = new ActionMode.Callback() {
			private MemberItem member;

			// Called when the action mode is created; startActionMode() was
			// called
			@Override
			public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
				mCurrentActionMode = actionMode;
				actionMode.setTitle("Filter");
				// Items appear in this order. Each id must match a case in onActionItemClicked.
				MenuUtils.addMenuWithoutIcon(menu, ActionItemRegistry.FILTER_WIKI_RECENT_MODIFIED);
				MenuUtils.addMenuWithoutIcon(menu, ActionItemRegistry.FILTER_WIKI_ALL);
				MenuUtils.addMenuWithoutIcon(menu, ActionItemRegistry.FILTER_WIKI_MY);
				MenuUtils.addMenuWithoutIcon(menu, ActionItemRegistry.FILTER_WIKI_RECENT_CREATED);
				return true;
			}

			// Called each time the action mode is shown. Always called after
			// onCreateActionMode, but
			// may be called multiple times if the mode is invalidated.
			@Override
			public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
				return false; // Return false if nothing is done
			}

			// Called when the user selects a contextual menu item
			@Override
			public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
				// The list fragment must be attached under FRAG_TAG when an item is clicked, or
				// the restartLoader calls below get a null fragment.
				WikiListFragment fragment = (WikiListFragment) activity.getSupportFragmentManager()
						.findFragmentByTag(WikiListFragment.FRAG_TAG);
				Bundle args = new Bundle();
				switch (menuItem.getItemId()) {
				case ActionItemRegistry.FILTER_WIKI_RECENT_MODIFIED:
					// WikiListFragment.onCreateLoader reads the "{filter}" key. Restarting loader
					// 0 drops the old result and loads with this filter.
					args.putString("{filter}", "recentlyModified");
					fragment.getLoaderManager().restartLoader(0, args, fragment);
					break;
				case ActionItemRegistry.FILTER_WIKI_RECENT_CREATED:
					args.putString("{filter}", "recentlyAdded");
					fragment.getLoaderManager().restartLoader(0, args, fragment);					
					break;
				case ActionItemRegistry.FILTER_WIKI_MY:
					args.putString("{filter}", "myPages");
					fragment.getLoaderManager().restartLoader(0, args, fragment);					
					break;
				case ActionItemRegistry.FILTER_WIKI_ALL:
					args.putString("{filter}", "all");
					fragment.getLoaderManager().restartLoader(0, args, fragment);
					break;
				default:
					break;
				}
				// Returns true even for unknown ids, so every click counts as handled.
				return true;
			}

			// Called when the user exits the action mode
			@Override
			public void onDestroyActionMode(ActionMode actionMode) {
				// Both fields are cleared, so the mode cannot be started again from this helper.
				// WikiListActivity builds a new helper for each filter request.
				mContentSelectionActionModeCallback = null;
				mCurrentActionMode = null;
			}
		};
	}
}
