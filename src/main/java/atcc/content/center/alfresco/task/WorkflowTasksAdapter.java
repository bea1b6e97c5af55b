/*
 * Builds the task list rows through GenericAdapter and adds a quick action popup with a single
 * entry to each row. Choosing that entry stores the tapped task and its workflow instance in the
 * Alfresco repository, then opens WorkflowViewerActivity with no extras, so that screen relies on
 * the stored state.
 */
package atcc.content.center.alfresco.task;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.workflow.WorkflowViewerActivity;
import atcc.content.center.common.fragment.GenericAdapter;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.ui.ListQuickAction;

import java.util.List;

public class WorkflowTasksAdapter extends GenericAdapter {
	private AlfrescoRepository alfRepo;

	public WorkflowTasksAdapter(Activity context, int textViewResourceId, List<GenericItem> listItems,
			GenericItem currentItem) {
		super(context, textViewResourceId, listItems, currentItem);
		// The repository field set by GenericAdapter's constructor is cast once here and must be
		// an AlfrescoRepository.
		alfRepo = (AlfrescoRepository) repository;
	}

	@Override
	protected void showQuickAction(View v) {
		// The row item is copied into a final local, so the click listener, which runs later, uses
		// the row that was tapped when the popup opened even if the adapter field changes
		// afterwards.
		final GenericItem item = this.item;
		final ListQuickAction qa = new ListQuickAction(v);

		Integer id[] = new Integer[1];
		id[0] = R.id.detailstask;
		qa.addActionListId(id);

		qa.setAnimStyle(3);
		qa.show();

		qa.getActionButton(R.id.detailstask).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped task and its workflow become the current ones, so the viewer shows
				// the task just tapped.
				publishWorkflowItems((WorkflowTaskItem) item);
				alfRepo.setWorkflowItem(((WorkflowTaskItem) item).getWorkflowInstance());
				Intent intent = new Intent(context, WorkflowViewerActivity.class);
				context.startActivity(intent);
				qa.dismiss();
			}
		});
	}

	private void publishWorkflowItems(WorkflowTaskItem item) {
		alfRepo.setWorkflowTaskItem(item);
		alfRepo.setWorkflowItem(item.getWorkflowInstance());
	}
}
