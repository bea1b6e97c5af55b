/*
 * Supplies the three pages of the task viewer: the task details, the items of the task's package,
 * and the workflow diagram. Pages that need the task read it from the active repository when they
 * are created, not when the adapter is built.
 */
package atcc.content.center.alfresco.task;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import atcc.content.center.alfresco.item.property.AlfrescoItemViewerFragment;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.workflow.WorkflowDiagramFragment;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

public class WorkflowTaskViewerPagerAdapter extends FragmentPagerAdapter {

	/**
	 * getCount returns this value, and positions outside 0 to 2 fall through the switch and give
	 * null.
	 */
	protected int NUM_ITEMS = 3;

	protected Activity activity;
	protected FragmentManager fm;

	public WorkflowTaskViewerPagerAdapter(Activity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		this.fm = fm;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;

		switch (position) {
		case 0:
			// Fragment # 0 - task details
			fragment = new WorkflowTaskDetailsViewerFragment();
			break;
		case 1:
			// Fragment # 1 - items of the task's package

			String packageId = null;

			// packageId stays null when there is no repository or no current task, and the package
			// viewer receives that null.
			if (getAlfrescoRepository() != null
					&& getAlfrescoRepository().getWorkflowTaskItem() != null) {
				packageId = (getAlfrescoRepository().getWorkflowTaskItem()
						.getProperties().get("bpm_package"));
			}

			fragment = new AlfrescoItemViewerFragment(packageId);
			break;
		case 2:
			// Fragment # 2 - workflow diagram
			fragment = new WorkflowDiagramFragment();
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
		// POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the ViewPager
		// detach and re-add each page and build its views again.
		return POSITION_NONE;
	}

	/**
	 * Resolves the active repository on each call through the activity passed to the constructor.
	 */
	public AlfrescoRepository getAlfrescoRepository() {
		final ACCRepositoryManager repositoryManager = ACCRepositoryManager
				.getRepoManager(activity);
		return (AlfrescoRepository) repositoryManager.getActiveRepository();
	}
}
