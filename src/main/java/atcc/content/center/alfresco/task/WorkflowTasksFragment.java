/*
 * Shows the workflow task list and fills it through loader 0, a WorkflowTasksLoader built from the
 * Bundle given to restartLoader via getWorkflowUrlParams. Each load hides the list, then
 * onLoadFinished installs a fresh WorkflowTasksAdapter and re-checks the saved position. A tapped
 * task is stored in the active Alfresco repository first. In single-pane mode a viewer activity
 * then opens; in dual-pane mode the host activity is told through
 * OnnWorkflowTaskItemSelectedListener, which onAttach requires it to implement.
 */
package atcc.content.center.alfresco.task;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.ListUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkflowTasksFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<List<GenericItem>> {
	public static final String FRAG_TAG = "WorkflowTasksFragment";
	AsyncTaskLoader<List<WorkflowTaskItem>> loader;

	private WorkflowTasksAdapter wa;

	private boolean mDualPane;

	/**
	 * Index of the checked row, kept across recreation under the key curChoice and applied again
	 * after each load.
	 */
	int mCurCheckPosition = 0;

	private OnnWorkflowTaskItemSelectedListener mListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ListUtils.initListParams(this, getListView());

		LoaderManager lm = getLoaderManager();
		Loader<List<GenericItem>> resultLoader = lm.getLoader(0);
		if (resultLoader != null) {
			// Both branches call initLoader with null arguments; only when no loader existed yet
			// is startLoading called on the newly created one.
			lm.initLoader(0, null, this);
		} else {
			lm.initLoader(0, null, this);
			lm.getLoader(0).startLoading();
		}

		// Check to see if we have a frame in which to embed the details
		// fragment directly in the containing UI.
		View detailsFrame = getActivity().findViewById(R.id.details);
		// Dual-pane mode needs the activity's details container to exist and to be visible at this
		// point.
		mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;

		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		if (savedInstanceState != null) {
			// Restore last state for checked position.
			mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curChoice", mCurCheckPosition);
	}

	@Override
	public void onListItemClick(ListView listView, View v, int position, long id) {
		mCurCheckPosition = position;
		getListView().setItemChecked(position, true);

		WorkflowTaskItem task = (WorkflowTaskItem) listView.getItemAtPosition(position);
		// The viewer activity is started without extras, so the task is stored in the repository
		// before either branch runs.
		getAlfrescoRepository().setWorkflowTaskItem(task);

		if (!mDualPane) {
			Intent intent = new Intent(getActivity(), WorkflowTaskViewerActivity.class);
			startActivity(intent);
		} else {
			mListener.onWorkflowTaskItemSelected(task);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnnWorkflowTaskItemSelectedListener) activity;
		} catch (ClassCastException e) {
			// The cast failure is rethrown with a message naming the required interface, so a host
			// without it fails at attach time instead of on the first tap.
			throw new ClassCastException(activity.toString() + " must implement " + "OnnWorkflowTaskItemSelectedListener");
		}
	}

	public interface OnnWorkflowTaskItemSelectedListener {
		public void onWorkflowTaskItemSelected(WorkflowTaskItem item);
	}

	public AlfrescoRepository getAlfrescoRepository() {
		return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
	}

	@Override
	public Loader<List<GenericItem>> onCreateLoader(int id, Bundle args) {
		// Hiding the list here pairs with setListShown(true) in onLoadFinished, so the progress
		// view shows for every new or restarted load.
		setListShown(false);
		return new WorkflowTasksLoader(getActivity(), getAlfrescoRepository(), getWorkflowUrlParams(args));
	}

	@Override
	public void onLoadFinished(Loader<List<GenericItem>> loader, List<GenericItem> itemCollection) {
		setListAdapter(new WorkflowTasksAdapter(getActivity(), R.layout.file_list_row_details_normal, itemCollection,
				getAlfrescoRepository().getWorkflowTaskItem()));
		// Checking the stored position again restores the selection after a reload or recreation;
		// it is applied by index, not by task.
		getListView().setItemChecked(mCurCheckPosition, true);
		setListShown(true);
	}

	@Override
	public void onLoaderReset(Loader<List<GenericItem>> loader) {
	}

	public static Map<String, String> getWorkflowUrlParams(Bundle paramBundle) {
		Map<String, String> parameters = new HashMap<String, String>();
		// A null Bundle yields an empty map, which makes the loader use the unfiltered URL without
		// sorting. Any non-null Bundle yields all ten keys, with null for keys absent from the
		// Bundle and exclude always set to wcmwf:*. For example, the priority filter gives
		// authority and priority "3", seven nulls and the exclude value, and that non-empty map
		// makes the loader sort its result.
		if (paramBundle != null) {
			parameters.put("authority", paramBundle.getString("authority"));
			parameters.put("state", paramBundle.getString("state"));
			parameters.put("priority", paramBundle.getString("priority"));
			parameters.put("pooledTasks", paramBundle.getString("pooledTasks"));
			parameters.put("dueBefore", paramBundle.getString("dueBefore"));
			parameters.put("dueAfter", paramBundle.getString("dueAfter"));
			parameters.put("properties", paramBundle.getString("properties"));
			parameters.put("maxItems", paramBundle.getString("maxItems"));
			parameters.put("skipCount", paramBundle.getString("skipCount"));
			parameters.put("exclude", "wcmwf:*");
		}
		return parameters;
	}

}
