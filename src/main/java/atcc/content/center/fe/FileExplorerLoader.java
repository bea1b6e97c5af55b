package atcc.content.center.fe;

import alfresco.content.center.lite.R;

import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.mimetype.MimetypeUtils;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.fe.utils.comparator.DirAlphaComparator;
import atcc.content.center.fe.utils.comparator.DirDateComparator;
import atcc.content.center.fe.utils.comparator.DirSizeComparator;
import atcc.content.center.fe.utils.comparator.DirTypeComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the content of a directory, filtered and sorted according to the
 * current preferences, and records whether it contains image files.
 */
public class FileExplorerLoader extends AsyncTaskLoader<List<File>> {

	private final static String TAG = "FileExplorerLoader";
	private File file;
	/**
	 * Provides the activity state and sort settings, and receives the image flag.
	 */
	private GenericListFragmentActivity context;

	public FileExplorerLoader(GenericListFragmentActivity context, File file) {
		super(context);
		this.context = context;
		this.file = file;
	}

	/**
	 * The last delivered result, kept so onStartLoading can hand it back without reading the disk
	 * again.
	 */
	List<File> mApps;

	@Override
	public List<File> loadInBackground() {

		ArrayList<File> fileList = new ArrayList<File>();
		boolean hasImage = false;

		if (file.isDirectory()) {
			try {
				File[] childs = file.listFiles();
				// listFiles() returns null when the directory cannot be read; hasImageFile is then
				// left unchanged.
				if (childs != null) {
					for (File child : childs) {
						// Image detection stops once one image is found, but every child is still
						// considered for listing. Hidden files and, in state 3, plain files also
						// count here even though they are not listed.
						if (!hasImage && child.isFile() && child.canRead()) {
							String ext = MimetypeUtils.getExtension(child.getName()).toLowerCase();
							if (MimetypeUtils.getImageExtensionMap().containsKey(ext)) {
								hasImage = true;
							}
						}

						// in activity state 3 only directories are listed
						if (context.getActivityState() != 3 || !child.isFile()) {
							if (PreferenceRegistry.getFileExplorerPreferences(context).isShowHiddenFile()) {
								fileList.add(child);
							} else {
								// Both tests are used, so dot-files are hidden even where
								// isHidden() does not report them.
								if (!(child.isHidden() || child.getName().startsWith("."))) {
									fileList.add(child);
								}
							}
						}
					}

					// This runs on the loader's background thread.
					context.setHasImageFile(hasImage);
				} else {
					Log.w(TAG, "Cannot list " + file);
				}

			} catch (Exception e) {
				Log.w(TAG, e);
			}
		}

		// Sorting also runs on the empty list of a non-directory. With the default case the order
		// is whatever listFiles returned, which is unspecified.
		boolean direction = context.isSortOrder();
		switch (context.getDefaultSort()) {
		case R.string.action_sorting_name:
			Collections.sort(fileList, new DirAlphaComparator(direction));
			break;
		case R.string.action_sorting_size:
			Collections.sort(fileList, new DirSizeComparator(direction));
			break;
		case R.string.action_sorting_date:
			Collections.sort(fileList, new DirDateComparator(direction));
			break;
		case R.string.action_sorting_type:
			Collections.sort(fileList, new DirTypeComparator(direction));
			break;
		default:
			break;
		}
		return fileList;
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
		// A cached result is handed back at once; only the first start reads the directory.
		if (mApps != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(mApps);
		} else {
			forceLoad();
		}
	}

	/**
	 * Helper function to take care of releasing resources associated with an
	 * actively loaded data set.
	 */
	protected void onReleaseResources(List<File> apps) {
		// For a simple List<> there is nothing to do. For something
		// like a Cursor, we would close it here.
	}

}
