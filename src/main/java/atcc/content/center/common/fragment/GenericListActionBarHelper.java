/*
 * Supplies the action-mode callback for list screens. Once initItemSelectCallBack has run, the
 * stored callback adds a view-chooser item and a sort item to the action-mode menu. Clicks on
 * those items are forwarded to the owning activity, which is cast to GenericListFragmentActivity
 * on every click.
 */
package atcc.content.center.common.fragment;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.icommon.repo.Repository;

public class GenericListActionBarHelper extends GenericActionBarHelper
{

    @Override
    public void initItemSelectCallBack(final GenericFragmentActivity activity, final Repository alfRepo)
    {
        mContentSelectionActionModeCallback = new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
            {
                // Stores the running mode in the inherited field; onDestroyActionMode clears it
                // again.
                mCurrentActionMode = actionMode;
                actionMode.setTitle("List Actions");
                MenuUtils.addMenu(menu, ActionItemRegistry.VIEWCHOOSER_ID, ActionItemRegistry.VIEWCHOOSER_ID);
                MenuUtils.addMenu(menu, GenericFragmentActivity.VIEW_IDVALUE, GenericFragmentActivity.VIEW_IDVALUE);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
            {
                // Returning false reports that the menu was left unchanged, since it is built once
                // in onCreateActionMode.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem)
            {
                boolean result = true;
                switch (menuItem.getItemId())
                {
                    // Cycles the view type and swaps the item's icon, then reload redraws the list
                    // in the new type.
                    case ActionItemRegistry.VIEWCHOOSER_ID:
                        ((GenericListFragmentActivity) activity).changeChooserView(menuItem);
                        ((GenericListFragmentActivity) activity).reload();
                        break;
                    // Opens the sort dialog that GenericListFragmentActivity.onCreateDialog
                    // builds.
                    case GenericFragmentActivity.VIEW_IDVALUE:
                        ((GenericListFragmentActivity) activity).showDialog(GenericListFragmentActivity.DIALOG_ORDER);
                        break;
                    default:
                        result = false;
                        break;
                }
                return result;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode)
            {
                // After both fields are cleared, a new callback must be built before the next
                // action mode, which is why actionlistActions creates a fresh helper each time.
                mContentSelectionActionModeCallback = null;
                mCurrentActionMode = null;
            }
        };

    }
}
