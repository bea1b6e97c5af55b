/*
 * Holds the shared state of activities that browse a CMIS repository: the current item, its
 * parent, a selected item, a stack of items and a list of selected files. Getters and setters hand
 * out and store these objects directly, so callers share them with the activity. setSelectedItem
 * must be called before the delete dialog is created, because onCreateDialog reads selectedItem
 * both for the message and for what to delete. initTheme picks a full-screen or dialog theme from
 * activityState, and getCMISRepository narrows the inherited repository for the delete action.
 */
package atcc.content.center.cmis;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.cmis.utils.CmisActionUtils;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.manager.StateManager;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Generic CMIS activity
 */
public abstract class GenericCmisExplorerActivity extends GenericListFragmentActivity
{

    protected CmisItemLazy          item;

    protected CmisItemLazy          itemParent;

    protected CmisItemLazy          selectedItem;
    
    protected Stack<CmisItemLazy>   currentStack        = new Stack<CmisItemLazy>();
    
    protected ArrayList<CmisItemLazy> selectionFiles    = new ArrayList<CmisItemLazy>();

    protected ViewGroup             tracks;

    /**
     * State value that initTheme handles like StateManager.DEFAULT, giving the black theme.
     */
    public static final int         SYNC                = 10;

    /**
     * Only DIALOG_DELETE builds a dialog; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        AlertDialog alertDialog = null;

        switch (id)
        {
            // delete confirmation dialog
            case DIALOG_DELETE:
                // The title of selectedItem is read once, when the dialog is built, so the message
                // names the item selected at that moment. A null selectedItem throws
                // NullPointerException here.
                alertDialog = new AlertDialog.Builder(this).setTitle(R.string.delete).setMessage(
                        getText(R.string.action_delete_desc) + " " + selectedItem.getTitle() + " ? ").setCancelable(false).setPositiveButton(
                        R.string.yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // deleteItem takes a list, so the single selected item is wrapped
                                // in a one-element list.
                                ArrayList<CmisItemLazy> selectedItems = new ArrayList<CmisItemLazy>(1);
                                selectedItems.add(selectedItem);
                                CmisActionUtils.deleteItem(GenericCmisExplorerActivity.this, getCMISRepository().getServer(), selectedItems);
                                removeDialog(2);
                            }

                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                        // Removing the dialog drops the cached instance, so the next request
                        // rebuilds it with the selection current at that time.
                        removeDialog(DIALOG_DELETE);
                    }
                }).create();

                break;
            default:
                break;
        }

        return alertDialog;
    }

    @Override
    protected void initTheme()
    {
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // SYNC (10) and DEFAULT share the black theme; every other activityState gets the dialog
        // theme.
        switch (this.activityState)
        {
            case SYNC:
            case StateManager.DEFAULT:
                setTheme(R.style.ACC_Theme_Black);
                break;
            default:
                setTheme(R.style.ACC_Dialog_Theme);
        }
    }

    public void actionSearch(View v)
    {
        this.onSearchRequested();
    }

    public void setSelectedItem(CmisItemLazy selectedItem)
    {
        this.selectedItem = selectedItem;
    }

    public CmisItemLazy getSelectedItem()
    {
        return selectedItem;
    }

    /**
     * Returns the live stack, not a copy, so a caller's pushes and pops change this activity's
     * state.
     */
    public Stack<CmisItemLazy> getCurrentStack()
    {
        return currentStack;
    }

    public void setCurrentStack(Stack<CmisItemLazy> cstack)
    {
        this.currentStack = cstack;
    }

    public ArrayList<CmisItemLazy> getSelectionFiles()
    {
        return selectionFiles;
    }

    public void setSelectionFiles(ArrayList<CmisItemLazy> selectionFiles)
    {
        this.selectionFiles = selectionFiles;
    }

    public void setItem(CmisItemLazy item)
    {
        this.item = item;
    }

    public CmisItemLazy getItem()
    {
        return item;
    }

    public CmisItemLazy getItemParent()
    {
        return itemParent;
    }

    public void setItemParent(CmisItemLazy itemParent)
    {
        this.itemParent = itemParent;
    }
    
    public CmisRepository getCMISRepository()
    {
        // The cast throws ClassCastException if the inherited repository is not a CmisRepository.
        return (CmisRepository)getRepository();
    }
}
