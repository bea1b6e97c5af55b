/*
 * Deletes a list of entries on a background thread while a spinner dialog shows the path being
 * removed, then asks the media scanner to rescan each listed entry. The status field is shared by
 * the dialog's cancel listener on the UI thread and the worker loop, which checks it before each
 * entry. Folders go through recursiveDelete, which publishes progress for each child.
 */
package atcc.content.center.common.system;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import atcc.content.center.common.utils.MessageUtils;

import java.io.File;
import java.util.List;

/**
 * Deletes a list of files and folders, showing a cancelable progress dialog.
 */
public class DeleteFilesTask extends AsyncTask<String, Integer, Boolean> {
	
	private final Activity activity;
	
	public static final int DELETE_PROGRESS = 0;
	public static final int CANCELLED = 3;
	public static final int PAUSED = 1;
	public static final int COMPLETE = 2;
	public static final int ERROR = 4;
	/**
	 * Indexed by the status codes above, e.g. STATUSES[CANCELLED] is "Cancelled".
	 */
	public static final String STATUSES[] = { "Downloading", "Paused", "Complete", "Cancelled", "Error" };
	private ProgressDialog progressDialog;
	
	private List<File> listingFiles;
	
	/**
	 * Volatile so the worker thread sees the CANCELLED value written by the dialog listener.
	 */
	private volatile int status;
	private File folder;
	private static final int MAX_BUFFER_SIZE = 1024;
	/**
	 * Static, so it is shared by every instance; holds the entry recursiveDelete is about to
	 * delete, for onProgressUpdate to show.
	 */
	private static File tmpFile;
	private boolean refreshView = true;

	public DeleteFilesTask(Activity context, List<File> ceFiles, File folder) {
		this.activity = context;
		this.folder = folder;
		this.listingFiles = ceFiles;
	}
	
	public DeleteFilesTask(Activity context, List<File> add) {
		this.activity = context;
		this.listingFiles = add;
		refreshView = false;
	}

	@Override
	protected void onPreExecute() {
		status = DELETE_PROGRESS;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) interrupts the worker and makes AsyncTask call onCancelled instead
				// of onPostExecute; the status change stops the loops at their next check.
				DeleteFilesTask.this.cancel(true);
				synchronized (DeleteFilesTask.this) {
					status = CANCELLED;
				}
				dialog.dismiss();
			}
		});
		progressDialog.setCancelable(true);
		progressDialog.setTitle(activity.getText(R.string.delete));
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		
		try {
			
			for (File file : listingFiles) {
				// Cancelling returns true and leaves the entries not yet reached in place.
				if (status == CANCELLED) {
					return true;
				}
				synchronized (this) {
					if (status != CANCELLED) {
						status = DELETE_PROGRESS;
					}
				}
				if(file.exists()) {
					if(file.isDirectory()) {
						if (!recursiveDelete(file)) {
							return false;
						}
					} else {
						// A failed plain-file delete is not reported; only folder failures make
						// the task return false.
						file.delete();
					}
				}
			}
			
		    return true;
		} catch (Exception e) {
		    e.printStackTrace();

		    return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean statut) {
		try {
			// The broadcasts ask the media scanner to rescan each deleted entry so it drops out of
			// listings. If anything here throws, the catch shows an error and finishes the
			// activity.
			if(statut) {
				//ACTUALIZE DOCUMENTS LIST
			    for (File deleted : listingFiles) {
			        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
			                Uri.fromFile(deleted)));
			    }
			    
			    progressDialog.dismiss();
			    if (status != CANCELLED) {
					MessageUtils.displayMessage(activity, R.string.operation_done);
				} else {
					MessageUtils.displayMessage(activity, R.string.cancel_confirmed);
				}
			} else {
				MessageUtils.displayMessage(activity, R.string.generic_error);
				progressDialog.dismiss();
			}
		 } catch (Exception e) {
			 MessageUtils.displayMessage(activity, R.string.generic_error);
			 activity.finish();
			 progressDialog.dismiss();
		 }
	}
	
	@Override
	protected void onCancelled() {
		status = CANCELLED;
		progressDialog.dismiss();
		MessageUtils.displayMessage(activity, R.string.cancel_confirmed);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// tmpFile is set just before stateChanged publishes, so it is non-null here.
		progressDialog.setMessage(tmpFile.getPath());
	}
	
	private void stateChanged() {
		publishProgress(DELETE_PROGRESS);
	}
	
	/**
	 * Depth first: for a folder A holding b and a subfolder d with e, it deletes b, then e, then
	 * d, then A. It returns false at the first delete that fails and true on cancel, which can
	 * leave A partly emptied.
	 */
	private boolean recursiveDelete(File file) {
		// listFiles returns null if the path is not a readable directory; the loop is then skipped
		// and only the entry itself is deleted.
		File[] files = file.listFiles();
        if (files != null) {
            for (int x = 0; x < files.length; x++) {
            	if (status == CANCELLED) {
                    return true;
                }
            	tmpFile = files[x];
        		stateChanged();
                File childFile = files[x];
                if (childFile.isDirectory()) {
                    if (!recursiveDelete(childFile)) {
                        return false;
                    }
                } else {
                    if (!childFile.delete()) {
                        return false;
                    }
                }
            }
        }

        if (!file.delete()) {
            return false;
        }
        return true;
	}
}
