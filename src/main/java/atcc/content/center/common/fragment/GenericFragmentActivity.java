package atcc.content.center.common.fragment;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import atcc.content.center.ACCApplication;
import atcc.content.center.MainTabActivity;
import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.common.manager.StateManager;
import atcc.content.center.common.preferences.ACCPreferenceManager;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.GenericViewType;
import atcc.content.center.common.utils.ui.ImageLoader;
import atcc.content.center.common.utils.ui.MenuAction;
import atcc.content.center.icommon.repo.ACCRepositoryManager;
import atcc.content.center.icommon.repo.Repository;
import atcc.content.center.icommon.server.Server;

import java.util.ArrayList;

/**
 * Base activity for the content screens. It holds the action menu, the sorting state and the
 * view-mode cycle, and reaches the application object and the repository, preference and database
 * managers through this activity.
 */
public abstract class GenericFragmentActivity extends FragmentActivity {

    /** Value for refresh action */
    public static final int REFRESH_IDVALUE = 10;
    /** Value for view action */
    public static final int VIEW_IDVALUE = 11;
    /** Value for download action */
    public static final int DOWNLOAD_IDVALUE = 12;
    /** Value for share action */
    public static final int SHARE_IDVALUE = 13;
    /** Value for list action */
    public static final int LIST_IDVALUE = 20;
    /** Value for actions action */
    public static final int ACTIONS_IDVALUE = 25;
    /** Code for order menu */
    public static final int OPEN_WITH_ORDER = 30;
    /** Code for order menu */
    public static final int VERSIONS_ORDER = 40;
    /** Code for order menu */
    public static final int COMMENTS_ORDER = 50;
    /** Code for order menu */
    public static final int QRCODE_ORDER = 100;
    /** Sorting value for label */
    public static final int SORT_ALPHA = R.string.action_sorting_name;
    /** Sorting value for label */
    public static final int SORT_DATE = R.string.action_sorting_date;
    /** Dialog for force login */
    public static final int DIALOG_LOGIN = 100;
    /** Dialog for creating a new folder */
    public static final int DIALOG_NEW_FOLDER = 1;
    /** Dialog for deleting an item */
    public static final int DIALOG_DELETE = 2;
    /** Dialog for renaming an item */
    public static final int DIALOG_RENAME = 3;
    /** Dialog for showing an about */
    public static final int DIALOG_ABOUT = 4;
    /** Dialog for showing an order */
    public static final int DIALOG_ORDER = 5;
    /** Dialog for deleting all items */
    public static final int DIALOG_DELETE_ALL = 6;

    /** Time of the last back press */
    protected long lastBackPressTime = 0;
    /** Object for covering the main action of the item */
    protected MenuAction ma;
    /** Array of the actions to be called */
    protected ArrayList<View> actionsList;
    /** Array of the actions navigation */
    protected ArrayList<View> actionNavigationList;
    /** State of the activity */
    protected int activityState;
    /** Helper for the current action mode */
    protected GenericActionBarHelper actionBarHelper;
    /** Default Sorting */
    protected int defaultSort = R.string.action_sorting_name;
    /** Default Sorting Order (ascending->true descending false) */
    protected boolean sortOrder = true;
    /** Sorting Label **/
    protected ArrayList<String> sortingValueLabel = new ArrayList<String>(2);
    /** Sorting Value **/
    protected ArrayList<Integer> sorting = new ArrayList<Integer>(2);
    protected PreferenceRegistry preferenceRegistryManager;
    /** Flag for the current selection mode */
    protected Boolean selectionMode = false;
    /** Image loader */
    public ImageLoader imgLoader;

    /**
     * Get the action bar helper
     * 
     * @return
     */
    public GenericActionBarHelper getActionBarHelper() {
        return actionBarHelper;
    }

    /**
     * Set the action bar helper
     * 
     * @param actionBarHelper
     */
    public void setActionBarHelper(GenericActionBarHelper actionBarHelper) {
        this.actionBarHelper = actionBarHelper;
    }

