/*
 * Base for list screens, built on GenericCommonFragmentActivity, adding sort options, button
 * listeners, a sort dialog, a title-pane toggle, a list action mode and a text-input dialog
 * builder. Sort choices live in the parallel sorting and sortingValueLabel lists that initSorting
 * fills. The dialog writes the chosen key to defaultSort and the direction to sortOrder, then
 * calls the subclass reload. Both the view-type button and the action-mode item go through
 * changeChooserView followed by reload.
 */
package atcc.content.center.common.fragment;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import atcc.content.center.common.manager.StateManager;
import atcc.content.center.common.utils.ui.ActionItemRegistry;

public abstract class GenericListFragmentActivity extends GenericCommonFragmentActivity
{

    /** Sorting value for label */
    public static final int SORT_ALPHA = R.string.action_sorting_name;
    /** Sorting value for label */
    public static final int SORT_DATE = R.string.action_sorting_date;
    /** Sorting value for label */
    public static final int SORT_TYPE = R.string.action_sorting_type;
    /** Sorting value for label */
    public static final int SORT_SIZE = R.string.action_sorting_size;

    /** Input for dialog */
    protected EditText input;

    /** has the item an image preview */
    protected boolean hasImageFile = false;

    public EditText getInput()
    {
        return input;
    }

    public void setInput(EditText input)
    {
        this.input = input;
    }

    /**
     * Initialize the sort parameters of the activity
     */
    protected void initSorting()
    {
        // Name ascending is the starting sort. In the clipboard state this method adds nothing to
        // the lists, so the dialog gets no entries from it and indexOf(defaultSort) yields -1,
        // which preselects no item.
        defaultSort = SORT_ALPHA;
        sortOrder = true;
        if (activityState != StateManager.SHOW_CLIPBOARD)
        {
            // Both lists must grow in the same order, because the dialog shows labels by position
            // and maps the tapped position back through sorting.get(which); for example, which = 1
            // gives SORT_DATE.
            sorting.add(SORT_ALPHA);
            sorting.add(SORT_DATE);
            sortingValueLabel.add(getText(SORT_ALPHA).toString());
            sortingValueLabel.add(getText(SORT_DATE).toString());
        }
    }

