/*
 * Pager adapter for the workflow viewer, rebuilt by WorkflowViewerLoader each time a result
 * arrives. getCount returns NUM_ITEMS, so with the value 2 the pager requests only position 0, the
 * details fragment, and position 1, the item viewer for the workflow package.
 */
package atcc.content.center.alfresco.workflow;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import atcc.content.center.alfresco.item.property.AlfrescoItemViewerFragment;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

/**
 * Fragment Pager which use swipping in fragments
 * Each fragment is chosen by its position
 * 
 *
 */
public class WorkflowViewerPagerAdapter extends FragmentPagerAdapter {

	protected int NUM_ITEMS = 2;
	protected Activity activity;
	protected FragmentManager fm;
	
	public WorkflowViewerPagerAdapter(Activity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		this.fm = fm;
	}

	@Override
	public Fragment getItem(int position) {
	    
	    // Initialize the fragment
	    String id;
		Fragment fragment = null;
		switch (position) {
		
		case 0:
		    fragment = new WorkflowDetailsViewerFragment();
			break;
		case 1:
		    id = null;
		    // Only the assignment on the next line is guarded, so AlfrescoItemViewerFragment is
		    // created even when the repository or its workflow item is missing, and id then stays
		    // null.
		    if ((getAlfrescoRepository() != null) && (getAlfrescoRepository().getWorkflowItem() != null))
		                    
		        id = getAlfrescoRepository().getWorkflowItem().getWorkflow_package();
		        fragment =  new AlfrescoItemViewerFragment(id);
			break;

		case 2:
		    fragment =  new WorkflowDiagramFragment();
		case 3:
	      break;
		}
		return fragment;
	}

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that every page's position has changed, so
        // notifyDataSetChanged makes it rebuild the pages instead of keeping the old ones.
        return POSITION_NONE;
    }
    
    /**
     * Get the active Repository
     * 
     * @return AlfrescoRepository
     */
    public AlfrescoRepository getAlfrescoRepository() {

        return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(activity).getActiveRepository();
    }    
}
