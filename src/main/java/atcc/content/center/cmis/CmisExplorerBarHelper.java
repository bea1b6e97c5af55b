/*
 * Builds the multi-selection action mode for the CMIS explorer: it adds download and favorite
 * actions (plus one more outside the lite version), passes the chosen action to the matching
 * prepare method on the hosting CmisExplorerActivity, and leaves selection mode when the mode
 * closes.
 */
package atcc.content.center.cmis;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import atcc.content.center.ACCApplication;
import atcc.content.center.common.fragment.GenericActionBarHelper;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;

public class CmisExplorerBarHelper extends GenericActionBarHelper {

	@Override
	public void initItemSelectCallBack(final GenericFragmentActivity activity) {
		mContentSelectionActionModeCallback = new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
				mCurrentActionMode = actionMode;
				actionMode.setTitle("Multi Selection");
				MenuUtils.addMenu(menu, ActionItemRegistry.DOWNLOAD_ID, ActionItemRegistry.DOWNLOAD_ID);
				MenuUtils.addMenu(menu, ActionItemRegistry.FAVORITE_ID, ActionItemRegistry.FAVORITE_ID);
				
				// The third action is added only when the application is not the lite version.
				if(!ACCApplication.isLiteVersion)
				MenuUtils.addMenu(menu, 28, 28);
				// Selection mode switched on here is switched off again in onDestroyActionMode.
				activity.setSelectionMode(true);
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
				// Returning false tells Android the menu was not changed after creation.
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
				// A handled action makes the activity prepare the selected items and then finishes
				// the mode, which leads to onDestroyActionMode; unknown ids do nothing but are
				// still reported as handled.
				switch (menuItem.getItemId()) {
				case ActionItemRegistry.DOWNLOAD_ID:
					((CmisExplorerActivity)activity).prepareDownloadItems();
					actionMode.finish();
					break;
				case ActionItemRegistry.FAVORITE_ID:
					((CmisExplorerActivity)activity).prepareFavoriteItems();
					actionMode.finish();
					break;
				case ActionItemRegistry.DELETE_ID:
					((CmisExplorerActivity)activity).prepareDeleteItems();
					actionMode.finish();
					break;
				default:
					break;
				}
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode actionMode) {
				// The helper holds no callback until initItemSelectCallBack runs again; the
				// activity then leaves selection mode and forces a refresh of its listing.
				mContentSelectionActionModeCallback = null;
				mCurrentActionMode = null;
				activity.setSelectionMode(false);
				((CmisExplorerActivity)activity).forceRefresh();
			}
		};
	}
}
