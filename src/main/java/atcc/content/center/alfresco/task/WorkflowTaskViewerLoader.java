/*
 * Loads the active repository's current workflow task in the background. When the result reaches a
 * started loader, it installs a fresh pager adapter on the activity's pager, so all three detail
 * pages are rebuilt for that task. The last result is cached in mApps so that a restart can
 * redeliver it without reloading.
 */
package atcc.content.center.alfresco.task;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.view.ViewPager;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericFragmentActivity;

public class WorkflowTaskViewerLoader extends
		AsyncTaskLoader<WorkflowTaskItem> {

	private boolean refresh = false;
	private boolean noConnexion = false;

	private Activity context;
	private final AlfrescoRepository repository;

	public WorkflowTaskViewerLoader(Activity context,
			AlfrescoRepository repository) {

		super(context);
		this.context = context;
		this.repository = repository;
	}

	@Override
	public WorkflowTaskItem loadInBackground() {

		return repository.getWorkflowTaskItem();
	}

	@Override
	public void deliverResult(WorkflowTaskItem data) {
		// onReleaseResources is empty here, so a result arriving after reset is still stored in
		// mApps.
		if (isReset()) {
			if (data != null) {
				onReleaseResources(data);
			}
		}
		WorkflowTaskItem oldApps = mApps;
		mApps = data;

		// The pager is touched only while started, because that is when the result is also passed
		// on to the callbacks.
		if (isStarted()) {
			
			GenericFragmentActivity gfa= (GenericFragmentActivity) context;
			FragmentManager fm = gfa.getSupportFragmentManager();
			// Layouts without a pager skip the adapter swap but still receive the result.
			if(((ViewPager) context.findViewById(R.id.pager))!=null){
				((ViewPager) context.findViewById(R.id.pager))
					.setAdapter(new WorkflowTaskViewerPagerAdapter(context, fm));
			((ViewPager) context.findViewById(R.id.pager)).getAdapter()
					.notifyDataSetChanged();
			}
			
			super.deliverResult(data);
		}

		// The previous result is released only when a different object replaces it.
		if (oldApps != null && oldApps != data) {
			onReleaseResources(oldApps);
		}
	}

	WorkflowTaskItem mApps;

	/**
	 * A cached task is delivered straight away. Otherwise forceLoad runs loadInBackground on a
	 * worker thread.
	 */
	@Override
	protected void onStartLoading() {
		if (mApps != null) {
			deliverResult(mApps);
		} else {
			forceLoad();
		}
	}

	protected void onReleaseResources(WorkflowTaskItem apps) {
	}

}
