/*
 * Adds a refresh action to the shared fragment activity. On Honeycomb and later it puts a refresh
 * entry in the options menu, and selecting that entry calls refresh(), but only after the
 * superclass has declined the selection.
 */
package atcc.content.center.common.fragment;

import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;

import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;

/**
 * Common base FragmentActivity adding a refresh menu entry.
 */
public abstract class GenericCommonFragmentActivity extends GenericFragmentActivity
{
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            // Add the refresh menu entry (item id 10)
            MenuUtils.addMenu(menu, ActionItemRegistry.REFRESH_ID, REFRESH_IDVALUE);
        }
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem mItem)
    {
        boolean handled = true;
        // The result is true when the superclass or the refresh case consumed the item, and false
        // for any other id.
        if (!super.onOptionsItemSelected(mItem))
        {
            switch (mItem.getItemId())
            {
                case REFRESH_IDVALUE:
                {
                    refresh();
                }
                break;
                default:
                {
                    handled = false;
                }
            }
        }
        return handled;
    }
}
