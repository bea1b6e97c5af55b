/*
 * Dialog-styled activity that hosts FileExplorerFragment so the user can browse folders and pick
 * an item; what picking means depends on activityState. The fragment is loaded into R.id.titles,
 * and the breadcrumb in tracks is rebuilt each time the fragment finishes a load. A tap on a
 * folder restarts loader 0 with that folder. A long press opens a context menu whose confirmation
 * dialog, depending on the state, creates a shortcut, returns the path as the intent action or
 * returns a file URI as data, then finishes.
 */
package atcc.content.center.fe;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import atcc.content.center.common.manager.StateManager;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.PathGenerator;
import atcc.content.center.fe.fragment.FileExplorerFragmentManager;
import atcc.content.center.fe.utils.FeActionUtils;

import java.io.File;

public class FileExplorerPickActivity extends GenericFileExplorerActivity implements
		FileExplorerFragment.OnFileExplorerFragmentListener {

	private FileExplorerFragment fileExplorerFragment;
	private FileExplorerFragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme and the window feature are set before super.onCreate and setContentView,
		// because Android requires window features to be requested before content is added.
		initState();
		// set the FE theme
		setTheme(R.style.ACC_Dialog_Theme);
		initSorting();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_pick);

		// set the window size
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Stretches the dialog window to the full screen height.
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		fragmentManager = new FileExplorerFragmentManager();

		// tracks must exist before the fragment loads, since OnFileExplorerLoadFinished writes the
		// breadcrumb into it.
		tracks = addTracks();
		// load the fragments on the right location
		fragmentManager.loadFragment(this, R.id.titles, FileExplorerFragment.FRAG_TAG);

		MessageUtils.displayMessage(this, R.string.fe_longpressed);

	}

	/*
	 * Implements FileExplorerFragment.OnFileExplorerFragmentListener
	 */

	@Override
	public void OnFileExplorerLoadFinished(File currentDir) {
		getCurrentDirFromFragment();
		// The breadcrumb is built from the directory the loader just listed.
		PathGenerator path = new PathGenerator(this, currentDir.getPath());
		path.generatePath(tracks);
		((HorizontalScrollView) tracks.getParent()).smoothScrollTo(1000, 0);
	}

	@Override
	public void OnFileExplorerSelected(File selectedFile, View item) {
		// A tap on a readable plain file does nothing; files are chosen through the long-press
		// context menu, which the message at start-up points to.
		if (selectedFile == null || !selectedFile.canRead()) {
			MessageUtils.displayMessage(this, R.string.no_permission);
		} else {
			if (selectedFile.isDirectory()) {
				fileExplorerFragment = (FileExplorerFragment) getSupportFragmentManager().findFragmentByTag(
						FileExplorerFragment.FRAG_TAG);
				Bundle args = new Bundle();
				args.putSerializable("File", selectedFile);
				// restartLoader drops the old loader and calls the fragment's onCreateLoader with
				// these args, which sets the fragment's currentDir and parent before listing.
				fileExplorerFragment.getLoaderManager().restartLoader(0, args, fileExplorerFragment);
				currentDir = selectedFile;

			}
		}
	}

	/*
	 * Custom Action
	 */

	/*
	 * Go home
	 */
	public void actionGoHome(View v) {
		fileExplorerFragment = (FileExplorerFragment) getSupportFragmentManager().findFragmentByTag(
				FileExplorerFragment.FRAG_TAG);
		// The home folder comes from the file explorer preferences, the same fallback the fragment
		// uses on first start.
		fileExplorerFragment.setCurrentDir(new File(PreferenceRegistry.getFileExplorerPreferences(this).getFolderHome()));
		reload();
	}

	/*
	 * Action de tri
	 */
	public void actionSort(View v) {
		showDialog(DIALOG_ORDER);
	}

	/*
	 * Action de changement de style d'affichage
	 */
	public void actionChangeChooserView(View v) {
		changeChooserView(v, null, false);
		reload();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The base class gets the first chance at the item; only HOME_ID is handled here, and
		// anything else returns false.
		if (super.onOptionsItemSelected(item)) {
			return true;
		}

		switch (item.getItemId()) {

		case ActionItemRegistry.HOME_ID:
			actionGoHome(null);
			return true;
		default:
			return false;
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		// Create the current visibility view of the selected element
		ListView listView = (ListView) findViewById(android.R.id.list);
		GridView gridView = (GridView) findViewById(R.id.gridview);

		// Any exception in the block below is swallowed, so the header may show without a
		// confirmation dialog.
		super.onCreateContextMenu(menu, v, menuInfo);

		try {
			menu.setHeaderIcon(android.R.drawable.ic_menu_more);
			menu.setHeaderTitle(getString(R.string.file_option));

			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			// Reset first so an item from an earlier menu is never confirmed. The item is taken
			// from whichever of the two views is visible, at the position from
			// AdapterContextMenuInfo.
			menuFile = null;
			if (listView.getVisibility() == View.VISIBLE) {
				menuFile = (File) listView.getItemAtPosition(info.position);
			} else if (gridView.getVisibility() == View.VISIBLE) {
				GridView gv = (GridView) findViewById(R.id.gridview);
				menuFile = (File) gv.getItemAtPosition(info.position);
			}

			// Shortcut mode accepts any item, whether file or folder.
			if (activityState == StateManager.IS_MAKING_SHORTCUT) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.shortcut)
						.setMessage(getText(R.string.validate_item) + " " + menuFile.getName())
						.setCancelable(false)
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								FeActionUtils.setupShortcut(FileExplorerPickActivity.this, menuFile, false);
							}
						}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).create().show();

			} else if (activityState == StateManager.IS_CHOOSE_DIRECTORY) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.folder_chooser)
						.setMessage(getText(R.string.validate_item) + " " + menuFile.getName())
						.setCancelable(false)
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The chosen path goes back in the result intent's action string,
								// not in its data.
								setResult(RESULT_OK, new Intent().setAction(menuFile.getPath()));
								finish();
							}
						}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).create().show();
			} else if (activityState == StateManager.IS_PICK_FILE) {
				// Only plain files get a dialog; a long press on a folder in this mode ends after
				// the header is set.
				if (menuFile.isFile()) {
					new AlertDialog.Builder(this)
							.setTitle(R.string.file_chooser)
							.setMessage(getText(R.string.validate_item) + " " + menuFile.getName())
							.setCancelable(false)
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									setResult(RESULT_OK, new Intent().setAction(menuFile.getPath()));
									finish();
								}
							}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							}).create().show();
				}

			} else if (activityState == StateManager.GET_CONTENT) {
				if (menuFile.isFile()) {
					new AlertDialog.Builder(this)
							.setTitle(R.string.file_chooser)
							.setMessage(getText(R.string.validate_item) + " " + menuFile.getName())
							.setCancelable(false)
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									Intent intent = new Intent();
									// Content requests get a file URI as the intent data, which is
									// where a caller of ACTION_GET_CONTENT reads the result.
									intent.setData(Uri.fromFile(menuFile));
									setResult(RESULT_OK, intent);
									finish();

								}
							}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							}).create().show();
				}
			}

		} catch (Exception e) {
			// Do nothing
		}
	}

}
