package atcc.content.center.common.fragment;

import android.view.ActionMode;

import atcc.content.center.icommon.repo.Repository;

/**
 * Helper class holding the current ActionMode and the callback used when items are selected.
 * Subclasses override the initItemSelectCallBack hooks.
 */
public class GenericActionBarHelper
{
    /**
     * Hooks that subclasses override to build this callback. The base versions do nothing, so it
     * stays null unless a subclass or the setter assigns it.
     */
    protected ActionMode.Callback mContentSelectionActionModeCallback;
    /**
     * Null means no action mode is active; hasActionMode only tests this field.
     */
    protected ActionMode mCurrentActionMode;
    public void initItemSelectCallBack(GenericFragmentActivity activity, Repository alfrepo){}
    
    public void initItemSelectCallBack(GenericFragmentActivity activity){
    }
    
    /**
     * Returns the ActionMode.Callback used to respond when items are selected for an action.
     */
    public ActionMode.Callback getmContentSelectionActionModeCallback()
    {
        return mContentSelectionActionModeCallback;
    }
    
    public void setmContentSelectionActionModeCallback(ActionMode.Callback mContentSelectionActionModeCallback)
    {
        this.mContentSelectionActionModeCallback = mContentSelectionActionModeCallback;
    }
    
    public ActionMode getmCurrentActionMode()
    {
        return mCurrentActionMode;
    }
    
    /**
     * Return true when an ActionMode is active.
     * 
     * @return true if there is an active actionMode.
     */
    public Boolean hasActionMode()
    {
        // Never null; the result is the boxed outcome of the null test.
        return mCurrentActionMode != null ? true : false;
    }
    
    public void setmCurrentActionMode(ActionMode mCurrentActionMode)
    {
        this.mCurrentActionMode = mCurrentActionMode;
    }
    
    
}
