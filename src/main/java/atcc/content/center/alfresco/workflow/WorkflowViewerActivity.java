/*
 * Screen that shows a workflow: it sets the generic right-panel layout, takes the current
 * repository as an AlfrescoRepository, adds an empty custom action bar and has
 * AlfrescoFragmentManager load the WorkflowViewerFragment into the details container.
 */
package atcc.content.center.alfresco.workflow;

import alfresco.content.center.lite.R;

import android.os.Bundle;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericFragmentActivity;

public class WorkflowViewerActivity extends GenericFragmentActivity {
	
	private AlfrescoRepository alfRepo;
	private AlfrescoFragmentManager fragmentManager;
	
    /**
	 * Constructor
	 */
	public WorkflowViewerActivity() {

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView and the other setup steps, as Android
        // requires.
        super.onCreate(savedInstanceState);

		// Set the view
        setContentView(R.layout.generic_rightpanel);		
		
        // Get the current repository
		alfRepo = (AlfrescoRepository) getRepository();	    
		
		// Empty custom actionBar
		final int actionBarId = R.layout.empty_actionbar;		
		this.addActionBar(actionBarId);
		
    	// Fragment manager
    	fragmentManager = new AlfrescoFragmentManager();

    	// Load viewer fragment
    	fragmentManager.loadFragment(this, R.id.details, "WorkflowViewerFragment");

	}
	
	/**
	 * refresh and reload are left empty, so calls to them have no effect on this screen.
	 */
	@Override 
    public void refresh() {
		
	}

	@Override 
    public void reload() {
		
	}

}
