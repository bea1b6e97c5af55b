package atcc.content.center.alfresco.workflow;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

/**
 * Fragments Manager for BPM workflow viewer
 *
 */
public class WorkflowViewerFragment extends Fragment 
    implements LoaderManager.LoaderCallbacks<WorkflowItem>{
	
	// Tag for Log
	private static final String TAG = "VIEWER";
	private GenericFragmentActivity activity;
	
	public final static String FRAG_TAG = "WorkflowViewerFragment";
	
	// Views object
	private View layout;
	private View progressBar;

	/**
     * Constructor
     */
    public WorkflowViewerFragment() {
        
    }
	
    /**
     * {@inheritDoc}.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.alf_workflow_task, container, false);
    }
	
    /**
     * {@inheritDoc}.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retain this fragment across configuration changes.
        setRetainInstance(true);
        
    	// Get a reference to the needed view
    	progressBar = getActivity().findViewById(R.id.progressbar);

        // Context activity
        activity = (GenericFragmentActivity) getActivity();

		// Initialize the loader
        LoaderManager lm = getLoaderManager();
		// initLoader creates loader 0 through onCreateLoader if none exists, so getLoader(0) is
		// non-null afterwards.
		lm.initLoader(0, null, this);
		
		// Restart the loader if it exists, otherwise start it
		if (lm.<WorkflowItem>getLoader(0) != null) {
			// restartLoader drops any earlier result of loader 0 and starts a fresh load each time
			// the activity is created.
			lm.restartLoader(0, null, this);
			
		} else {
			lm.getLoader(0).startLoading();
		}    
		
		// Refresh display
    	if (getAlfrescoRepository().getWorkflowItem() != null) {
    		// showContent also requires a workflow task item whose "bpm_description" property is a
    		// CharSequence.
    		showContent(getAlfrescoRepository().getWorkflowItem());
    	} 
    }

    /**
     * Get the active Repository
     * 
     * @return AlfrescoRepository
     */
    public AlfrescoRepository getAlfrescoRepository() {
    	return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
	}
	
    /**
	 * Display the content of the current workflow
	 * 
	 * @param wfItem
	 */
	private void showContent(WorkflowItem wfItem) {
		
		// Refresh properties panel
    	((TextView) getActivity().findViewById(R.id.toptext_workflow)).setText(wfItem.getTitle());
    	((TextView) getActivity().findViewById(R.id.bottomtext_workflow)).setText((CharSequence) getAlfrescoRepository().getWorkflowTaskItem().getProperties().get("bpm_description"));
    	
	}

	@Override
	public Loader<WorkflowItem> onCreateLoader(int id, Bundle args) {
		// The loader keeps the repository that is active at creation time.
		return new WorkflowViewerLoader(getActivity(), getAlfrescoRepository());

	}

	/**
	 * The result is not used here. WorkflowViewerLoader.deliverResult installs the pager adapter
	 * itself.
	 */
	@Override
	public void onLoadFinished(Loader<WorkflowItem> loader, WorkflowItem wfItem) {
		
	}

	@Override
	public void onLoaderReset(Loader<WorkflowItem> loader) {
		
	}
}
