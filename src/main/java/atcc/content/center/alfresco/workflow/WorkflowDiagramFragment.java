/*
 * Shows the BPM diagram of the workflow behind the repository's current task. Once the activity
 * exists, it takes the workflow instance id of that task, asks the repository for the diagram URL
 * and hands it to the application-wide ImageLoader together with the server and a placeholder
 * drawable. The image view is tagged with the same URL before loading starts.
 */
package atcc.content.center.alfresco.workflow;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.utils.ui.ImageLoader;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

/**
 * Fragments to display diagram of BPM workflow
 *
 */
public class WorkflowDiagramFragment extends Fragment {
			
    // Tag for Log
    private static final String TAG = "VIEWER";
    private GenericFragmentActivity activity;

    public final static String FRAG_TAG = "WorkflowDiagramFragment";

    // Views object
    private View layout;
    private View progressBar;

    /**
     * Constructor
     */
    public WorkflowDiagramFragment() {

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
        return inflater.inflate(R.layout.alf_workflow_diagram, container, false);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retain this fragment across configuration changes.
        setRetainInstance(true);

        // The active repository must already hold a workflow task item whose workflow instance is
        // set, since its id is read below without any check.
        AlfrescoRepository alfRepo = getAlfrescoRepository();      
        // The loader comes from the application object, so it is shared by every screen rather
        // than built per fragment.
        ImageLoader imageLoader = ((ACCApplication) getActivity().getApplicationContext()).getImageLoader();       
        ImageView imageView = (ImageView) getActivity().findViewById(R.id.diagram_content);
        
        // Tag the view with the diagram URL
        imageView.setTag(R.string.fe_thumbnails, alfRepo.getWorkflowDiagramURL(alfRepo.getWorkflowTaskItem().getWorkflowInstance().getId()));
        // The URL is rebuilt here exactly as for the tag; mimetype_image_normal is the drawable
        // passed alongside the server.
        imageLoader.DisplayImage(alfRepo.getWorkflowDiagramURL(alfRepo.getWorkflowTaskItem().getWorkflowInstance().getId()), 
                                    getActivity(), imageView, alfRepo.getServer(),R.drawable.mimetype_image_normal);    
        // Lets the view resize to keep the loaded bitmap's aspect ratio.
        imageView.setAdjustViewBounds(true);
    }

    /**
     * Get the active Repository
     * 
     * @return AlfrescoRepository
     */
    public AlfrescoRepository getAlfrescoRepository() {
        // The active repository must be an AlfrescoRepository, otherwise this cast throws
        // ClassCastException.
        return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
    }
}