    /**
     * Initialize theme options
     */
    protected void initTheme() {
        // Animation sur l'activity pour assurer un "effet"
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Chargement du theme
        if (activityState != StateManager.DEFAULT) {
            // Any non-zero state gets the dialog theme and only state 0 gets the full theme, so
            // initState has to run first. setTheme only takes effect if called before the content
            // view is set.
            setTheme(R.style.ACC_Dialog_Theme);
        } else {
            setTheme(R.style.ACC_Theme_Black);
        }
    }

    /**
     * Create menu with default action id
     */
    protected void createMenuAction(View viewActions) {
        // Insertion des evenements
        Integer[] id = { ActionItemRegistry.VIEWCHOOSER_ID, VIEW_IDVALUE };
        // initViewsChooser and addNavigationBehaviour look up these ids with getActionButton.
        // initViewsChooser uses the button for 14 without a null check.
        createMenu(viewActions, id);
    }

    /**
     * Create menu with default action id
     */
    protected void createMenu(View viewActions, Integer[] id) {
        // getMenuActions keeps an existing ma, so a later call with another view still works on
        // the first view, and the ids are added to that same object.
        ma = getMenuActions(viewActions);
        ma.addActionListId(id);
    }

    /**
     * get the actions menu
     * 
     * @param viewActions
     * @return
     */
    protected MenuAction getMenuActions(View viewActions) {
        ma = ma == null ? new MenuAction(viewActions) : ma;
        return ma;
    }

