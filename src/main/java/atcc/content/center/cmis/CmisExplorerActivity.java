package atcc.content.center.cmis;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import atcc.content.center.ACCApplication;
import atcc.content.center.cmis.asynctask.FavoriteOpenTask;
import atcc.content.center.cmis.favorite.FavoriteListFragment;
import atcc.content.center.cmis.favorite.FavoritesActivity;
import atcc.content.center.cmis.fragment.CmisFragmentManager;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.item.asynctask.CreateDocumentItemTask;
import atcc.content.center.cmis.item.properties.PropertiesViewerFragment;
import atcc.content.center.cmis.search.CmisSearchFragment;
import atcc.content.center.cmis.search.QueryType;
import atcc.content.center.cmis.search.SavedSearchActivity;
import atcc.content.center.cmis.utils.CMISPathGenerator;
import atcc.content.center.cmis.utils.CmisActionUtils;
import atcc.content.center.cmis.utils.CmisExplorerUIHelper;
import atcc.content.center.common.manager.StateManager;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.CommonMethods;
import atcc.content.center.common.utils.MessageUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.fe.FileExplorerPickActivity;
import atcc.content.center.icommon.download.DownloadProgressActivity;
import atcc.content.center.icommon.system.StorageException;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapted Activity for Cmis explorer in one or two panels and also support
 * search request
 *
 */
