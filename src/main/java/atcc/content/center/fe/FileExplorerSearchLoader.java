package atcc.content.center.fe;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;


import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This provides searching the files of a given folder path.
 * 
 */
public class FileExplorerSearchLoader extends AsyncTaskLoader<List<File>> {

	/**
	 * Search state. The search only goes on while it is searching.
	 */
	private int status;

	/**
	 * Search is running.
	 */
	public static final int SEARCHING = 0;

	/**
	 * Search is paused.
	 */
	public final static int PAUSED = 1;

	/**
	 * Search is complete.
	 */
	public final static int COMPLETE = 2;

	/**
	 * Search is cancelled.
	 */
	public final static int CANCELLED = 3;

	/**
	 * Search has encountered an error.
	 */
	public final static int ERROR = 4;

	/**
	 * Cancellation message of the searching process.
	 */
	public static final String CANCEL = "Cancellation";

	/**
	 * Tag for logging.
	 */
	private static final String TAG = "FileExplorerSearchLoader";

	/**
	 * The context in which to show messages
	 */
	private Activity context;

	/**
	 * The last delivered result.
	 */
	List<File> mApps;

	private int downloaded;

	/**
	 * Found files
	 */
	private ArrayList<File> findingFiles = new ArrayList<File>(5);

	/**
	 * String to search
	 */
	private String searchName;

	/**
	 * The root folder
	 */
	private File folder;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param folder
	 * @param searchName
	 */
	public FileExplorerSearchLoader(Activity context, File folder,
			String searchName) {
		super(context);
		this.context = context;
		this.searchName = searchName;
		this.folder = folder;
	}

	/**
	 * Perform a recursive search from the root folder.
	 */
	@Override
	public List<File> loadInBackground() {
		// A new list for each run: the loader may run again, and the last list was delivered.
		findingFiles = new ArrayList<File>(5);

		// Any exception ends the search quietly, and whatever was found so far is returned.
		try {
			find(folder);
		} catch (Exception ie) {
		}
		// findingFiles is never cleared, so it still holds matches from any earlier run of this
		// loader.
		return findingFiles;

	}

	/**
	 * Search files.
	 * 
	 * @param f
	 * @throws IOException
	 */
	private void find(File f) throws IOException {

		try {

			// status starts at 0, which is SEARCHING, so a new loader begins searching at once.
			if (status == SEARCHING) {

				if (f.isFile()) {
					checkFile(f);
				} else {
					// listFiles returns null for unreadable folders or on I/O error. Those folders
					// are skipped.
					File[] files = f.listFiles();
					if (files != null) {
						stateChanged();
						for (int i = 0; i < files.length; i++) {
							// Checked before each entry, so a status change stops the scan at the
							// next entry. The CANCEL message keeps the catch below silent.
							if (status != SEARCHING)
								throw new Exception(CANCEL);
							// Folder names are matched too, then searched depth first in listFiles
							// order.
							checkFile(files[i]);
							if (files[i].isDirectory()) {

								find(files[i]);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Each recursion level catches its own exceptions, so a failure inside one subfolder
			// ends only that subfolder's scan.
			if (!CANCEL.equals(e.getMessage())) {
				Log.w(TAG, e);
			}
		}
	}

	/**
	 * Check file
	 * 
	 * @param f
	 */
	private void checkFile(File f) {
		String name = f.getName();
		// Case-sensitive substring match on the name only, not the path.
		if (name.contains(searchName)) {
			findingFiles.add(f);
		}

	}

	/**
	 * Called when there is new data to deliver to the client. The super class
	 * will take care of delivering it; the implementation here just adds a
	 * little more logic.
	 */
	@Override
	public void deliverResult(List<File> apps) {
		if (isReset()) {
			// An async query came in while the loader is stopped. We
			// don't need the result.
			if (apps != null) {
				onReleaseResources(apps);
			}
		}
		List<File> oldApps = mApps;
		mApps = apps;

		// While stopped, the result is only kept in mApps, and onStartLoading delivers it later.
		if (isStarted()) {
			// If the Loader is currently started, we can immediately
			// deliver its results.
			super.deliverResult(apps);
		}

		if (oldApps != null && oldApps != apps) {
			onReleaseResources(oldApps);
		}
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {

		// A cached result is delivered without searching again. forceLoad runs only when there is
		// none.
		if (mApps != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(mApps);
		} else {
			// No result is available yet, start a load.

			forceLoad();
		}
	}

	/**
	 * Helper method for letting the loader know that the data status has
	 * changed.
	 */
	private void stateChanged() {

	}

	/**
	 * Helper function to take care of releasing resources associated with an
	 * actively loaded data set.
	 */
	protected void onReleaseResources(List<File> apps) {
		// For a simple List, there is nothing to do.

	}

}