    /**
     * Add the common behavior to the different actions for navigation
     */
    @Override
    public void addNavigationBehaviour()
    {
        // ma exists only once a menu has been created; showActionsMenus calls this method right
        // after createMenuAction, so on that path ma is set.
        if (ma != null)
        {
            // BOUTON LISTE
            if (ma.getActionButton(ActionItemRegistry.VIEWCHOOSER_ID) != null)
            {
                ma.getActionButton(ActionItemRegistry.VIEWCHOOSER_ID).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // Cycles grid to custom (when the custom view is activated) or list, list
                        // to details, details to grid, and custom to list, updating the button
                        // icon; reload then rebuilds the list.
                        changeChooserView(v);
                        reload();
                    }
                });
            }

            // BOUTON FILTRE
            if (ma.getActionButton(GenericListFragmentActivity.VIEW_IDVALUE) != null)
            {
                ma.getActionButton(GenericListFragmentActivity.VIEW_IDVALUE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // Managed dialogs are created through onCreateDialog on first use and then
                        // reused, so the labels and preselection are captured that first time.
                        showDialog(GenericListFragmentActivity.DIALOG_ORDER);
                    }
                });
            }
        }
    }

    /**
     * Create the sorting dialog
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Any id other than DIALOG_ORDER returns null.
        Dialog dialog = null;
        switch (id)
        {
            case DIALOG_ORDER:
                // The preselected item comes from indexOf(defaultSort): with SORT_ALPHA at index
                // 0, the name entry starts checked.
                dialog = new AlertDialog.Builder(this).setTitle(R.string.action_sorting_title)
                        .setSingleChoiceItems(getFiltersLabel(), sorting.indexOf(defaultSort),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Tapping an item only records the key; nothing is
                                        // reloaded until a direction button is pressed.
                                        defaultSort = sorting.get(which);
                                    }
                                })
                        .setPositiveButton(getText(R.string.sort_asc), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.dismiss();
                                // Both buttons keep the key chosen above and set only the
                                // direction, then run the abstract reload so the subclass can
                                // apply them.
                                sortOrder = true;
                                reload();
                            }
                        }).setNegativeButton(getText(R.string.sort_desc), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.dismiss();
                                sortOrder = false;
                                reload();
                            }
                        }).create();
                break;
        }

        return dialog;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mItem)
    {
        // The base class handles android.R.id.home; only items it rejects reach the switch below.
        boolean result = super.onOptionsItemSelected(mItem);
        if (!result)
        {
            result = true;
            switch (mItem.getItemId())
            {
            // SHOW TITLE IF MULTI PANEL
                case ActionItemRegistry.TOGGLE:
                    // When no fragment sits in R.id.titles, only the visibility of titles_layout
                    // is toggled.
                    Fragment extended = getSupportFragmentManager().findFragmentById(R.id.titles);
                    if (extended == null)
                    {
                        if (findViewById(R.id.titles_layout).getVisibility() == View.VISIBLE)
                        {
                            findViewById(R.id.titles_layout).setVisibility(View.GONE);
                        } else
                        {
                            findViewById(R.id.titles_layout).setVisibility(View.VISIBLE);
                        }
                    } else
                    {
                        if (extended.isHidden())
                        {
                            // The fragment's hidden state and the layout visibility flip together
                            // so they stay in step.
                            getSupportFragmentManager().beginTransaction().show(extended).commit();
                            findViewById(R.id.titles_layout).setVisibility(View.VISIBLE);
                        } else
                        {
                            getSupportFragmentManager().beginTransaction().hide(extended).commit();
                            findViewById(R.id.titles_layout).setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    // Returning false leaves the item to other handlers.
                    result = false;
                    break;
            }
        }
        return result;
    }

    public void actionlistActions(View v)
    {
        // A fresh helper is needed each time because ending an action mode nulls the previous
        // helper's callback.
        this.actionBarHelper = new GenericListActionBarHelper();
        this.actionBarHelper.initItemSelectCallBack(this, getRepository());
        // Uses the callback prepared by initItemSelectCallBack on the line above; the order
        // matters, since the callback is null before that call.
        startActionMode(this.actionBarHelper.getmContentSelectionActionModeCallback());
    }

    @Override
    public void onBackPressed()
    {
        // Drops the current helper before the default back handling runs.
        setActionBarHelper(null);
        super.onBackPressed();

    }

    /**
     * Allow to create your own dialogs
     * 
     * @param title
     * @param content
     * @param changeLister
     */
    public AlertDialog createDialog(Activity activity, int title, int content, String defaultContent,
            DialogInterface.OnClickListener changeLister, final Boolean securityInput)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(title);
        alert.setMessage(content);
        // Set an EditText view to get user input
        input = new EditText(activity);
        input.setText(defaultContent);
        if (securityInput)
        {
            // Masks the typed text as a password.
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        alert.setView(input);
        alert.setPositiveButton(R.string.validate,
                changeLister);
        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // With a secure input, cancel finishes the whole activity; otherwise only the
                // dialog closes and the field is emptied.
                if (securityInput)
                {
                    GenericListFragmentActivity.this.finish();
                } else
                {
                    dialog.cancel();
                    input.setText("");
                }
            }
        });
        return alert.create();
    }

    /**
     * Allow to create your own dialogs
     * 
     * @param title
     * @param content
     * @param changeLister
     */
    public AlertDialog createDialog(Activity activity, int title, int content, String defaultContent,
            DialogInterface.OnClickListener changeLister)
    {
        // Defaults to an unmasked input whose cancel only closes the dialog.
        return createDialog(activity, title, content, defaultContent, changeLister, false);
    }

    /**
     * Does it have an image file
     * 
     * @return
     */
    public boolean hasImageFile()
    {
        return hasImageFile;
    }

    /**
     * Change the item Image File
     * 
     * @param hasImageFile
     */
    public void setHasImageFile(boolean hasImageFile)
    {
        this.hasImageFile = hasImageFile;
    }

    /**
     * Force the refresh of items
     */
    public void forceRefresh()
    {
        // Gives outside callers public access to the protected reload.
        reload();
    }
}
