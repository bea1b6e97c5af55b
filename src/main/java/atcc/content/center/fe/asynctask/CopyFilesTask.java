package atcc.content.center.fe.asynctask;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.fe.FileExplorerActivity;
import atcc.content.center.fe.utils.FeActionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Pastes the clipboard into a folder: copies what was copied, byte for byte and folders whole,
 * and moves what was cut. A name already taken in the folder gets a unique copy name.
 */
public class CopyFilesTask extends AsyncTask<String, String, Boolean> {

	private final Activity activity;
	private final ArrayList<File> copiedFiles;
	private final ArrayList<File> cutFiles;
	private final File destination;
	private boolean keepActionButtonVisible = false;
	private ProgressDialog progressDialog;

	public CopyFilesTask(Activity activity, ArrayList<File> copiedFiles, ArrayList<File> cutFiles, File destination) {
		this.activity = activity;
		this.copiedFiles = copiedFiles;
		this.cutFiles = cutFiles;
		this.destination = destination;
	}

	/**
	 * Keeps the copied files in the clipboard after the paste, so that the paste action stays.
	 */
	public void keepActionButtonVisible() {
		keepActionButtonVisible = true;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(activity, activity.getText(R.string.paste), "", true);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			for (File file : copiedFiles) {
				copy(file, FeActionUtils.createUniqueCopyName(activity, file.getName(), destination));
			}
			for (File file : cutFiles) {
				// A cut file already moved into the folder before the task started is left as is
				if (file.exists() && !destination.equals(file.getParentFile())) {
					File target = FeActionUtils.createUniqueCopyName(activity, file.getName(), destination);
					if (!file.renameTo(target)) {
						copy(file, target);
						delete(file);
					}
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		progressDialog.setMessage(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean done) {
		progressDialog.dismiss();
		MessageUtils.displayMessage(activity, done ? R.string.operation_done : R.string.generic_error);
		// What was cut now stands in the folder
		cutFiles.clear();
		if (!keepActionButtonVisible) {
			copiedFiles.clear();
		}
		if (activity instanceof FileExplorerActivity) {
			if (!keepActionButtonVisible) {
				((FileExplorerActivity) activity).hidePasteActions();
			}
			((FileExplorerActivity) activity).forceRefresh();
		}
	}

	private void copy(File source, File target) throws IOException {
		if (target == null) {
			throw new IOException("No free name for " + source.getName());
		}
		publishProgress(source.getPath());
		if (source.isDirectory()) {
			if (!target.mkdirs()) {
				throw new IOException("Cannot create " + target);
			}
			File[] children = source.listFiles();
			if (children == null) {
				throw new IOException("Cannot read " + source);
			}
			for (File child : children) {
				copy(child, new File(target, child.getName()));
			}
		} else {
			InputStream in = new FileInputStream(source);
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
	}

	private void delete(File file) throws IOException {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		if (!file.delete()) {
			throw new IOException("Cannot delete " + file);
		}
	}
}
