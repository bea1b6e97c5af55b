/*
 * Hosts the task viewer. onCreate sets the right-panel layout, loads the viewer fragment into the
 * details container and adds an empty action bar. When a task is selected, the activity updates
 * the header texts, refreshes the detail pager, reveals the task layout and shows or hides the
 * overdue marker.
 */
package atcc.content.center.alfresco.task;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.utils.DateUtils;

import java.util.Date;

public class WorkflowTaskViewerActivity extends GenericFragmentActivity
		implements WorkflowTasksFragment.OnnWorkflowTaskItemSelectedListener {

	private AlfrescoFragmentManager fragmentManager;
	private AlfrescoRepository alfRepo;

	/**
	 * refresh and reload do nothing for this screen.
	 */
	@Override
	public void refresh() {
	}

	@Override
	public void reload() {
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_rightpanel);
		fragmentManager = new AlfrescoFragmentManager();
		fragmentManager.loadFragment(this, R.id.details,
				WorkflowTaskViewerFragment.FRAG_TAG);
		this.addActionBar(R.layout.empty_actionbar);

		alfRepo = (AlfrescoRepository) this.getRepository();

	}

	@Override
	public void onWorkflowTaskItemSelected(WorkflowTaskItem wfItem) {

		((TextView) findViewById(R.id.toptext_workflow)).setText(wfItem
				.getTitle());

		((TextView) findViewById(R.id.bottomtext_workflow)).setText(wfItem
				.getDescription());

		((ViewPager) findViewById(R.id.pager)).getAdapter()
				.notifyDataSetChanged();
		// Reveals the layout that WorkflowTaskViewerFragment keeps invisible until loading
		// finishes.
		this.findViewById(R.id.layout_task).setVisibility(View.VISIBLE);
		
		// Uses the same due date rule as the details page: an empty value means no due date, and a
		// date before now shows the overdue marker.
		if(wfItem.getProperties().get("bpm_dueDate").length()>0){
			final Date d=DateUtils.parseXmlDate(wfItem.getProperties().get("bpm_dueDate"));
			if(d.before(new Date(System.currentTimeMillis())))
				this.findViewById(R.id.statutwf).setVisibility(View.VISIBLE);
			else
				this.findViewById(R.id.statutwf).setVisibility(View.GONE);
		}else
			this.findViewById(R.id.statutwf).setVisibility(View.GONE);
	}

}
