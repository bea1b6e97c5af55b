package atcc.content.center.fe;

import alfresco.content.center.lite.R;

import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.manager.StateManager;

import java.io.File;
import java.util.ArrayList;

/**
 * The generic FileExplorer activity.
 * 
 * 
 */
public abstract class GenericFileExplorerActivity extends
		GenericListFragmentActivity {

	
	/**
	 * FileExplorerFragment
	 */
	protected FileExplorerFragment f;

	/**
	 * The selected file.
	 */
	protected File selectedFile;

	/**
	 * The current directory displayed to the user.
	 */
	protected File currentDir;

	protected File menuFile;

	/**
	 * The parent of the current directory.
	 */
	protected File parent;

	/**
	 * The View with the folder path.
	 */
	protected ViewGroup tracks;

	/**
	 * The list of selected files.
	 */
	protected ArrayList<File> selectionFiles = new ArrayList<File>();

	/**
	 * Files to be copied.
	 */
	protected ArrayList<File> copiedFiles = new ArrayList<File>();

	/**
	 * Files to be cut.
	 */
	protected ArrayList<File> cutFiles = new ArrayList<File>();

	/**
	 * Initializes the 4 sorting criterias with translated labels.
	 */
	@Override
	protected void initSorting() {
		if (activityState != StateManager.SHOW_CLIPBOARD) {

			// sorting and sortingValueLabel are filled in the same order, so an index in one
			// matches the other.
			sorting.add(R.string.action_sorting_name);
			sorting.add(R.string.action_sorting_size);
			sorting.add(R.string.action_sorting_date);
			sorting.add(R.string.action_sorting_type);

			sortingValueLabel.add(getText(R.string.action_sorting_name)
					.toString());
			sortingValueLabel.add(getText(R.string.action_sorting_size)
					.toString());
			sortingValueLabel.add(getText(R.string.action_sorting_date)
					.toString());
			sortingValueLabel.add(getText(R.string.action_sorting_type)
					.toString());
		}
	}

	/**
	 * Ask the fragment to reload.
	 */
	@Override
	protected void reload() {
		FragmentManager fm = getSupportFragmentManager();
		// The lookup tag must match the one the fragment was added with. Nothing is done if the
		// fragment is absent.
		f = (FileExplorerFragment) fm
				.findFragmentByTag("FileExplorerFragment");
		if (f != null) {
			f.getLoaderManager().restartLoader(0, null, f);
		}

	}

	@Override
	protected void refresh() {
		reload();
	}

	/**
	 * Retrieve the current directory and the parent directory from the fragment
	 */
	protected void getCurrentDirFromFragment() {
		FragmentManager fm = getSupportFragmentManager();
		f = (FileExplorerFragment) fm
				.findFragmentByTag("FileExplorerFragment");
		// Unlike reload, this expects the fragment to be present.
		this.parent = f.getParent();
		this.currentDir = f.getCurrentDir();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key counts, so holding back does not climb several
		// levels.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			// In single pane with shortcuts showing, back returns to the previous fragment instead
			// of going up.
			if (findViewById(R.id.details) == null
					&& getSupportFragmentManager().findFragmentById(R.id.titles) instanceof FileExplorerShortcutFragment) {
				getSupportFragmentManager().popBackStack();
			} else {
				goUp(true);
			}

			// Consumed, so super never finishes the activity on back.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Go to the current folder parent.
	 * 
	 * @param exit true if the activity should be finished when the current folder has no parent
	 */
	protected void goUp(boolean exit) {
		FragmentManager fm = getSupportFragmentManager();
		f = (FileExplorerFragment) fm
				.findFragmentByTag("FileExplorerFragment");
		if (f == null) {
			finish();
		} else {
			parent = f.getParent();
			currentDir = f.getCurrentDir();
			// The app's internal files folder is treated as the top level.
			if (currentDir.equals(getFilesDir())) {
				finish();
			} else if (parent != null) {
				// For example, /sdcard/Docs becomes /sdcard with parent /. From /mnt, you get /
				// with a null parent.
				currentDir = new File(currentDir.getParent());
				if (currentDir.getParent() != null)
					parent = new File(currentDir.getParent());
				else
					parent = null;

				f.setParent(parent);
				f.setCurrentDir(currentDir);
				reload();
			} else {
				// At the root with exit false, nothing happens.
				if (exit) {
					finish();
				}
			}
		}
	}

	public File getCurrentDir() {
		return currentDir;
	}

	public ArrayList<File> getSelectionFiles() {
		return selectionFiles;
	}

	public void setSelectedFile(File selectedFile) {
		this.selectedFile = selectedFile;

	}

	public File getSelectedFile() {
		return selectedFile;
	}

	public void actionSearch(View v) {
		onSearchRequested();
	}

	/**
	 * Refresh the application by indicating the current folder.
	 * 
	 * @param file
	 */
	public void forceRefresh(File file) {

		FragmentManager fm = getSupportFragmentManager();
		f = (FileExplorerFragment) fm
				.findFragmentByTag("FileExplorerFragment");
		// getParentFile is null at the root, which goUp reads as having no parent.
		f.setCurrentDir(file);
		f.setParent(file.getParentFile());
		reload();

	}

}
