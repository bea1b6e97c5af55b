/*
 * Supplies the contextual action mode used for multi-selection in the file explorer. Creating the
 * mode records it, adds copy, cut, zip and delete items, and turns on the activity's selection
 * mode, which makes the adapter colour selected files red. Copy and cut stage the selection and
 * reveal the paste action item. Delete stages a deletion, and each of these items ends the mode.
 * Ending the mode clears both stored fields and turns selection mode off again. The handlers cast
 * the activity to FileExplorerActivity.
 */
package atcc.content.center.fe;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import atcc.content.center.common.fragment.GenericActionBarHelper;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;

public class FileExplorerBarHelper extends GenericActionBarHelper {

	@Override
	public void initItemSelectCallBack(final GenericFragmentActivity activity){
		mContentSelectionActionModeCallback = new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode actionMode, final Menu menu) {
				mCurrentActionMode = actionMode;
				actionMode.setTitle("Multi Selection");
				// copy, cut, select all, delete
				MenuUtils.addMenu(menu, ActionItemRegistry.COPY_ID, ActionItemRegistry.COPY_ID);
				MenuUtils.addMenu(menu, ActionItemRegistry.CUT_ID, ActionItemRegistry.CUT_ID);
				MenuUtils.addMenu(menu, ActionItemRegistry.ZIP_ID, ActionItemRegistry.ZIP_ID);
		
				MenuUtils.addMenu(menu, ActionItemRegistry.DELETE_ID, ActionItemRegistry.DELETE_ID);
				
				activity.setSelectionMode(true);
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
				// Returning false tells the framework the menu was not changed.
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
				switch (menuItem.getItemId()) {
				case ActionItemRegistry.COPY_ID: // copy
					((FileExplorerActivity) activity).prepareCopyFiles();
					((FileExplorerActivity) activity).getPasteActionItem().setVisible(true);
					actionMode.finish();
					break;
				case ActionItemRegistry.CUT_ID: // cut
					((FileExplorerActivity) activity).prepareCutFiles();
					((FileExplorerActivity) activity).getPasteActionItem().setVisible(true);
					actionMode.finish();
					break;
				// ZIP_ID only closes the action mode here; nothing is zipped from this menu.
				case ActionItemRegistry.ZIP_ID: // select all
					actionMode.finish();
					break;
				case ActionItemRegistry.DELETE_ID: // delete
					((FileExplorerActivity) activity).prepareDeleteFiles();
					actionMode.finish(); // Action picked, so close the CAB
					break;
				default:
					break;
				}
				// Every item counts as handled, including unknown ids.
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode actionMode) {
				// After this the helper holds neither the callback nor the mode. With selection
				// mode off, rows go back to grey when they are next drawn.
				mContentSelectionActionModeCallback = null;
				mCurrentActionMode = null;
				activity.setSelectionMode(false);
			}
		};
	}
}
