/*
 * Fills the task details page with the description, owner, priority, due date, id and status of
 * the workflow task held by the active repository. onCreateView inflates the layout. Once the
 * activity exists, onActivityCreated calls showContent, but only if the repository currently holds
 * a task. Every view is looked up through the activity rather than this fragment's own root, so
 * the ids resolve against the whole activity hierarchy.
 */
package atcc.content.center.alfresco.task;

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

public class WorkflowTaskDetailsViewerFragment extends Fragment {

	private static final String TAG = "VIEWER";

	private View progressBar;

	private View layout;
	private GenericFragmentActivity activity;
	public static final String FRAG_TAG = "WorkflowTaskViewerFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container the fragment has no UI, and onActivityCreated still runs against the
		// activity's views.
		if (container == null) {
			// currently in a layout without a container, so no reason to create
			// our view.
			return null;
		}
		return inflater.inflate(R.layout.alf_workflow_task_details, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Keeps this fragment instance across configuration changes instead of creating a new one.
		setRetainInstance(true);
		progressBar = getActivity().findViewById(R.id.progressbar);
		layout = getActivity().findViewById(R.id.layout_task);
		if (getAlfrescoRepository().getWorkflowTaskItem() != null) {
			showContent(getAlfrescoRepository().getWorkflowTaskItem());
		}
		activity = (GenericFragmentActivity) this.getActivity();
	}

	/**
	 * Resolves the repository afresh on each call from the manager's active repository. The cast
	 * requires the active repository to be an AlfrescoRepository.
	 */
	public AlfrescoRepository getAlfrescoRepository() {
		final ACCRepositoryManager repositoryManager = ACCRepositoryManager
				.getRepoManager(getActivity());
		return (AlfrescoRepository) repositoryManager.getActiveRepository();
	}

	private void showContent(WorkflowTaskItem wfItem) {
		((TextView) getActivity().findViewById(R.id.prop_bpm_description))
				.setText(wfItem.getProperties().get("bpm_description"));
		if (wfItem.getOwner() != null) {
			((TextView) getActivity().findViewById(R.id.prop_owner))
					.setText(wfItem.getOwner().getFullName());
		}
		((TextView) getActivity().findViewById(R.id.prop_bpm_priority))
				.setText(wfItem.getProperties().get("bpm_priority"));

		// An empty bpm_dueDate, which parseJson also stores for a JSON null, means the task has no
		// due date, so the overdue marker is hidden.
		if (wfItem.getProperties().get("bpm_dueDate").length() > 0) {
			Date dueDate = DateUtils.parseXmlDate(wfItem.getProperties().get(
					"bpm_dueDate"));
			final TextView et = ((TextView) getActivity().findViewById(
					R.id.prop_bpm_dueDate));
			// A due date earlier than now marks the task overdue: the status marker is shown and
			// the date text turns red. For example, a due date of yesterday shows the marker, and
			// one of tomorrow hides it.
			if (dueDate.before(new Date(System.currentTimeMillis()))){
				getActivity().findViewById(R.id.statutwf).setVisibility(View.VISIBLE);
				et.setTextColor(Color.parseColor("red"));
			}else{
				getActivity().findViewById(R.id.statutwf).setVisibility(View.GONE);
			}
			// The due date string is parsed a second time here, only to format it for the user's
			// locale.
			et.setText(DateUtils.parseXmlDate(
			wfItem.getProperties().get("bpm_dueDate")).toLocaleString());
		}else{
			getActivity().findViewById(R.id.statutwf).setVisibility(View.GONE);
		}
		

		((TextView) getActivity().findViewById(R.id.prop_bpm_taskId))
				.setText(wfItem.getProperties().get("bpm_taskId"));
		((TextView) getActivity().findViewById(R.id.prop_bpm_status))
				.setText(wfItem.getProperties().get("bpm_status"));

	}

}
