/*
 * Inflates the task header layout, hides the task layout and starts loader 0. That loader is a
 * WorkflowTaskViewerLoader, which reads the active repository's task and installs the detail
 * pager. After starting the loader, onActivityCreated fills the header and, when a details
 * container exists, the details title from the task the repository already holds. onLoadFinished
 * reveals the layout only when no fragment tagged WorkflowTasksFragment is present.
 */
package atcc.content.center.alfresco.task;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
 * Shows the header of the active workflow task and loads its detail pager.
 */
public class WorkflowTaskViewerFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<WorkflowTaskItem> {

	private static final String TAG = "VIEWER";

	private View progressBar;

	private View layout;
	private GenericFragmentActivity activity;
	public static final String FRAG_TAG = "WorkflowTaskViewerFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			// currently in a layout without a container, so no reason to create
			// our view.
			return null;
		}
		return inflater.inflate(R.layout.alf_workflow_task, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setRetainInstance(true);
		progressBar = getActivity().findViewById(R.id.progressbar);
		activity = (GenericFragmentActivity) getActivity();
		layout = getActivity().findViewById(R.id.layout_task);
		// Stays hidden until the load finishes or a task is selected in the hosting activity.
		layout.setVisibility(View.INVISIBLE);
		LoaderManager lm = getLoaderManager();
		// After initLoader a loader with id 0 exists, so the restartLoader branch runs. That
		// replaces the loader with a new one, and the pager is rebuilt from the repository's
		// current task even when this fragment is retained.
		lm.initLoader(0, null, this);
		Loader<WorkflowTaskItem> ld = lm
				.<WorkflowTaskItem>getLoader(0);
		if (ld != null)
			lm.restartLoader(0, null, this);
		else
			lm.getLoader(0).startLoading();

		if (getAlfrescoRepository().getWorkflowTaskItem() != null) {
			showContent(getAlfrescoRepository().getWorkflowTaskItem());
		}

		final FragmentActivity activity = getActivity();	
		// The details container only exists in layouts that also carry the details title, so the
		// title is filled only there.
		if (activity.findViewById(R.id.details) != null) {		
			if (getAlfrescoRepository().getWorkflowTaskItem() != null){
				((TextView) activity.findViewById(R.id.details_title))
						.setText(getAlfrescoRepository().getWorkflowTaskItem().getName());
			}
		}

	}

	public AlfrescoRepository getAlfrescoRepository() {
		final ACCRepositoryManager repositoryManager = ACCRepositoryManager
				.getRepoManager(getActivity());
		return (AlfrescoRepository) repositoryManager.getActiveRepository();
	}

	private void showContent(WorkflowTaskItem wfItem) {

		((TextView) getActivity().findViewById(R.id.toptext_workflow))
				.setText(wfItem.getTitle());

		((TextView) getActivity().findViewById(R.id.bottomtext_workflow))
				.setText(wfItem.getDescription());
	}

	/**
	 * The id and arguments are ignored, since this fragment runs only loader 0.
	 */
	@Override
	public Loader<WorkflowTaskItem> onCreateLoader(int arg0, Bundle arg1) {

		return new WorkflowTaskViewerLoader(getActivity(),
				getAlfrescoRepository());
	}

	@Override
	public void onLoadFinished(Loader<WorkflowTaskItem> arg0,
			WorkflowTaskItem wfItem) {
		// The tasks list fragment is looked up by tag, not by class.
		Fragment f = this
				.getActivity()
				.getSupportFragmentManager()
				.findFragmentByTag(
						"WorkflowTasksFragment");
		if (f == null)
			layout.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Nothing is held from the loaded task, so there is nothing to clear on reset.
	 */
	@Override
	public void onLoaderReset(Loader<WorkflowTaskItem> arg0) {

	}

}
