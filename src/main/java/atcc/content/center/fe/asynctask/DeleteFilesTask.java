/*
 * Deletes a list of files and folders on an AsyncTask worker thread while a cancellable spinner
 * dialog is shown, then reports the outcome and may refresh the file explorer view. onPreExecute
 * shows the dialog, doInBackground walks the list deleting plain files directly and folders
 * through recursiveDelete, and onPostExecute or onCancelled dismisses the dialog and shows a
 * message. recursiveDelete stores each child in tmpFile and publishes progress so the dialog shows
 * that path. The volatile status field is written by the dialog's cancel listener on the UI thread
 * and polled by the loops on the worker thread.
 */
package atcc.content.center.fe.asynctask;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.fe.FileExplorerActivity;

import java.io.File;
import java.util.List;

/**
 * Asynctask to delete a list of files and folders
 * 
 */
public class DeleteFilesTask extends AsyncTask<String, Integer, Boolean>
{

    /**
     * Static, so it is shared by every instance; written on the worker thread just before each
     * publishProgress and read on the UI thread in onProgressUpdate.
     */
    private static File tmpFile;

    public final static int DELETE_PROGRESS = 0;

    public final static int PAUSED = 1;

    public final static int COMPLETE = 2;

    public final static int CANCELLED = 3;

    public final static int ERROR = 4;

    public final static String[] STATUSES =
        {"Downloading", "Paused", "Complete", "Cancelled", "Error"};

    /** Maximum size in byte of a buffer */
    private static final int MAX_BUFFER_SIZE = 1024;

    /** activity running this task */
    private final Activity activity;

    private File folder;

    private List<File> listingFiles;

    private ProgressDialog progressDialog;

    /**
     * Starts true and only the two-argument constructor clears it, so only tasks built with a
     * folder call forceRefresh after a successful run.
     */
    private boolean refreshView = true;

    /**
     * Volatile so that CANCELLED, set on the UI thread, is seen by the checks inside the worker
     * loops.
     */
    private volatile int status;

    /**
     * Constructor of the task
     * 
     * @param context
     *            activity creating this task
     * @param add
     *            files to delete
     */
    public DeleteFilesTask(Activity context, List<File> add)
    {
        this.activity = context;
        this.listingFiles = add;
        this.refreshView = false;
    }

    public DeleteFilesTask(Activity activity, List<File> listingFiles,
        File folder)
    {
        this.activity = activity;
        this.folder = folder;
        this.listingFiles = listingFiles;
    }

    /**
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute()
    {
        this.status = DELETE_PROGRESS;

        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Handle cancel button
        progressDialog.setOnCancelListener(new OnCancelListener()
        {

            public void onCancel(DialogInterface dialog)
            {
                // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute; setting
                // status also makes both loops stop at their next check.
                cancel(true);
                status = CANCELLED;
                dialog.dismiss();
            }
        });
        progressDialog.setCancelable(true);
        progressDialog.setTitle(activity.getText(R.string.delete));
        progressDialog.setIndeterminate(true);
        progressDialog.show();

    }

    /**
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected Boolean doInBackground(String... params)
    {

        try
        {
            for (File file : listingFiles)
            {
                if (status == CANCELLED)
                {
                    // Items already deleted stay deleted and the rest of the list is left in
                    // place.
                    return true;
                }

                else if (status != CANCELLED)
                {
                    status = DELETE_PROGRESS;
                }
                // An entry that no longer exists is skipped rather than counted as a failure.
                if (file.exists())
                {
                    if (file.isDirectory())
                    {
                        if (!recursiveDelete(file))
                        {
                            // The walk stops at the first failed delete and nothing removed before
                            // it is restored.
                            return false;
                        }
                    }
                    else
                    {
                        if (!file.delete())
                        {
                            return false;
                        }
                    }
                }
            }
        }
        catch (Exception fle)
        {
            // Any exception from the file calls ends the task with false, so onPostExecute shows
            // the generic error.
            fle.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Boolean statut)
    {
        try
        {

            if (statut)
            {

                // Force the refresh of Android Media. From API 19 the system keeps this
                // broadcast to itself.
                if (android.os.Build.VERSION.SDK_INT < 19)
                {
                    activity
                        .sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
                            .parse("file://"
                                + Environment.getExternalStorageDirectory())));
                }

                // Tell the user that the deletion is over
                progressDialog.dismiss();
                if (status != CANCELLED)
                {
                    MessageUtils.displayMessage(activity,
                        R.string.operation_done);
                }
                else
                {
                    MessageUtils.displayMessage(activity,
                        R.string.cancel_confirmed);
                }
                // Refresh view
                if (refreshView && activity instanceof FileExplorerActivity)
                {
                    ((FileExplorerActivity) activity).forceRefresh();
                }

            }
            else
            {
                MessageUtils.displayMessage(activity, R.string.generic_error);
                progressDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            MessageUtils.displayMessage(activity, R.string.generic_error);
            // On an exception while reporting, the hosting activity is finished as well as the
            // dialog dismissed.
            activity.finish();
            progressDialog.dismiss();

        }

    }

    @Override
    protected void onCancelled()
    {
        // Refreshes whenever the activity is a FileExplorerActivity, whatever refreshView holds.
        status = CANCELLED;
        progressDialog.dismiss();
        MessageUtils.displayMessage(activity, R.string.cancel_confirmed);
        // Refresh view
        if (activity instanceof FileExplorerActivity)
        {
            ((FileExplorerActivity) activity).forceRefresh();
        }
    }

    /**
     * @see android.os.AsyncTask#onProgressUpdate(Progress[])
     */
    @Override
    protected void onProgressUpdate(Integer... values)
    {
        super.onProgressUpdate(values);
        // tmpFile is only set inside recursiveDelete, so messages show entries inside folders;
        // top-level plain files never produce an update.
        progressDialog.setMessage(tmpFile.getPath());
    }

    // This is called each time we change states
    private void stateChanged()
    {
        // The value passed is not read by onProgressUpdate; the shown path comes from tmpFile.
        publishProgress(DELETE_PROGRESS);
    }

    /**
     * Deletes a folder depth first and returns true when the folder itself was deleted or when a
     * cancel stopped the walk, false as soon as any delete fails.
     */
    private boolean recursiveDelete(File file)
    {

        File[] files = file.listFiles();
        // listFiles gives null when the path cannot be listed; then only the final delete of the
        // path itself is tried.
        if (files != null)
        {
            for (int x = 0; x < files.length; x++)
            {
                if (status == CANCELLED)
                {
                    // A cancel leaves this folder and its unvisited children in place; the
                    // caller's loop then sees CANCELLED and returns too.
                    return true;
                }
                tmpFile = files[x];
                stateChanged();
                File childFile = files[x];
                if (childFile.isDirectory())
                {
                    if (!recursiveDelete(childFile))
                    {
                        return false;
                    }
                }
                else
                {
                    if (!childFile.delete())
                    {
                        return false;
                    }
                }
            }
        }
        // Children go first because File.delete fails on a non-empty directory; for a/ holding
        // b.txt and c/d.txt the order is b.txt, d.txt, c, then a.
        return file.delete();
    }

}