    /**
     * Show the bar of actions
     */
    public void actionShowViewBar(View v) {
        // The legacy bar is only toggled before Honeycomb; from 3.0 on, addActionBar hides it. The
        // toggle follows the application-wide flag, not the view's own visibility.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {

            // The cast requires the view's context to be an Activity.
            View viewActions = ((Activity) v.getContext()).findViewById(R.id.menu_actions);
            if (getFeApp().isShowActions()) {
                hideViewBar(viewActions);
            } else {
                showViewBar(viewActions);
            }
        }
    }

    /**
     * Show dashboard
     * 
     * @param v
     */
    public void actionDashboard(View v) {
        actionDashboard(v.getContext());
    }

    /**
     * Show dashboard
     * 
     * @param context
     */
    public void actionDashboard(Context context) {
        // Routage vers MainTabActivity
        Intent i = new Intent(context, MainTabActivity.class);
        // With CLEAR_TOP, an existing MainTabActivity in the task is brought forward and the
        // activities above it are removed. finish also closes this one if it lies outside that
        // stack.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
        finish();
    }

    /**
     * Hide the view for actions
     * 
     * @param v
     */
    public void hideViewBar(View v) {
        if (v != null) {
            // The flag lives in the application, so every activity shares it. A null view leaves
            // the flag as it was.
            getFeApp().setShowActions(false);
            Animation hyperspaceJump = AnimationUtils.loadAnimation((Activity) v.getContext(),
                    R.anim.shrink_from_top);
            v.startAnimation(hyperspaceJump);
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Hide the view for actions
     * 
     * @param c
     */
    public void hideViewBar(Activity c) {
        // This overload only hides the view; the shared show flag and the animation are left
        // alone.
        if (c.findViewById(R.id.menu_actions) != null) {
            c.findViewById(R.id.menu_actions).setVisibility(View.GONE);
        }
    }

    /**
     * Show the view for actions
     * 
     * @param v
     */
    public void showViewBar(View v) {
        getFeApp().setShowActions(true);
        v.setVisibility(View.VISIBLE);
        Animation hyperspaceJump = AnimationUtils.loadAnimation((Activity) v.getContext(), R.anim.grow_from_top);
        v.startAnimation(hyperspaceJump);
    }

    /**
     * Proceed initialization of the views chooser
     */
    protected void initViewsChooser() {
        int currentTypeView = getFeApp().getCurrentTypeView();
        // Any value outside 1 to 4 falls through the switch and keeps the list icon.
        int idIcon = R.drawable.view_list;
        // 1: icons, 2: details, 3: list, 4: custom view
        switch (currentTypeView) {
            case GenericViewType.LISTVIEW:
                idIcon = R.drawable.view_list;
                break;
            case GenericViewType.GRIDVIEW:
                idIcon = R.drawable.view_icons;
                break;
            case GenericViewType.DETAILSVIEW:
                idIcon = R.drawable.view_details;
                break;
            case GenericViewType.CUSTOM:
                idIcon = R.drawable.view_perso;
                break;
        }
        // ma must already exist, for example from showActionsMenus; it is dereferenced without a
        // check.
        ma.getActionButton(ActionItemRegistry.VIEWCHOOSER_ID)
                .setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(idIcon), null, null);
    }

    /**
     * Change the views mode
     * 
     * @param m
     */
    protected void changeChooserView(MenuItem m) {
        changeChooserView(null, m, true);
    }

    /**
     * Change the views mode
     * 
     * @param v
     */
    protected void changeChooserView(View v) {
        changeChooserView(v, null, true);
    }

    /**
     * Change the views mode
     * 
     * @param v
     * @param m
     * @param apiCheck
     */
    protected void changeChooserView(View v, MenuItem m, boolean apiCheck) {
        // Cycle: 1 goes to 4 if the custom view preference is active, otherwise to 3; then 3 goes
        // to 2, 2 to 1, and 4 to 3. Any other stored value changes nothing.
        switch (getFeApp().getCurrentTypeView()) {
        // STEP: icons -> custom view or list -> details -> icons
            case GenericViewType.GRIDVIEW:
                if (PreferenceRegistry.getCustomViewPreferences(this).isActivate()) {
                    // Change the vision
                    getFeApp().setCurrentTypeView(GenericViewType.CUSTOM);
                    changeIconAction(v, m, R.drawable.view_perso, apiCheck);
                } else {
                    // Change the vision
                    getFeApp().setCurrentTypeView(GenericViewType.LISTVIEW);
                    changeIconAction(v, m, R.drawable.view_list, apiCheck);
                }
                break;
            case GenericViewType.LISTVIEW:
                // Change the vision
                getFeApp().setCurrentTypeView(GenericViewType.DETAILSVIEW);
                changeIconAction(v, m, R.drawable.view_details, apiCheck);
                break;
            case GenericViewType.DETAILSVIEW:
                // Change the vision
                getFeApp().setCurrentTypeView(GenericViewType.GRIDVIEW);
                changeIconAction(v, m, R.drawable.view_icons, apiCheck);
                break;
            case GenericViewType.CUSTOM:
                // Change the vision
                getFeApp().setCurrentTypeView(GenericViewType.LISTVIEW);
                changeIconAction(v, m, R.drawable.view_list, apiCheck);
                break;
        }
    }

    /**
     * Change the icon for the selected view mode action
     * 
     * @param v
     * @param m
     * @param iconId
     * @param apiCheck
     */
    private void changeIconAction(View v, MenuItem m, int iconId, Boolean apiCheck) {
        // When apiCheck is true on API 11 or later the caller must pass the menu item m; otherwise
        // v must be a Button.
        if (apiCheck && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)) {
            // Only for the honeycomb end
            m.setIcon(iconId);
        } else {
            ((Button) v).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(iconId), null, null);
        }
    }

    /**
     * Return the filters for the menu
     * 
     * @return
     */
    protected CharSequence[] getFiltersLabel() {
        // initSorting fills labels and values in pairs, so both lists have the same size and the
        // indices line up. Empty lists give an empty array.
        return sortingValueLabel.toArray(new CharSequence[sorting.size()]);
    }

    public void actionRefresh(View v) {
        refresh();
    }

    /**
     * Add the common behavior to the different actions for navigation
     */
    public void addNavigationBehaviour() {
    };

    /**
     * Trigger a forced refresh
     */
    protected abstract void refresh();

    /**
     * Called after the view mode or the sort order changes, and by forceRefresh.
     */
    protected abstract void reload();

    /**
     * Show actions menus
     * 
     * @param viewActions
     */
    protected void showActionsMenus(View viewActions) {
        // A layout without the actions view skips menu creation, so ma stays as it was.
        if (viewActions != null) {
            createMenuAction(viewActions);
            ma.show();
            addNavigationBehaviour();
        }
    }

    /**
     * Add a tracker bar
     * 
     * @return
     */
    public ViewGroup addTracks() {
        // Init list and affect custom adapter
        ViewGroup parentTracks = (ViewGroup) findViewById(R.id.path_tracks);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View result = inflater.inflate(R.layout.path, parentTracks, false);
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params; it is then added here, once per call. A missing path_tracks container fails at
        // addView.
        parentTracks.addView(result);
        return (ViewGroup) findViewById(R.id.tracks);
    }

    /**
     * Add the action Bar
     * 
     * @param actionBarId : ID of the actionBar
     */
    public void addActionBar(Integer actionBarId) {
        // Cas version >2.3
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on the platform action bar is used, so the legacy actions view is
            // only hidden and the shared show flag is untouched.
            getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gradient_black_top));
            hideViewBar(this);
        } else {
            // Cas version <2.3
            // Masquer le viewActions si visible
            View viewActions = findViewById(R.id.menu_actions);
            hideViewBar(viewActions);
            // -1 means no custom bar layout; in that case no action menu is built either.
            if (actionBarId != -1) {
                // Init list and affect custom adapter
                ViewGroup parentTracks = (ViewGroup) findViewById(R.id.actionbar_container);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View result = inflater.inflate(actionBarId, parentTracks, false);
                if (parentTracks != null && result != null) {
                    parentTracks.addView(result);
                }
                // The lookup runs after the inflated bar is added, so an actions view inside that
                // layout is found.
                showActionsMenus(findViewById(R.id.menu_actions));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mItem) {
        boolean result = true;
        // Only the home icon is handled here. Other ids return false so subclasses can handle
        // them.
        switch (mItem.getItemId()) {
        // ACTION BAR SPECIFIC
            case android.R.id.home:
                actionDashboard(this);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Initialize the state of the activity
     */
    protected void initState() {
        // Must run before initTheme and initSorting, which both read activityState.
        activityState = StateManager.getState(getIntent().getAction());
    }

    /**
     * Get activity State
     * 
     * @return
     */
    public int getActivityState() {
        return activityState;
    }

    /**
     * Set activity State
     * 
     * @param activityState
     */
    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    /**
     * Return the ma
     * 
     * @return
     */
    public MenuAction getMa() {
        return ma;
    }

    /**
     * Set ma
     * 
     * @param ma
     */
    public void setMa(MenuAction ma) {
        this.ma = ma;
    }

    /**
     * Get default sorting value
     * @return
     */
    public int getDefaultSort()
    {
        return defaultSort;
    }

    /**
     * Return wether the sorting is ascending or descending
     * @return
     */
    public boolean isSortOrder()
    {
        return sortOrder;
    }
    
    /**
     * Return the current selection mode
     * @return
     */
    public Boolean getSelectionMode() {
        return selectionMode;
    }

    /**
     * Set the current selection mode
     * @param selectionMode
     */
    public void setSelectionMode(Boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Get the Loader
     * @return
     */
    public ImageLoader getImgLoader() {
        return imgLoader == null ? new ImageLoader(this):imgLoader;
    }

    /**
     * Set the Loader
     * @param imgLoader
     */
    public void setImgLoader(ImageLoader imgLoader) {
        this.imgLoader = imgLoader;
    }

    /**
     * Get app
     * 
     * @return
     */
    protected ACCApplication getFeApp() {
        // The cast requires the application class to be ACCApplication.
        return ((ACCApplication) getApplicationContext());
    }

    public Repository getRepository() {
        return getAccRepositoryManager().getActiveRepository();
    }

    public Server getServer() {
        return getAccRepositoryManager().getActiveServer();
    }

    /**
     * Set the title of the current list
     * 
     * @param title
     */
    public void setTitleList(String title) {
        // Layouts without the title view are skipped without error.
        if (findViewById(R.id.titles_title) != null) {
            ((TextView) findViewById(R.id.titles_title)).setText(title);
        }
    }
    
    public ACCPreferenceManager getACCPreferenceManager(){
        return ACCPreferenceManager.getPrefManager(this);
    }
    
    public ACCDatabaseManager getACCDatabaseManager(){
        return ACCDatabaseManager.getDBManager(this);
    }
    
    public ACCRepositoryManager getAccRepositoryManager(){
        return ACCRepositoryManager.getRepoManager(this);
    }
}
