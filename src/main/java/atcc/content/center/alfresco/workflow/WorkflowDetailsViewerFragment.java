package atcc.content.center.alfresco.workflow;

import alfresco.content.center.lite.R;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.utils.DateUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.util.Date;

/**
 * Fragments for details Fragment for workflow
 * Show workflow properties 
 * 
 *
 */
public class WorkflowDetailsViewerFragment extends Fragment {
		
	// Tag for Log
	private static final String TAG = "VIEWER";
	private GenericFragmentActivity activity;
	
	public final static String FRAG_TAG = "WorkflowTaskViewerFragment";
	
	// Views object
	private View layout;
	private View progressBar;

	/**
	 * Constructor
	 */
	public WorkflowDetailsViewerFragment() {
		
	}
	
	/**
     * {@inheritDoc}.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (container == null) {
            // We have different layouts, and in one of them this
            // fragment's containing frame doesn't exist.  The fragment
            // may still be created from its saved state, but there is
            // no reason to try to create its view hierarchy because it
            // won't be displayed.  Note this is not needed -- we could
            // just run the code below, where we would create and return
            // the view hierarchy; it would just never be used.
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.alf_workflow_details, container, false);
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
    	// Views are looked up on the activity, not on this fragment's view, so these ids must be
    	// unique across the activity's whole layout.
    	layout = getActivity().findViewById(R.id.layout_task);
    	
    	// Refresh display
    	if (getAlfrescoRepository().getWorkflowItem() != null) {
    		// With no workflow item in the repository, nothing is filled in and the fields keep
    		// their layout defaults.
    		showContent(getAlfrescoRepository().getWorkflowItem());
    	}
    	activity = (GenericFragmentActivity) getActivity();
    }

    /**
     * Get the active Repository
     * 
     * @return AlfrescoRepository
     */
    public AlfrescoRepository getAlfrescoRepository() {
    	// Assumes the active repository is an AlfrescoRepository; any other type throws
    	// ClassCastException.
    	return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
	}
	
    /**
	 * Display the content of the current workflow
	 * 
	 * @param wfItem
	 */
    private void showContent(WorkflowItem wfItem) {
    	
		// Refresh properties panel
    	((TextView) getActivity().findViewById(R.id.prop_title)).setText(wfItem.getTitle());
    	((TextView) getActivity().findViewById(R.id.prop_bpm_description)).setText(wfItem.getDescription());
    	if (wfItem.getInitiator() != null) {
    		((TextView) getActivity().findViewById(R.id.prop_bpm_initiator)).setText(wfItem.getInitiator().getFullName());    		
    	}
    	((TextView) getActivity().findViewById(R.id.prop_bpm_priority)).setText(wfItem.getPriority());
    	// An empty due date string counts as no due date, and the status view is hidden.
    	if (wfItem.getDueDate().length() > 0) {
			Date dueDate = DateUtils.parseXmlDate(wfItem.getDueDate());	
        	TextView dueDateView = (TextView) getActivity().findViewById(R.id.prop_bpm_dueDate);
    		// A workflow is overdue when its due date is before the current instant. The status
    		// view is then shown and the date is drawn in red.
    		if (dueDate.before(new Date())) {
    		    // Change display for due date
    		    getActivity().findViewById(R.id.statutwf).setVisibility(View.VISIBLE);
    		    dueDateView.setTextColor(Color.parseColor("red"));
    		} else {
    		    getActivity().findViewById(R.id.statutwf).setVisibility(View.GONE);
    		}
        	// The date is shown in the device locale via Date.toLocaleString.
        	dueDateView.setText(DateUtils.parseXmlDate(wfItem.getDueDate()).toLocaleString());
    	} else {
    	    getActivity().findViewById(R.id.statutwf).setVisibility(View.GONE);
    	}
    	((TextView) getActivity().findViewById(R.id.prop_bpm_taskId)).setText(wfItem.getItemId());
    	((TextView) getActivity().findViewById(R.id.prop_bpm_status)).setText(wfItem.isActive().toString());
	}
}
