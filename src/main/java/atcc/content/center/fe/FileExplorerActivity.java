package atcc.content.center.fe;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import atcc.content.center.cmis.favorite.FavoritesActivity;
import atcc.content.center.common.manager.StateManager;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.common.utils.ActionUtils;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.common.utils.ui.PathGenerator;
import atcc.content.center.fe.asynctask.CopyFilesTask;
import atcc.content.center.fe.asynctask.DeleteFilesTask;
import atcc.content.center.fe.clipboard.ClipBoardActivity;
import atcc.content.center.fe.fragment.FileExplorerFragmentManager;
import atcc.content.center.fe.utils.FeActionUtils;
import atcc.content.center.images.ImageGalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileExplorerActivity extends GenericFileExplorerActivity implements
        FileExplorerFragment.OnFileExplorerFragmentListener, FileExplorerSearchFragment.OnFileExplorerSearchListener {
    private static final int MENU_NEW_FOLDER = 2;
    private static final int MENU_SHORTCUTS = MENU_NEW_FOLDER + 1;

    private FileExplorerFragmentManager fragmentManager;

    protected ImageView multiSelection;

    // overflow menu
    private MenuItem pasteActionItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Use pattern to set file explorer instead of Activity launcher
        if (StateManager.IS_MAKING_SHORTCUT != activityState && null != getIntent().getStringExtra("acc.fileexplorer.utils.LauncherShortcuts")) {
            activityState = StateManager.GET_SHORTCUT;

            currentDir = new File(getIntent().getStringExtra("acc.fileexplorer.utils.LauncherShortcuts"));
            // The root folder has no parent, and a path that is not a directory leaves parent
            // unchanged.
            if (currentDir.isDirectory() && currentDir.getParent() != null) {
                parent = new File(currentDir.getParent());
            }
        }

        // These run before super.onCreate and setContentView, so what they set is in place when
        // the layout is inflated.
        initState();
        initTheme();
        initSorting();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_listdetails);

        fragmentManager = new FileExplorerFragmentManager();

        tracks = addTracks();
        setTitleList("Explorer");

        addActionBar(R.layout.file_list_actionbar);

        if (savedInstanceState != null) {
            selectedFile = (File) savedInstanceState.getSerializable("selectedFile");
        }

        multiSelection = (ImageView) findViewById(R.id.multi);
        // two panes case
        if (findViewById(R.id.details) != null) {
            fragmentManager.loadFragment(this, R.id.extras, "FileExplorerShortcutFragment");
            findViewById(R.id.details_layout).setVisibility(View.GONE);
            findViewById(R.id.extra_layout).setVisibility(View.VISIBLE);
            // One pane case
        } else {
            findViewById(R.id.titles_bar).setVisibility(View.GONE);
        }

        fragmentManager.loadFragment(this, R.id.titles, "FileExplorerFragment");

        // Get the intent, verify the action and get the query
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls see this intent rather than the launching one.
        setIntent(intent);
        handleIntent(intent);
        // A local favourite opened from the favourites screen comes back here (singleTop, CLEAR_TOP)
        if (intent.getStringExtra("acc.fileexplorer.utils.LauncherShortcuts") != null) {
            forceRefresh(new File(intent.getStringExtra("acc.fileexplorer.utils.LauncherShortcuts")));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the current folder
        outState.putSerializable("curDir", currentDir);

        // Other options
        outState.putSerializable("selectedFile", selectedFile);
    }

    public void actionGoHome(View v) {
        // The home folder comes from preferences; v is not used, so this is also called with null.
        f = (FileExplorerFragment) getSupportFragmentManager().findFragmentByTag("FileExplorerFragment");
        f.setCurrentDir(new File(PreferenceRegistry.getFileExplorerPreferences(this).getFolderHome()));
        reload();
    }

    @Override
    protected void createMenuAction(View v) {
        Integer[] id = { ActionItemRegistry.CLIPBOARD_ID, ActionItemRegistry.PASTE_ID,
                ActionItemRegistry.CLEAR_ID, ActionItemRegistry.CANCEL_ID,
                ActionItemRegistry.SORT_ID, ActionItemRegistry.VIEWCHOOSER_ID,
                ActionItemRegistry.GALLERY_ID, ActionItemRegistry.COPY_ID,
                ActionItemRegistry.CUT_ID, ActionItemRegistry.ZIP_ID,
                ActionItemRegistry.DELETE_ID };
        createMenu(v, id);
    }

    @Override
    public void addNavigationBehaviour() {
        super.addNavigationBehaviour();

        actionNavigationList = new ArrayList<View>(5);
        actionNavigationList.add(ma.getActionButton(ActionItemRegistry.VIEWCHOOSER_ID));
        actionNavigationList.add(ma.getActionButton(ActionItemRegistry.SORT_ID));
        actionNavigationList.add(ma.getActionButton(ActionItemRegistry.GALLERY_ID));
        actionNavigationList.add(ma.getActionButton(ActionItemRegistry.CLIPBOARD_ID));

        // image gallery of the current folder
        ma.getActionButton(ActionItemRegistry.GALLERY_ID).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showGallery();
            }
        });

        // clipboard
        ma.getActionButton(ActionItemRegistry.CLIPBOARD_ID).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showClipboard();
            }
        });

        addFileActionBehaviour();
    }

    private void showGallery() {
        Intent intent = new Intent(FileExplorerActivity.this, ImageGalleryActivity.class);
        intent.setData(Uri.fromFile(currentDir));
        startActivity(intent);
    }

    private void showClipboard() {
        Intent intent = new Intent(FileExplorerActivity.this, ClipBoardActivity.class);
        intent.setAction("acc.fileexplorer.action.SHOW_CLIPBOARD");
        intent.putExtra("copied", copiedFiles);
        intent.putExtra("cut", cutFiles);
        intent.putExtra("currentFolder", currentDir);
        // Request code 123 is matched in onActivityResult to read the edited clipboard back.
        startActivityForResult(intent, 123);
    }

    /**
     * Hides paste and clear: the menu item from API 11, the bar buttons below.
     */
    public void hidePasteActions() {
        if (pasteActionItem != null) {
            pasteActionItem.setVisible(false);
        } else {
            ma.getActionButton(ActionItemRegistry.PASTE_ID).setVisibility(View.GONE);
            ma.getActionButton(ActionItemRegistry.CLEAR_ID).setVisibility(View.GONE);
        }
    }

    protected void addFileActionBehaviour() {
        // file operation
        actionsList = new ArrayList<View>(8);
        actionsList.add(ma.getActionButton(ActionItemRegistry.PASTE_ID));
        actionsList.add(ma.getActionButton(ActionItemRegistry.CLEAR_ID));
        actionsList.add(ma.getActionButton(ActionItemRegistry.COPY_ID));
        actionsList.add(ma.getActionButton(ActionItemRegistry.CUT_ID));
        actionsList.add(ma.getActionButton(ActionItemRegistry.DELETE_ID));
        actionsList.add(ma.getActionButton(ActionItemRegistry.CANCEL_ID));
        actionsList.add(ma.getActionButton(ActionItemRegistry.ZIP_ID));

        // File actions start hidden and are only shown by enableMulti.
        for (View actionView : actionsList) {
            actionView.setVisibility(View.GONE);
        }

        // paste
        ma.getActionButton(ActionItemRegistry.PASTE_ID).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchFileActions();
                preparePaste();
            }
        });

        // clear
        ma.getActionButton(ActionItemRegistry.CLEAR_ID).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchFileActions();
                prepareClear();
            }
        });

        // copy
        ma.getActionButton(ActionItemRegistry.COPY_ID).setOnClickListener(new View.OnClickListener() {
            // switchFileActions hides every file action, including paste (26) and clear (27), so
            // those two must be shown again after it, not before.
            public void onClick(View v) {
                switchFileActions();
                ma.getActionButton(ActionItemRegistry.PASTE_ID).setVisibility(View.VISIBLE);
                ma.getActionButton(ActionItemRegistry.PASTE_ID).setEnabled(true);
                ma.getActionButton(ActionItemRegistry.CLEAR_ID).setVisibility(View.VISIBLE);
                prepareCopyFiles();
                multiSelection.setSelected(selectionMode);
            }
        });

        // cut
        ma.getActionButton(ActionItemRegistry.CUT_ID).setOnClickListener(new View.OnClickListener() {
            // Same order as copy: paste and clear are re-shown after switchFileActions has hidden
            // them.
            public void onClick(View v) {
                switchFileActions();
                ma.getActionButton(ActionItemRegistry.PASTE_ID).setEnabled(true);
                ma.getActionButton(ActionItemRegistry.PASTE_ID).setVisibility(View.VISIBLE);
                ma.getActionButton(ActionItemRegistry.CLEAR_ID).setVisibility(View.VISIBLE);
                prepareCutFiles();
                multiSelection.setSelected(selectionMode);
            }
        });

        // delete
        ma.getActionButton(ActionItemRegistry.DELETE_ID).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchFileActions();
                prepareDeleteFiles();
                multiSelection.setSelected(selectionMode);
            }
        });

        // leave multi selection
        ma.getActionButton(ActionItemRegistry.CANCEL_ID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableMulti();
            }
        });

        // zip
        ma.getActionButton(ActionItemRegistry.ZIP_ID).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Zip acts only in selection mode. The archive is always named a.zip in the
                // current folder, e.g. /sdcard/Docs/a.zip.
                if (selectionMode) {
                    if (!FeActionUtils.zip(selectionFiles, currentDir.getPath() + "/a.zip")) {
                        MessageUtils.displayMessage(FileExplorerActivity.this, R.string.generic_error);
                    }
                    switchFileActions();
                    selectionMode = false;
                    selectionFiles.clear();
                }
                reload();
            }
        });
    }

    /**
     * Returns the bar to navigation mode: navigation buttons visible, file actions hidden.
     */
    @SuppressWarnings("deprecation")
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

    public void preparePaste() {
        // The copy task moves the cut files itself, giving a taken name a copy name.
        (new CopyFilesTask(this, copiedFiles, cutFiles, currentDir)).execute();

    }

    public void prepareClear() {
        selectionFiles.clear();
        copiedFiles.clear();
        cutFiles.clear();
        reload();
    }

    /**
     * Moves the selection into the copy list and leaves selection mode; repeated copies add to the
     * list.
     */
    public void prepareCopyFiles() {
        selectionMode = false;
        copiedFiles.addAll(selectionFiles);
        selectionFiles.clear();
        reload();
    }

    public void prepareCutFiles() {
        selectionMode = false;
        cutFiles.addAll(selectionFiles);
        selectionFiles.clear();
        reload();
    }

    /**
     * Dialog 6 lists selectionFiles, so the selection must not be cleared before it is shown.
     */
    public void prepareDeleteFiles() {
        selectionMode = false;
        showDialog(6);
        // The media-mounted broadcast on the current folder asks media scanners to look at it
        // again. From API 19 the system keeps this broadcast to itself.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + currentDir.getAbsolutePath())));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog ad = null;
        switch (id) {
        // new folder
        case DIALOG_NEW_FOLDER:
            DialogInterface.OnClickListener newFolder = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (IOUtils.createNewFolder(currentDir, input.getText().toString().trim())) {
                        MessageUtils.displayMessage(FileExplorerActivity.this, R.string.created_folder);
                    } else {
                        MessageUtils.displayMessage(FileExplorerActivity.this, R.string.generic_error);
                    }
                    dialog.dismiss();
                    reload();
                }
            };
            ad = createDialog(this, R.string.create_folder, R.string.action_create_folder_des, "", newFolder);
            break;
        // delete one file
        case DIALOG_DELETE:
            ad = new AlertDialog.Builder(this).setTitle(R.string.delete)
                    .setMessage(getText(R.string.action_delete_desc) + " " + selectedFile.getName() + " ? ")
                    .setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // DeleteFilesTask takes a list, so the single file is wrapped.
                            List<File> files = new ArrayList<File>(1);
                            files.add(selectedFile);
                            new DeleteFilesTask(FileExplorerActivity.this, files, currentDir).execute();
                            // Removing the managed dialog makes the next showDialog(2) build it
                            // again, so the message names the file selected at that time.
                            removeDialog(DIALOG_DELETE);
                        }
                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            removeDialog(DIALOG_DELETE);
                        }
                    }).create();
            break;
        // rename
        case DIALOG_RENAME:
            DialogInterface.OnClickListener rename = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (IOUtils.rename(selectedFile, input.getText().toString().trim())) {
                        reload();
                        // The rename dialog is removed on both outcomes so its default text is
                        // rebuilt from the next selected file.
                        removeDialog(DIALOG_RENAME);
                    } else {
                        MessageUtils.displayMessage(FileExplorerActivity.this, R.string.generic_error);
                        removeDialog(DIALOG_RENAME);
                    }
                }
            };
            ad = createDialog(this, R.string.rename, R.string.action_rename_desc, selectedFile.getName(), rename);
            break;
        // sorting
        case DIALOG_ORDER:
            ad = new AlertDialog.Builder(this)
                    .setTitle(R.string.action_sorting_title)
                    .setSingleChoiceItems(getFiltersLabel(), sorting.indexOf(defaultSort),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Picking an item only stores the choice; the list is
                                    // re-sorted when the ascending or descending button is
                                    // pressed.
                                    defaultSort = sorting.get(which);
                                }
                            }).setPositiveButton(getText(R.string.sort_asc), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            sortOrder = true;
                            reload();
                        }
                    }).setNegativeButton(getText(R.string.sort_desc), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            sortOrder = false;
                            reload();
                        }
                    }).create();
            break;
        // delete the selected files
        case DIALOG_DELETE_ALL:
            // Builds "a.txt | b.txt | " for a selection of a.txt and b.txt; an empty selection
            // gives an empty list.
            String listeFiles = "";
            for (File file : selectionFiles) {
                listeFiles += file.getName() + " | ";
            }
            ad = new AlertDialog.Builder(this)
                    .setTitle(R.string.delete)
                    .setMessage(getText(R.string.action_delete_desc) + " " + listeFiles + " ? ").setCancelable(false)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            new DeleteFilesTask(FileExplorerActivity.this, new ArrayList<File>(selectionFiles), currentDir).execute();
                            selectionFiles.clear();
                            dialog.dismiss();
                            removeDialog(DIALOG_DELETE_ALL);
                        }
                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            removeDialog(DIALOG_DELETE_ALL);
                        }
                    }).create();
            break;
        default:
            ad = null;
        } // switch (id)
        return ad;
    }

    @Override
    public void OnFileExplorerLoadFinished(File currentDir) {
        getCurrentDirFromFragment();
        PathGenerator path = new PathGenerator(this, currentDir.getPath());
        path.generatePath(tracks);
        ((HorizontalScrollView) tracks.getParent()).smoothScrollTo(1000, 0);
        // Below API 11 the button bar is used, and the gallery button is shown only when the
        // loaded folder holds an image file. State 4 leaves the button as it is.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB && activityState != StateManager.SHOW_CLIPBOARD) {
            if (hasImageFile) {
                ma.getActionButton(ActionItemRegistry.GALLERY_ID).setVisibility(View.VISIBLE);
            } else {
                ma.getActionButton(ActionItemRegistry.GALLERY_ID).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void OnFileExplorerSelected(File selectedFile, View view) {
        // In selection mode a tap toggles the file in selectionFiles and colours its label red
        // when selected, light grey otherwise.
        if (selectionMode == true) {
            int color;
            if (selectionFiles.contains(selectedFile)) {
                selectionFiles.remove(selectedFile);
                // standard color
                color = Color.LTGRAY;
            } else {
                selectionFiles.add(selectedFile);
                // selection color
                color = Color.RED;
            }
            // Below API 11 the file action buttons are enabled only while at least one file is
            // selected.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                if (selectionFiles.isEmpty()) {
                    ma.getActionButton(ActionItemRegistry.CLIPBOARD_ID).setEnabled(false);
                    ma.getActionButton(ActionItemRegistry.COPY_ID).setEnabled(false);
                    ma.getActionButton(ActionItemRegistry.CUT_ID).setEnabled(false);
                    ma.getActionButton(ActionItemRegistry.CLEAR_ID).setEnabled(false);
                    ma.getActionButton(ActionItemRegistry.DELETE_ID).setEnabled(false);
                    ma.getActionButton(ActionItemRegistry.ZIP_ID).setEnabled(false);
                } else {
                    ma.getActionButton(ActionItemRegistry.CLIPBOARD_ID).setEnabled(true);
                    ma.getActionButton(ActionItemRegistry.COPY_ID).setEnabled(true);
                    ma.getActionButton(ActionItemRegistry.CUT_ID).setEnabled(true);
                    ma.getActionButton(ActionItemRegistry.CLEAR_ID).setEnabled(true);
                    ma.getActionButton(ActionItemRegistry.DELETE_ID).setEnabled(true);
                    ma.getActionButton(ActionItemRegistry.ZIP_ID).setEnabled(true);
                }
            }

            // Change color
            TextView text = (TextView) view.findViewById(R.id.toptext);
            text.setTextColor(color);
        } else {
            // A null or unreadable entry only shows the permission message.
            if (selectedFile != null && selectedFile.canRead()) {
                if (selectedFile.isDirectory()) {
                    f = (FileExplorerFragment) getSupportFragmentManager().findFragmentByTag("FileExplorerFragment");
                    Bundle args = new Bundle();
                    args.putSerializable("File", selectedFile);
                    // Loader 0 of the list fragment reloads with the tapped folder under the
                    // "File" key.
                    f.getLoaderManager().restartLoader(0, args, f);
                    currentDir = selectedFile;
                } else {
                    ActionUtils.openDocument(this, selectedFile);
                }
            } else {
                MessageUtils.displayMessage(this, R.string.no_permission);
            }
        }
    }

    public void actionMulti(View v) {
        if (v.isSelected()) {
            disableMulti();
        } else {
            enableMulti();
        }
    }

    public void disableMulti() {
        switchFileActions();
        selectionMode = false;
        reload();
        selectionFiles.clear();
        multiSelection.setSelected(selectionMode);
    }

    @SuppressWarnings("deprecation")
    public void enableMulti() {
        if (actionNavigationList != null) {
            for (View navView : actionNavigationList) {
                navView.setVisibility(View.GONE);
            }
        }

        if (actionsList != null) {
            for (View navView : actionsList) {
                navView.setVisibility(View.VISIBLE);
                navView.setEnabled(false);
            }
            ma.getActionButton(ActionItemRegistry.PASTE_ID).setVisibility(View.GONE);
            ma.getActionButton(ActionItemRegistry.CLEAR_ID).setVisibility(View.GONE);
        }
        // The leave button stays usable even with nothing selected.
        ma.getActionButton(ActionItemRegistry.CANCEL_ID).setEnabled(true);
        selectionMode = true;
        multiSelection.setSelected(selectionMode);
        // show action to be able to disable multi selection
        if (!getFeApp().isShowActions()) {
            View v = findViewById(R.id.menu_actions);
            showViewBar(v);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // clipboard
        case 123:
            // RESULT_OK means the clipboard screen emptied both lists.
            if (resultCode == RESULT_OK) {
                cutFiles.clear();
                copiedFiles.clear();
                hidePasteActions();
                MessageUtils.displayMessage(this, R.string.action_clear_success);
            } else if (resultCode == 230412345 && data.getExtras() != null) {
                cutFiles.clear();
                copiedFiles.clear();
                copiedFiles.addAll((List<File>) data.getExtras().get("copied"));
                cutFiles.addAll((List<File>) data.getExtras().get("cut"));
                // Paste and clear are hidden once both lists come back empty.
                if (cutFiles.isEmpty() && copiedFiles.isEmpty()) {
                    hidePasteActions();
                }
            }
            reload();
            break;
        default:
            break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // MENU create folder
        if (activityState == StateManager.DEFAULT) {
            menu.add(0, MENU_NEW_FOLDER, MENU_NEW_FOLDER, R.string.create_folder)
                    .setIcon(R.drawable.action_create_folder_large).setShortcut('0', 'n');
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            // MENU Shortcut

            menu.add(0, MENU_SHORTCUTS, MENU_SHORTCUTS, R.string.title_shortcut).setIcon(R.drawable.favorite)
                    .setShortcut('0', 'n');
        } else {
            MenuUtils.addMenu(menu, ActionItemRegistry.PASTE_ID, 0, ActionItemRegistry.PASTE_ID);
            MenuUtils.addMenu(menu, ActionItemRegistry.HOME_ID, 1, ActionItemRegistry.HOME_ID);
            MenuUtils.addMenu(menu, ActionItemRegistry.MULTIPLE_ID, 2, ActionItemRegistry.MULTIPLE_ID);
            MenuUtils.addMenu(menu, ActionItemRegistry.CLIPBOARD_ID, 3, ActionItemRegistry.CLIPBOARD_ID);
            MenuUtils.addMenu(menu, ActionItemRegistry.VIEWCHOOSER_ID, 6, ActionItemRegistry.VIEWCHOOSER_ID);
            MenuUtils.addMenu(menu, ActionItemRegistry.SORT_ID, 7, ActionItemRegistry.SORT_ID);
            MenuUtils.addMenu(menu, ActionItemRegistry.GALLERY_ID, 8, ActionItemRegistry.GALLERY_ID);
            MenuUtils.addMenu(menu, ActionItemRegistry.TOGGLE, 4, ActionItemRegistry.TOGGLE);
            MenuUtils.addMenu(menu, ActionItemRegistry.SEARCHING_ID, 5, ActionItemRegistry.SEARCHING_ID);
            MenuUtils.addMenu(menu, ActionItemRegistry.FAVORITE_ID, 9, ActionItemRegistry.FAVORITE_ID);

            // Action disable
            menu.getItem(0).setVisible(false);
            pasteActionItem = menu.getItem(0);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mItem) {
        boolean result = true;
        // The base class gets the first chance at every item but 141, the shortcuts toggle here.
        if (mItem.getItemId() == ActionItemRegistry.TOGGLE || !super.onOptionsItemSelected(mItem)) {
            switch (mItem.getItemId()) {
            // Home
            case ActionItemRegistry.HOME_ID:
                actionGoHome(null);
                break;
            // Show dialog new folder
            case MENU_NEW_FOLDER:
                showDialog(DIALOG_NEW_FOLDER);
                break;
            // Shortcuts
            case MENU_SHORTCUTS:
                fragmentManager.replaceFragment(this, R.id.titles, "FileExplorerShortcutFragment", true);
                break;
            // Paste
            case ActionItemRegistry.PASTE_ID:
                preparePaste();
                pasteActionItem.setVisible(false);
                break;
            // Show or hide the shortcuts
            case ActionItemRegistry.TOGGLE:
                // Two panes: the shortcut fragment onCreate added is shown or hidden. One pane: the
                // shortcuts take the list's place until Back or a folder is chosen.
                Fragment shortcutFragment = getSupportFragmentManager().findFragmentByTag("FileExplorerShortcutFragment");
                if (shortcutFragment == null) {
                    fragmentManager.replaceFragment(this, R.id.titles, "FileExplorerShortcutFragment", true);
                } else if (shortcutFragment.isHidden()) {

                    getSupportFragmentManager().beginTransaction().show(shortcutFragment).commit();
                    findViewById(R.id.extra_layout).setVisibility(View.VISIBLE);
                } else {
                    getSupportFragmentManager().beginTransaction().hide(shortcutFragment).commit();
                    findViewById(R.id.extra_layout).setVisibility(View.GONE);
                }
                break;
            // Clipboard
            case ActionItemRegistry.CLIPBOARD_ID:
                showClipboard();
                break;
            // View mode and sorting, the legacy bar's buttons 14 and 11
            case ActionItemRegistry.VIEWCHOOSER_ID:
                changeChooserView(mItem);
                reload();
                break;
            case ActionItemRegistry.SORT_ID:
                showDialog(DIALOG_ORDER);
                break;
            // Image gallery of the current folder
            case ActionItemRegistry.GALLERY_ID:
                showGallery();
                break;
            // Favourites: the local ones while no server is active
            case ActionItemRegistry.FAVORITE_ID:
                startActivity(new Intent(this, FavoritesActivity.class));
                break;
            // Multi selection
            case ActionItemRegistry.MULTIPLE_ID:
                // From API 11 multi selection runs as an action mode driven by
                // FileExplorerBarHelper.
                actionBarHelper = new FileExplorerBarHelper();
                actionBarHelper.initItemSelectCallBack(this);
                startActionMode(actionBarHelper.getmContentSelectionActionModeCallback());
                break;
            // Search
            case ActionItemRegistry.SEARCHING_ID:
                actionSearch(null);
                break;
            default:
                result = false;
                break;
            }
        }
        return result;
    }

    public void showFolder(View v) {
        File folder = null;
        // An unlisted view id leaves folder null when it reaches forceRefresh.
        switch (v.getId()) {
        case R.id.folder_root:
            folder = Environment.getRootDirectory();
            break;
        case R.id.folder_sdcard:
            folder = Environment.getExternalStorageDirectory();
            break;
        case R.id.folder_download:
            folder = getShortcutFile(Environment.DIRECTORY_DOWNLOADS, "Download");
            break;
        case R.id.folder_pictures:
            folder = getShortcutFile(Environment.DIRECTORY_PICTURES, "Pictures");
            break;
        case R.id.folder_music:
            folder = getShortcutFile(Environment.DIRECTORY_MUSIC, "Music");
            break;
        case R.id.folder_movies:
            folder = getShortcutFile(Environment.DIRECTORY_MOVIES, "Movies");
            break;
        case R.id.folder_sync:
            folder = getFilesDir();
            break;
        }

        // one pane case - onBackkeyPressed case
        if (findViewById(R.id.details) == null) {
            getSupportFragmentManager().popBackStack();
        }

        forceRefresh(folder);
    }

    private File getShortcutFile(String publicDirType, String folderName) {
        File folder;
        // getExternalStoragePublicDirectory exists from API 8; older systems build the folder
        // under external storage by name.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            folder = Environment.getExternalStoragePublicDirectory(publicDirType);
        } else {
            folder = new File(Environment.getExternalStorageDirectory().getPath(), folderName);
        }
        // mkdir creates only the last level, and its result is not checked.
        if (!folder.exists()) {
            folder.mkdir();
        }
        return folder;
    }

    public MenuItem getPasteActionItem() {
        return pasteActionItem;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        ListView listView = (ListView) findViewById(android.R.id.list);
        GridView gridView = (GridView) findViewById(R.id.gridview);
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            menu.setHeaderIcon(android.R.drawable.ic_menu_more);
            menu.setHeaderTitle(getString(R.string.file_option));
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // Reset so a stale file from a previous menu is never used.
            menuFile = null;

            // The item is read from whichever of the list or grid is visible.
            if (listView.getVisibility() == View.VISIBLE) {
                menuFile = (File) listView.getItemAtPosition(info.position);
            } else if (gridView.getVisibility() == View.VISIBLE) {
                menuFile = (File) ((GridView) findViewById(R.id.gridview)).getItemAtPosition(info.position);
            }

            if (menuFile != null && menu != null) {

                if (menuFile.isFile()) {
                    menu.add(0, 0, 0, getString(R.string.share));
                    menu.add(0, 1, 0, getString(R.string.open));
                    menu.add(0, 2, 0, getString(R.string.open_with));
                    menu.add(0, 5, 0, getString(R.string.copy));
                    menu.add(0, 6, 0, getString(R.string.cut));
                } else {
                    // Folders have no copy entry, and "move" shares id 6 with cut.
                    menu.add(0, 6, 0, getString(R.string.move));
                }
                menu.add(0, 3, 0, getString(R.string.rename));
                menu.add(0, 4, 0, getString(R.string.delete));
                menu.add(0, 7, 0, getString(R.string.shortcut));
                menu.add(0, 8, 0, getString(R.string.properties));
            }
        } catch (Exception npe) {
            // DO NOTHING
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {

        AdapterView.AdapterContextMenuInfo menuInfo;
        try {
            // Context menus not built from an adapter view are not handled here.
            menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        } catch (ClassCastException e) {
            return false;
        }
        ListView listView = (ListView) findViewById(android.R.id.list);
        GridView gridView = (GridView) findViewById(R.id.gridview);

        // When neither view is visible, selectedFile keeps its previous value.
        if (listView.getVisibility() == View.VISIBLE) {
            selectedFile = (File) listView.getItemAtPosition(menuInfo.position);
        } else if (gridView.getVisibility() == View.VISIBLE) {
            selectedFile = (File) ((GridView) findViewById(R.id.gridview)).getItemAtPosition(menuInfo.position);
        }
        switch (menuItem.getItemId()) {
        // Copy action
        case 5:
            copiedFiles.add(selectedFile);
            MessageUtils.displayMessage(this, R.string.action_clipboard_add);
            // pasteActionItem exists only from API 11; older systems show the paste and clear
            // buttons instead.
            if (pasteActionItem != null) {
                pasteActionItem.setVisible(true);
            } else {
                getMa().getActionButton(ActionItemRegistry.PASTE_ID).setVisibility(View.VISIBLE);
                getMa().getActionButton(ActionItemRegistry.CLEAR_ID).setVisibility(View.VISIBLE);
            }

            return true;
        // Cut action
        case 6:
            cutFiles.add(selectedFile);
            MessageUtils.displayMessage(this, R.string.action_clipboard_add);
            if (pasteActionItem != null) {
                pasteActionItem.setVisible(true);
            } else {
                getMa().getActionButton(ActionItemRegistry.PASTE_ID).setVisibility(View.VISIBLE);
                getMa().getActionButton(ActionItemRegistry.CLEAR_ID).setVisibility(View.VISIBLE);
            }
            return true;
        // rename menu item selected
        case 3:
            // Dialogs 3 and 2 use the selectedFile set just above.
            showDialog(DIALOG_RENAME);
            return true;
        // delete menu item selected
        case 4:
            showDialog(DIALOG_DELETE);
            return true;
        // Open action
        case 1:
            ActionUtils.openDocument(this, selectedFile);
            return true;
        // Open with action
        case 2:
            ActionUtils.openWithDocument(this, selectedFile);
            return true;
        // Share action
        case 0:
            ActionUtils.shareFileInAssociatedApp(this, selectedFile);
            return true;
        // Properties
        case 8:
            Intent intent = new Intent(this, FilePropertiesActivity.class);
            intent.putExtra("file", selectedFile.getPath());
            startActivity(intent);
            return true;
        // Shortcut
        case 7:
            FeActionUtils.setupShortcut(this, selectedFile, true);
            return true;
        // default action
        default:
            return super.onContextItemSelected(menuItem);
        }
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // In two panes, search results go in the details pane, which is made visible first. In
            // one pane a search fragment replaces the list on the back stack.
            if (findViewById(R.id.details) != null) {
                if (findViewById(R.id.details_layout).getVisibility() == View.GONE) {
                    findViewById(R.id.details_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.extra_layout).setVisibility(View.GONE);
                }
                fragmentManager.replaceFragment(this, R.id.details, "FileExplorerSearchFragment", true);
            } else {
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.replace(R.id.titles, new FileExplorerSearchFragment(), FileExplorerSearchFragment.FRAG_TAG);
                trans.addToBackStack(null);
                trans.commit();
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        // The app records the current folder before the search starts, so the search runs in it.
        getFeApp().setSearchFolder(currentDir);
        startSearch("", false, appData, false);
        return true;
    }

    @Override
    public void OnFileSearchSelected(File file, View view) {
        // A folder becomes the current folder and a file opens its parent. An entry that is
        // neither leaves currentDir as it was.
        if (file.isDirectory()) {
            currentDir = file;
        } else if (file.isFile()) {
            currentDir = file.getParentFile();
        }
        parent = currentDir.getParentFile();
        forceRefresh(currentDir);
        // One pane: the results give the list its place back, after the folder is set, as the
        // list reports its own folder when it comes back.
        if (findViewById(R.id.details) == null) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
