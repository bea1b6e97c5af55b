package atcc.content.center.alfresco.workflow;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.view.ViewPager;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericFragmentActivity;

/**
 * Loader Class for the detail view of the workflow
 * (Graphic workflow and properties)
 *
 */
public class WorkflowViewerLoader extends AsyncTaskLoader<WorkflowItem> {

	/**
	 * Last delivered result, redelivered by onStartLoading instead of loading again.
	 */
	WorkflowItem mApps;
	private boolean refresh = false;
	private boolean noConnexion = false;
	
	private Activity context;
	private final AlfrescoRepository repository;
	
    /**
     * Constructor for the workflow viewer loader
     * 
     * @param context
     */
    public WorkflowViewerLoader(Activity context, AlfrescoRepository repository) {
        super(context);
        this.context = context;
        this.repository = repository;
    }

    /**
	 * This is where the bulk of our work is done. This function is called in
	 * a background thread and should generate a new set of data to be 
	 * published by the loader.
	 */
    @Override
    public WorkflowItem loadInBackground() {
    	
    	// Returns the item already held by the repository; this class makes no request of its own.
    	return repository.getWorkflowItem();
    }

    /**
     * Runs on the UI thread
     */
    @Override
    public void deliverResult(WorkflowItem data) {
        // A result that arrives after reset is released. onReleaseResources does nothing, so this
        // only matters if it is overridden.
        if (isReset()) {
            if (data != null) {
                onReleaseResources(data);
            }
        }
        WorkflowItem oldApps = mApps;
        mApps = data;

        // Only a started loader delivers. The pager adapter is set before the callbacks are
        // called.
        if (isStarted()) {
            // Set the adapter
            FragmentManager fm = ((GenericFragmentActivity)context).getSupportFragmentManager();
            // Layouts without a pager are skipped. Each delivery sets a new adapter, so the pages
            // are rebuilt.
            if ((ViewPager) context.findViewById(R.id.pager) != null) {
                ((ViewPager) context.findViewById(R.id.pager)).setAdapter(new WorkflowViewerPagerAdapter(context, fm));
                ((ViewPager) context.findViewById(R.id.pager)).getAdapter().notifyDataSetChanged();
            }
            super.deliverResult(data);
        }

        // At this point we can release the resources associated with
        // 'oldApps' if needed; now that the new result is delivered we
        // know that it is no longer in use.
        if (oldApps != null) {
            onReleaseResources(oldApps);
        }
    }

    /**
     * Starts an asynchronous load of the workflow data. When the result 
     * is ready the callbacks will be called on the UI thread. If a previous
     * load has been completed and is still valid the result may be passed to
     * the callbacks immediately.
     *
     * Must be called from the UI thread
     */
    @Override
    protected void onStartLoading() {
        // A cached result is delivered at once; forceLoad runs only when nothing has been loaded
        // yet.
        if (mApps != null) {
            deliverResult(mApps);
        } else {
        	forceLoad();
        }
    }

    /**
     * Must be called from the UI thread
     */
    protected void onReleaseResources(WorkflowItem apps) {
        // Nothing to do
    }
  

}
