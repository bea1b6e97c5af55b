package atcc.content.center.fe.asynctask;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.File;

/**
 * Asynctask to compute the size and the content count of a folder
 * 
 */
public class FolderUsageTask extends AsyncTask<String, Long, Boolean>
{

    public final static int COPY_PROGRESS = 0;

    public final static int PAUSED = 1;

    public final static int COMPLETE = 2;

    public final static int CANCELLED = 3;

    public final static int ERROR = 4;

    public final static String[] STATUSES =
        { "Downloading", "Paused", "Complete", "Cancelled", "Error" };

    /**
     * Returned in place of real counts when the task is cancelled; the shown code never writes to
     * it.
     */
    private static long[] sdStatut = new long[3];

    /** activity running this task */
    private final Activity activity;

    private File folder;

    private TextView editSize, editContent;

    private int status;

    /**
     * Running totals for {size, folders, files}, added to by statuts and copied into each
     * progress update by stateChanged.
     */
    private long tempStatut[] = new long[3];

    /**
     * Constructor of the task
     * 
     * @param activity
     *            activity running this task
     * @param editSize
     *            view displaying the size of the folder
     * @param editContent
     *            view displaying the number of folders and files
     * @param folder
     *            folder to analyse
     */
    public FolderUsageTask(Activity activity, TextView editSize,
        TextView editContent, File folder)
    {
        this.activity = activity;
        this.folder = folder;
        this.editSize = editSize;
        this.editContent = editContent;
    }

    /**
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute()
    {
        this.status = COPY_PROGRESS;
    }

    /**
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected Boolean doInBackground(String... params)
    {

        try
        {
            // Replaces the running totals with the root folder's own result, which onPostExecute
            // then shows.
            tempStatut = statuts(folder);
        }
        catch (Exception fle)
        {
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

                // Update UI
                editSize
                    .setText(StorageUtils
                        .convertAndFormatSize(activity, tempStatut[0]));
                editContent.setText(new StringBuilder()
                    .append(tempStatut[1])
                    .append(" ")
                    .append(activity.getText(R.string.type_folder))
                    .append(" | ")
                    .append(tempStatut[2])
                    .append(" ")
                    .append(activity.getText(R.string.type_file)).toString());

            }
            else
            {
                MessageUtils.displayMessage(activity, R.string.generic_error);
            }
        }
        catch (Exception e)
        {
            MessageUtils.displayMessage(activity, R.string.generic_error);
        }

    }

    @Override
    protected void onCancelled()
    {
        // statuts polls isCancelled(), so a cancel ends the walk at the next entry.
        status = CANCELLED;
    }

    /**
     * @see android.os.AsyncTask#onProgressUpdate(Progress[])
     */
    @Override
    protected void onProgressUpdate(Long... values)
    {
        super.onProgressUpdate(values);
        editSize.setText(StorageUtils.convertAndFormatSize(activity,
            values[0]));
        editContent
            .setText(new StringBuilder()
                .append(values[1])
                .append(" ")
                .append(activity.getText(R.string.type_folder))
                .append(" | ")
                .append(values[2])
                .append(" ")
                .append(activity.getText(R.string.type_file)).toString());

    }

    // This is called each time we change states
    private void stateChanged()
    {
        // Passes a snapshot of the running totals to onProgressUpdate.
        publishProgress(tempStatut[0], tempStatut[1], tempStatut[2]);
    }

    // Returns {total size, number of folders, number of files} of the directory
    private long[] statuts(File file)
    {
        if (!file.exists())
        {
            // doInBackground catches this and returns false, which shows the generic error.
            throw new IllegalArgumentException(file + " does not exist");
        }
        if (isCancelled())
        {
            return sdStatut;
        }
        long tStatut[] = new long[3];
        long s = 0l;
        long f = 0l;
        long d = 0l;

        // For a plain file or an unreadable root folder this is null and the loop throws;
        // doInBackground turns that into false. An unreadable subfolder counts as empty.
        File[] files = file.listFiles();
        if (files == null && file != folder)
        {
            files = new File[0];
        }
        for (int i = 0; i < files.length; i++)
        {
            if (isCancelled())
            {
                return sdStatut;
            }
            // Reuses the parameter as the loop variable.
            file = files[i];
            if (file.isDirectory())
            {
                long t1Statut[] = statuts(file);
                s = s + t1Statut[0];
                f = f + t1Statut[1];
                d = d + t1Statut[2];
                // A subfolder counts once itself plus everything under it. A folder holding one
                // subfolder with files of 10 and 20 bytes gives {30, 1, 2}.
                f = f + 1;
                tempStatut[1] = tempStatut[1] + 1;
            }
            else
            {
                s = s + file.length();
                d = d + 1;
                tempStatut[0] = tempStatut[0] + file.length();
                tempStatut[2] = tempStatut[2] + 1;
            }
        }
        tStatut[0] = s;
        tStatut[1] = f;
        tStatut[2] = d;

        // Each entry adds only itself to the running totals above so that progress updates can
        // show partial counts.

        // Publishes once per directory, after its whole subtree has been counted.
        stateChanged();
        return tStatut;
    }
}