public class CmisExplorerActivity extends GenericCmisExplorerActivity implements
        CmisExplorerFragment.OnCmisExplorerFragmentListener, CmisSearchFragment.OnCmisSearchFragmentListener {
    private boolean firstStart = true;
    /**
     * Fragment for Master view
     */
    private CmisExplorerFragment explorerFragment;
    protected CmisFragmentManager fragmentManager;


    protected ImageView multiSelection;

    /**
     * Last sort chosen in the sort dialog; name ascending until then.
     */
    protected Integer defaultSort2 = R.string.action_sorting_name;
    protected boolean sortOrder2 = true;

    /**
     * Init folder list
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // initSorting branches on activityState, so it stays after any step that sets that state.
        initState();

        // Runs before setContentView, which inflates the layout with the activity's theme.
        initTheme();

        initSorting();

        super.onCreate(savedInstanceState);
        // load layout
        setContentView(R.layout.generic_listdetails);

        fragmentManager = new CmisFragmentManager();

        tracks = addTracks();
        addActionBar(R.layout.cmis_actionbar);

        String title = "Explorer : " + this.getCMISRepository().getServer().getName();
        setTitleList(title);

        multiSelection = (ImageView) findViewById(R.id.multi);


        // A search start begins from an empty path: breadcrumb views, folder stack and parent are
        // all cleared.
        currentStack = this.getCMISRepository().getCurrentStack();
        // case search action
        if (getFeApp().getSearchItem() != null) {
            ((ViewGroup) findViewById(R.id.tracks)).removeAllViews();
            currentStack.clear();
            setItemParent(null);
        }

        if (findViewById(R.id.details) != null) {
            // The detail container view is present only in the
            // large-screen layouts. If this view is present, then the
            // activity should be in two-pane mode.

            // change layout for multiple panel
            findViewById(R.id.titles).setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1));

            // load favoriteFragment on extras panel
            fragmentManager.loadFragment(this, R.id.extras, "FavoriteListFragment");

            // load Explorer on titles panel
            fragmentManager.loadFragment(this, R.id.titles, "CmisExplorerFragment");

            // hide details panel
            findViewById(R.id.details_layout).setVisibility(View.GONE);

        } else if (!activityIsCalledWithSearchAction()) {
            // In one pane, a search start does not load the explorer here; handleIntent below
            // handles that intent instead.
            fragmentManager.loadFragment(this, R.id.titles, "CmisExplorerFragment");
        }

        // first open
        if (activityIsCalledWithSearchAction()) {
            handleIntent(getIntent());
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent() calls, such as activityIsCalledWithSearchAction and
        // the action check in goUP, see this intent rather than the one that started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void reload() {
        // The fragment is looked up by tag on each use because recreate and handleIntent replace
        // it, so a stored reference can be stale.
        explorerFragment = (CmisExplorerFragment) getSupportFragmentManager().findFragmentByTag("CmisExplorerFragment");
        explorerFragment.reload();
    }

    /**
     * Refresh whole UI
     */
    @Override
    public void refresh() {

        try {

            CmisExplorerLoader.refresh(this, getCMISRepository());

            explorerFragment = (CmisExplorerFragment) getSupportFragmentManager().findFragmentByTag("CmisExplorerFragment");
            explorerFragment.reset();

            // reload list contains fresh document list version
            Bundle input = new Bundle();
            // Loader 0 is restarted with the current folder, so the list is fetched again instead
            // of reusing the previous result.
            input.putSerializable("CmisItemLazy", item);
            explorerFragment.getLoaderManager().restartLoader(0, input, explorerFragment);

            // An open properties panel is removed so no details from the previous listing stay on
            // screen.
            PropertiesViewerFragment ppt = (PropertiesViewerFragment) getSupportFragmentManager().findFragmentByTag("PropertiesViewerFragment");
            if (ppt != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(ppt);
                transaction.commit();
            }
        } catch (StorageException e) {
            e.printStackTrace();
        }

    }

    /**
     * Force List Recreation
     *
     */
    @Override
    public void recreate() {
        try {
            CmisExplorerLoader.refresh(this, getCMISRepository());
            // The current item is stored as the application's search item before the fragment is
            // replaced. onCreate and handleIntent treat a non-null search item as a signal to
            // clear the browsing path.
            getFeApp().setSearchItem(item);
            fragmentManager.replaceFragment(this, R.id.titles, "CmisExplorerFragment", false);
            refresh();
        } catch (StorageException e) {
            e.printStackTrace();
        }


    }

    public void simpleRefresh() {
        explorerFragment = (CmisExplorerFragment) getSupportFragmentManager().findFragmentByTag("CmisExplorerFragment");
        Bundle input = new Bundle();
        input.putSerializable("CmisItemLazy", item);
        explorerFragment.getLoaderManager().restartLoader(0, input, explorerFragment);
        explorerFragment.reload();
    }

    /**
     * Reload content with current document
     *
     * @param sortType
     * @param sortOrder
     */
    protected void reload(int sortType, boolean sortOrder) {
        defaultSort = sortType;
        this.sortOrder = sortOrder;
        explorerFragment = (CmisExplorerFragment) getSupportFragmentManager().findFragmentByTag("CmisExplorerFragment");
        Bundle input = new Bundle();
        input.putSerializable("CmisItemLazy", item);
        explorerFragment.getLoaderManager().restartLoader(0, input, explorerFragment);
        explorerFragment.reload();
    }

    /**
     * Builds the paging and ordering query string, with no leading ? or &. Example: skipCount 20,
     * maxItems 50, date sorting, descending gives
     * "skipCount=20&maxItems=50&orderBy=cmis:lastModificationDate%20DESC". Unknown sort types fall
     * back to cmis:name.
     */
    public String generateOrderParam(int sortType, boolean sortOrder, int skipCount) {


        String params = "";

        String p = "skipCount=" + skipCount;
        params += p;

        p = "&maxItems=" + PreferenceRegistry.getCmisPreferences(this).getMaxItems();
        params += p;

        String orderBy = "&orderBy=";
        switch (sortType) {
            case R.string.action_sorting_name:
                orderBy += "cmis:name";
                break;
            case R.string.action_sorting_size:
                orderBy += "cmis:contentStreamLength";
                break;
            case R.string.action_sorting_date:
                orderBy += "cmis:lastModificationDate";
                break;
            case R.string.action_sorting_type:
                orderBy += "cmis:baseTypeId";
                break;
            default:
                orderBy += "cmis:name";
                break;
        }

        if (sortOrder) {
            // %20 is the URL-encoded space between the property and the direction.
            orderBy += "%20" + "ASC";
        } else {
            orderBy += "%20" + "DESC";
        }

        params += orderBy;
        return params;

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_ORDER:
                // Picking an entry only updates defaultSort2; nothing reloads until Ascending or
                // Descending is pressed.
                dialog = new AlertDialog.Builder(this).setTitle(R.string.action_sorting_title).
                        setSingleChoiceItems(getFiltersLabel(), sorting.indexOf(defaultSort), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        defaultSort2 = sorting.get(which);
                    }
                }).setPositiveButton(getText(R.string.sort_asc), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        sortOrder2 = true;
                        CmisExplorerActivity.this.reload(defaultSort2, sortOrder2);
                    }
                }).setNegativeButton(getText(R.string.sort_desc), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        sortOrder2 = false;
                        CmisExplorerActivity.this.reload(defaultSort2, sortOrder2);

                    }
                }).create();
                break;

            case DIALOG_DELETE_ALL:
                // Titles are joined with " | ", leaving a trailing separator: A and B give "A | B
                // | ".
                String listeFiles = "";
                for (CmisItemLazy file : selectionFiles) {
                    listeFiles += file.getTitle() + " | ";
                }

                // Not cancelable, so only Yes or No closes it; deletion runs only on Yes.
                dialog = new AlertDialog.Builder(this).setTitle(R.string.delete)
                        .setMessage(getText(R.string.action_delete_desc) + " " + listeFiles + " ? ")
                        .setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        CmisActionUtils.deleteItem(CmisExplorerActivity.this, getCMISRepository().getServer(), selectionFiles);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();

                break;
            default:
        }

        return dialog;
    }

    /**
     * Rebuild media path
     */
    @Override
    public void OnFileExplorerLoadFinished(CmisItemLazy currentDir) {

    	// The loaded folder becomes the current item, so create, upload and paging actions apply
    	// to it.
    	this.item = currentDir;

        CMISPathGenerator pathGen = new CMISPathGenerator(this);
        pathGen.generatePath(((ViewGroup) findViewById(R.id.tracks)), currentStack, currentDir);

        // auto scroll on end
        final HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scrollPath);
        if (scroll != null) {
            // Scrolls to the right end so the deepest folder of the breadcrumb stays visible;
            // HorizontalScrollView clamps the offset to its content width.
            scroll.scrollTo(scroll.getRight(), 0);
        }
    }

    @Override
    public void OnFileExplorerSelected(CmisItem doc, View selectedView) {

        // In selection mode each tap toggles the document in selectionFiles and colours its title
        // red when selected, light gray when not.
        if (selectionMode) {
            int color = 0;
            if (selectionFiles.contains(doc)) {
                selectionFiles.remove(doc);
                color = Color.LTGRAY;
            } else {
                selectionFiles.add(doc);
                color = Color.RED;
            }

            // Below API 11 the bar buttons follow the selection: all disabled while it is empty,
            // all enabled once it holds a document.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

                if (selectionFiles.isEmpty()) {
                    // we can manage item selection
                    for (View view : actionsList) {
                        view.setEnabled(false);
                    }
                    // Button 22 stays enabled even with nothing selected, because its listener is
                    // the way out of selection mode.
                    ma.getActionButton(ActionItemRegistry.CANCEL_ID).setEnabled(true);

                } else {
                    for (View view : actionsList) {
                        view.setEnabled(true);
                    }

                }

            }

            TextView text = (TextView) selectedView.findViewById(R.id.toptext);
            text.setTextColor(color);
        } else if (doc.getId().equals("+")) {
            // load next page
            explorerFragment = (CmisExplorerFragment) getSupportFragmentManager().findFragmentByTag("CmisExplorerFragment");
            // An item with id "+" is the placeholder row for the next page; selecting it appends
            // that page to the current folder and relabels the row while it loads.
            explorerFragment.addItems(this.item);

            TextView text = (TextView) selectedView.findViewById(R.id.toptext);
            text.setText(R.string.loading_data);

        } else if (doc.hasChildren()) {

            // A subfolder always opens at its first page, so the paging offset is reset to 0 and
            // the request parameters rebuilt before loading.
            if (this.getCMISRepository().isPaging()) {
                this.getCMISRepository().setSkipCount(0);
                this.getCMISRepository().generateParams(this);
            }
            // go to subfolder
            currentStack.push(this.item);
            itemParent = this.item;

            // The current item is replaced only after the old one was pushed and made the parent,
            // so goUP can pop back to it.
            this.item = doc;
            explorerFragment = (CmisExplorerFragment) getSupportFragmentManager().findFragmentByTag("CmisExplorerFragment");
            explorerFragment.animate(R.anim.slide_out_left);

            Bundle input = new Bundle();
            input.putSerializable("CmisItemLazy", doc);
            input.putInt("skipCount", 0);
            explorerFragment.getLoaderManager().restartLoader(0, input, explorerFragment);

        } else {

            // A plain document opens its properties in the details panel when the two-pane layout
            // is present, otherwise on a separate screen.
            if (findViewById(R.id.details) != null) {
                // triple panel view
                View detailsView = findViewById(R.id.details_layout);

                // The details panel slides in only when it is hidden; later selections just
                // replace its content.
                if (detailsView.getVisibility() == View.GONE) {
                    Animation animationView = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
                    detailsView.startAnimation(animationView);
                    detailsView.setVisibility(View.VISIBLE);
                }

                PropertiesViewerFragment newFragment = new PropertiesViewerFragment(doc, null);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                // Custom animations for replacement of fragments
                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                if (getSupportFragmentManager().findFragmentById(R.id.title) != null) {
                    transaction.hide(getSupportFragmentManager().findFragmentById(R.id.title));
                }
                // The tag lets refresh find and remove this fragment.
                transaction.replace(R.id.details, newFragment, "PropertiesViewerFragment");
                transaction.commit();

            } else {
                CmisActionUtils.displayDocumentDetails(this, doc);
            }

        }
    }

    @Override
    public void onBackPressed() {
        goUP(true);

    }

    public void goUP(boolean findPrevious) {

        // The fragment back stack is unwound before the folder path, so Back first closes a search
        // fragment that handleIntent put on the back stack, and only then moves up a folder.
        if (this.getSupportFragmentManager().getBackStackEntryCount() != 0) {
            this.getSupportFragmentManager().popBackStack();
        } else if (currentStack.isEmpty()) { // no previous items

            // With an empty path and a current item other than the root, an activity started with
            // the "alfresco" action finishes, while any other start loads the parent folder from
            // its URL. At the root, or with no item, Back finishes.
            if (item != null && !item.equals(getCMISRepository().getRootItem())) {
                String actitivyAction = getIntent().getAction();
                if (actitivyAction != null && actitivyAction.length() > 0 && "alfresco".equals(actitivyAction)) {
                    this.currentStack.remove(this.item);
                    finish();
                } else {
                    explorerFragment = (CmisExplorerFragment) getSupportFragmentManager().findFragmentByTag("CmisExplorerFragment");
                    // load parent dir to refresh
                    Bundle input = new Bundle();
                    input.putSerializable("feed", item.getParentUrl());
                    explorerFragment.getLoaderManager().restartLoader(0, input, explorerFragment);
                }
            } else {
                this.finish();
            }

        } else { //browse navigation

            // Pops the previous folder; the new parent is the one below it, or null once the stack
            // is empty.
            this.item = currentStack.pop();

            if (!currentStack.isEmpty()) {
                itemParent = currentStack.lastElement();
            } else {
                itemParent = null;
            }

            explorerFragment = (CmisExplorerFragment) getSupportFragmentManager().findFragmentByTag("CmisExplorerFragment");
            explorerFragment.animate(android.R.anim.slide_out_right);
            Bundle input = new Bundle();
            // Marks this load as a backward move.
            input.putBoolean("isBack", true);

            // load parent dir to refresh
            input.putSerializable("CmisItemLazy", this.item);
            explorerFragment.getLoaderManager().restartLoader(0, input, explorerFragment);
        }

    }

    @Override
    protected void initSorting() {

        // The sort options are built only when activityState is not 4. Both lists keep the same
        // order, since the sort dialog maps a chosen index back through sorting.
        if (this.activityState != StateManager.SHOW_CLIPBOARD) {

            sorting.add(R.string.action_sorting_name);
            sorting.add(R.string.action_sorting_size);
            sorting.add(R.string.action_sorting_date);
            sorting.add(R.string.action_sorting_type);

            sortingValueLabel.add(getText(R.string.action_sorting_name).toString());
            sortingValueLabel.add(getText(R.string.action_sorting_size).toString());
            sortingValueLabel.add(getText(R.string.action_sorting_date).toString());
            sortingValueLabel.add(getText(R.string.action_sorting_type).toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    	CmisExplorerUIHelper.createContextMenu(this, ((ListView) findViewById(R.id.listview)), menu, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        return CmisExplorerUIHelper.onContextItemSelected(this, item, getCMISRepository().getServer(), itemParent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // From API 11 the entries come from MenuUtils; below it only 220, 221 and 300 are added
        // directly, the label and icon of 300 taken from ActionItemRegistry properties 1 and 2.
        // Lite builds omit 221, 220 and 300 either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            MenuUtils.addMenu(menu, ActionItemRegistry.SEARCHING_ID, 0, ActionItemRegistry.SEARCHING_ID);
            MenuUtils.addMenu(menu, ActionItemRegistry.MULTIPLE_ID, 1, ActionItemRegistry.MULTIPLE_ID);
            MenuUtils.addMenu(menu, ActionItemRegistry.TOGGLE, 2, ActionItemRegistry.TOGGLE);
            MenuUtils.addMenu(menu, ActionItemRegistry.REFRESH_ID, 3, REFRESH_IDVALUE);
            if (!ACCApplication.isLiteVersion) {
                MenuUtils.addMenu(menu, 221, 4, 221);
                MenuUtils.addMenu(menu, 220, 5, 220);
                MenuUtils.addMenu(menu, 300, 6, 300);

            }
        } else {
            if (!ACCApplication.isLiteVersion) {
                MenuItem mAdd = menu.add(0, 220, 0, R.string.create_folder);
                mAdd.setIcon(R.drawable.action_create_folder_large);

                mAdd = menu.add(0, 221, 0, R.string.menu_create_file);
                mAdd.setIcon(R.drawable.action_create_file);


                mAdd = menu.add(0, 300, 0, ActionItemRegistry.getProperties(300)[1]);
                mAdd.setIcon(ActionItemRegistry
                        .getProperties(300)[2]);

            }
        }

        CmisExplorerUIHelper.createSearchMenu(menu);


        createToolsMenu(menu);

        MenuItem mAdd = menu.add(0, ActionItemRegistry.FAVORITE_ID, 0, R.string.menu_item_favorites);
        mAdd.setIcon(R.drawable.favorite);

        return true;
    }

    private void createToolsMenu(Menu menu) {
        // create navigation Mode
        SubMenu subMenu = menu.addSubMenu(R.string.menu_item_tools);
        subMenu.setIcon(R.drawable.tools);
        subMenu.setHeaderIcon(android.R.drawable.ic_menu_info_details);

        // The scanner entry appears only when scanning is enabled in the CMIS preferences.
        if (PreferenceRegistry.getCmisPreferences(this).isEnableScan()) {
            subMenu.add(0, ActionItemRegistry.QRCODE_ID, 2, R.string.menu_item_scanner);
        }

        subMenu.add(0, ActionItemRegistry.DOWNLOAD_ID, 3, R.string.menu_item_download_manager);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = true;

        switch (menuItem.getItemId()) {
            case ActionItemRegistry.MULTIPLE_ID:
                actionBarHelper = new CmisExplorerBarHelper();
                actionBarHelper.initItemSelectCallBack(this);
                startActionMode(actionBarHelper.getmContentSelectionActionModeCallback());
                break;
            case ActionItemRegistry.FAVORITE_ID:
                // Two-pane: toggles the favourites panel, hiding details while it is shown and
                // refreshing the list on each opening. One pane: opens the favourites screen.
                if (findViewById(R.id.details) != null) {

                    if (findViewById(R.id.extra_layout).getVisibility() == View.GONE) {
                        findViewById(R.id.extra_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.details_layout).setVisibility(View.GONE);

                        FavoriteListFragment fav = ((FavoriteListFragment) getSupportFragmentManager().findFragmentById(R.id.extras));
                        fav.refresh();
                    } else {
                        findViewById(R.id.extra_layout).setVisibility(View.GONE);
                    }
                } else {
                    Intent intentF = new Intent(this, FavoritesActivity.class);
                    startActivity(intentF);
                }
                break;
            case ActionItemRegistry.DOWNLOAD_ID: {
                Intent intentD = new Intent(this, DownloadProgressActivity.class);
                startActivity(intentD);
                break;
            }
            case ActionItemRegistry.IC_CREATE_FOLDER:
                // With no current folder the new folder goes under the repository root.
                CmisItemLazy createItem = item;
                if (createItem == null) {
                    createItem = getCMISRepository().getRootItem();
                }
                CmisActionUtils.createFolderItem(this, getCMISRepository().getServer(), createItem);
                break;
            case ActionItemRegistry.IC_UPLOAD:
                Intent fileExplorerIntent = new Intent(this, FileExplorerPickActivity.class);
                fileExplorerIntent.setAction("atcc.fileexplorer.action.PICK_FILE");
                // Request code 5 is matched in onActivityResult to upload the picked file.
                startActivityForResult(fileExplorerIntent, 5);

                break;
            case ActionItemRegistry.QRCODE_ID:
                new IntentIntegrator(this).initiateScan();
                break;
            case ActionItemRegistry.SEARCHING_ID:
                onSearchRequested(QueryType.TITLE);
                break;
            case ActionItemRegistry.TOGGLE:
                // the details pane exists in two-pane layouts only
                if (findViewById(R.id.details_layout) == null) {
                    break;
                }
                if (findViewById(R.id.details_layout).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.details_layout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.details_layout).setVisibility(View.VISIBLE);
                }
                break;
            case CmisExplorerUIHelper.SEARCH_TITLE:
                onSearchRequested(QueryType.TITLE);
                break;
            case CmisExplorerUIHelper.SEARCH_FOLDER:
                onSearchRequested(QueryType.FOLDER);
                break;
            case CmisExplorerUIHelper.SEARCH_FULLTEXT:
                onSearchRequested(QueryType.FULLTEXT);
                break;
            case CmisExplorerUIHelper.SEARCH_CMISQUERY:
                onSearchRequested(QueryType.CMISQUERY);
                break;

            case CmisExplorerUIHelper.SAVED_SEARCH:
                Intent savedSearch = new Intent(this, SavedSearchActivity.class);
                savedSearch.putExtra("server", this.getCMISRepository().getServer());

                startActivity(savedSearch);
                break;
            case ActionItemRegistry.IC_SYNCHRONIZE:

                // Item 300 toggles activityState between 10 and 0; any state other than 10 moves
                // to 10.
                if (activityState == SYNC) {
                    activityState = StateManager.DEFAULT;
                    reload();
                } else {
                    activityState = SYNC;

                    reload();
                }
                break;
            default:
                // Unhandled ids go to the superclass; false is returned only when it does not
                // handle them either.
                if (!super.onOptionsItemSelected(menuItem)) {
                    result = false;
                }
                break;

        }


        return result;
    }

    /**
     * Start a search with the given query type
     *
     * @param typeSearch query type, title search if null
     * @return always true
     */
    public boolean onSearchRequested(QueryType typeSearch) {
        if (typeSearch == null) {
            typeSearch = QueryType.TITLE;
        }

        // pass the query type to the search
        Bundle appData = new Bundle();
        // The query type travels in the search app data, keyed by the QueryType class name and
        // stored as the enum constant name.
        appData.putString(QueryType.class.getName(), typeSearch.name());
        // Empty initial query, nothing preselected, and an in-app rather than global search.
        startSearch("", false, appData, false);
        return true;
    }

    @Override
    public boolean onSearchRequested() {
        this.onSearchRequested(QueryType.TITLE);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 5:
                if (resultCode == RESULT_OK) {
                    // add
                    File fileCreate = new File(data.getAction());
                    // Without a current folder the upload goes to the repository root.
                    if (item == null) {
                        item = getCMISRepository().getRootItem();
                    }
                    // The down link is preferred; the self URL is used when the down link is null
                    // or empty.
                    if (item.getDownLink() != null && item.getDownLink().length() > 0) {
                        new CreateDocumentItemTask(this, getCMISRepository().getServer(), item.getDownLink(), fileCreate).execute();
                    } else {
                        new CreateDocumentItemTask(this, getCMISRepository().getServer(), item.getSelfUrl(), fileCreate).execute();
                    }

                }
                break;
            case 245:
                if (resultCode == RESULT_OK) {
                    // update
                    File fileC = new File(data.getAction());
                    CmisActionUtils.update(this, getCMISRepository().getServer(), getSelectedItem(), fileC);
                }
                break;
            case 246:
                if (resultCode == RESULT_OK) {
                    // checkin
                    File fileC = new File(data.getAction());
                    CmisActionUtils.checkIn(this, getCMISRepository().getServer(), getSelectedItem(), fileC);
                }
                break;

            default:
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (scanResult != null && scanResult.getContents() != null) {
                    if (scanResult.getContents().length() > 0 && scanResult.getContents().contains("http://")) {
                        if (scanResult.getContents().contains(this.getCMISRepository().getHostname())) {
                            // add repository
                            new FavoriteOpenTask(this, scanResult.getContents(), -1).execute();

                        } else {
                            MessageUtils.displayMessage(this, R.string.scan_error_repo);
                        }

                    } else {
                        MessageUtils.displayMessage(this, R.string.scan_error_url);
                    }

                }
                break;
        }

    }

    // ///////////////////////////////////
    // Multi selection Mode
    // ///////////////////////////////////

    public void actionMulti(View v) {
        // The view's selected state mirrors selectionMode, since enableMulti and disableMulti both
        // set it.
        if (v.isSelected()) {
            disableMulti();
        } else {
            enableMulti();
        }

    }

    /**
     * Leaves selection mode: navigation buttons return, file actions hide, the list reloads and
     * the selection is emptied.
     */
    public void disableMulti() {
        switchFileActions();
        selectionMode = false;
        reload();
        selectionFiles.clear();
        multiSelection.setSelected(selectionMode);

    }

    /**
     * Enters selection mode: navigation buttons hide and file actions show disabled until a
     * document is selected, except button 22. The null checks cover lists not yet built.
     */
    public void enableMulti() {
        // hide navigation actions
        if (actionNavigationList != null) {
            for (View view : actionNavigationList) {
                view.setVisibility(View.GONE);
            }
        }

        if (actionsList != null) {
            for (View view : actionsList) {
                view.setVisibility(View.VISIBLE);
                view.setEnabled(false);
            }
        }
        ma.getActionButton(ActionItemRegistry.CANCEL_ID).setEnabled(true);

        // switch to multi selection
        selectionMode = true;
        multiSelection.setSelected(selectionMode);
        if (!getFeApp().isShowActions()) {
            View v = findViewById(R.id.menu_actions);
            showViewBar(v);
        }

    }

    private void switchFileActions() {
        if (actionNavigationList != null) {
            for (View view : actionNavigationList) {
                view.setVisibility(View.VISIBLE);
            }
        }

        if (actionsList != null) {
            for (View view : actionsList) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void createMenuAction(View v) {
        Integer[] id = {ActionItemRegistry.CANCEL_ID, ActionItemRegistry.SORT_ID,
                ActionItemRegistry.VIEWCHOOSER_ID, ActionItemRegistry.DOWNLOAD_ID,
                ActionItemRegistry.FAVORITE_ID, ActionItemRegistry.DELETE_ID};
        createMenu(v, id);
    }

    /**
     * Add multiSelection Mode action at bar Rollback
     */
    @Override
    public void addNavigationBehaviour() {
        super.addNavigationBehaviour();

        // Navigation buttons show outside selection mode and file actions 35, 22, 28 and 36 only
        // inside it, so the file actions start hidden.
        actionNavigationList = new ArrayList<View>(2);
        actionNavigationList.add(ma.getActionButton(ActionItemRegistry.SORT_ID));// home
        actionNavigationList.add(ma.getActionButton(ActionItemRegistry.VIEWCHOOSER_ID));//admin

        // fast action
        actionsList = new ArrayList<View>(4);
        actionsList.add(ma.getActionButton(ActionItemRegistry.DOWNLOAD_ID));
        actionsList.add(ma.getActionButton(ActionItemRegistry.CANCEL_ID));
        actionsList.add(ma.getActionButton(ActionItemRegistry.DELETE_ID));
        actionsList.add(ma.getActionButton(ActionItemRegistry.FAVORITE_ID));


        for (View actionView : actionsList) {
            actionView.setVisibility(View.GONE);
        }


        // Button 22 leaves selection mode without reloading the list.
        ma.getActionButton(ActionItemRegistry.CANCEL_ID).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchFileActions();
                selectionMode = false;
                multiSelection.setSelected(selectionMode);
                if (!selectionFiles.isEmpty()) {
                    // clear selection
                }
                selectionFiles.clear();
            }
        });

        // Each file action first restores the navigation buttons, then acts on selectionFiles.
        ma.getActionButton(ActionItemRegistry.DELETE_ID).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchFileActions();
                multiSelection.setSelected(selectionMode);
                prepareDeleteItems();
            }
        });

        ma.getActionButton(ActionItemRegistry.FAVORITE_ID).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchFileActions();
                multiSelection.setSelected(selectionMode);
                prepareFavoriteItems();
            }
        });

        ma.getActionButton(ActionItemRegistry.DOWNLOAD_ID).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchFileActions();
                multiSelection.setSelected(selectionMode);
                prepareDownloadItems();
            }
        });

        // Button 28, which starts deletion, is hidden in lite builds.
        if (ACCApplication.isLiteVersion) {
            ma.getActionButton(28).setVisibility(View.GONE);
        }

    }

    public void prepareFavoriteItems() {
        selectionMode = false;
        CmisActionUtils.createFavorite(this, getCMISRepository().getServer(), selectionFiles);
    }

    public void prepareDownloadItems() {
        selectionMode = false;
        // Downloads start only when activityState is 0.
        if (this.activityState == StateManager.DEFAULT) {
            CmisActionUtils.confirmDownloadBackground(this, selectionFiles);
        }

    }

    public void prepareDeleteItems() {
        selectionMode = false;
        // Dialog 6 asks for confirmation; deletion happens in its Yes handler. It is built anew
        // so that it lists this selection's titles.
        removeDialog(DIALOG_DELETE_ALL);
        showDialog(DIALOG_DELETE_ALL);
    }

    protected boolean activityIsCalledWithSearchAction() {
        String actitivyAction = getIntent().getAction();
        return Intent.ACTION_SEARCH.equals(actitivyAction);
    }


    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            // Two-pane search results go to the details panel beside the explorer. In one pane the
            // explorer is hidden and replaced, and the transaction goes on the back stack so Back
            // returns to it.
            if (findViewById(R.id.details) != null) {
                fragmentManager.replaceFragment(this, R.id.details, "CmisSearchFragment", false);
            } else {
                explorerFragment = (CmisExplorerFragment) getSupportFragmentManager().findFragmentByTag("CmisExplorerFragment");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // a search start in one pane has no explorer to hide
                if (explorerFragment != null) {
                    transaction.hide(explorerFragment);
                }

                transaction.replace(R.id.titles, new CmisSearchFragment(), "CmisSearchFragment");

                transaction.addToBackStack(null);

// Commit the transaction
                transaction.commit();
            }

        } else if ("reset".equals(intent.getAction())) {
            // reset browsing settings

            if (getFeApp().getSearchItem() != null) {
                ((ViewGroup) findViewById(R.id.tracks)).removeAllViews();
                // A reset with a search item set drops the current path and item.
                currentStack.clear();
                setItemParent(null);
                item = null;
            }


            if (findViewById(R.id.details) != null) {
                fragmentManager.replaceFragment(this, R.id.titles, "CmisExplorerFragment", false);
            } else {
                explorerFragment = (CmisExplorerFragment) getSupportFragmentManager().findFragmentByTag("CmisExplorerFragment");
                explorerFragment.reset();
                // The explorer restarts at the search item, which is then cleared so a later
                // onCreate does not take it as a search start.
                explorerFragment.setCurrentCmisItem((CmisItemLazy) CommonMethods.getACC(this).getSearchItem());
                CommonMethods.getACC(this).setSearchItem(null);
                // a search shown over the explorer gives the place back to it
                getSupportFragmentManager().popBackStackImmediate();
                explorerFragment.getLoaderManager().restartLoader(0, null, explorerFragment);
            }

        }
    }

    public void actionGoHome(View v) {

        // Home clears the whole path and loads the repository root.
        currentStack.clear();
        itemParent = null;
        item = null;
        explorerFragment = (CmisExplorerFragment) getSupportFragmentManager().findFragmentByTag("CmisExplorerFragment");
        Bundle input = new Bundle();
        input.putSerializable("CmisItemLazy", this.getCMISRepository().getRootItem());
        explorerFragment.getLoaderManager().restartLoader(0, input, explorerFragment);
    }

    @Override
    public void OnSearchLoadFinished(int action, CmisItem item) {

        // Action 0 shows the result's properties; action 1 opens its parent folder.
        if (action == FavoriteOpenTask.DISPLAY_DETAILS) {
            // display properties
            CmisActionUtils.displayDocumentDetails(this, item);

        } else if (action == FavoriteOpenTask.DISPLAY_FOLDER) {
            // go to parent
            // A result without links opens from its own entry, whose parent the task reads.
            new FavoriteOpenTask(this, item.getParentUrl() != null ? item.getParentUrl() : item.getSelfUrl(),
                    FavoriteOpenTask.DISPLAY_FOLDER, false).execute();

        }
    }

}
