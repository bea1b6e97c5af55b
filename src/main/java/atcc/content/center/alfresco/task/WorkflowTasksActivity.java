package atcc.content.center.alfresco.task;

import alfresco.content.center.lite.R;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.workflow.WorkflowBarHelper;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.utils.DateUtils;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.ListQuickAction;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.icommon.system.StorageException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class WorkflowTasksActivity extends GenericListFragmentActivity implements
		WorkflowTasksFragment.OnnWorkflowTaskItemSelectedListener {
	private boolean detailsFragmentVisible = false;
	private AlfrescoFragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sorting is set up before the base onCreate runs. The loader later reads getDefaultSort()
		// and isSortOrder() from this activity when it sorts filtered results.
		super.initSorting();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_listdetails);
		setTitleList(getText(R.string.workflow_explorer).toString());

		fragmentManager = new AlfrescoFragmentManager();
		fragmentManager.loadFragment(this, R.id.titles, WorkflowTasksFragment.FRAG_TAG);
		// Check whether the layout has a details pane
		if (findViewById(R.id.details) != null) {
			detailsFragmentVisible = true;
			fragmentManager.loadFragment(this, R.id.details, "WorkflowTaskViewerFragment");
		}

		// Inflate the Action Bar View
		addActionBar(R.layout.alf_workflow_actionbar);
	}

	/*
	 * reload list
	 */
	@Override
	public void reload() {
		// Restarting loader 0 with null args drops any active filter. The loader then fetches the
		// default task list for the current user, unsorted. The list fragment must already be
		// attached under FRAG_TAG.
		WorkflowTasksFragment fragment = (WorkflowTasksFragment) getSupportFragmentManager()
				.findFragmentByTag(WorkflowTasksFragment.FRAG_TAG);
		fragment.getLoaderManager().restartLoader(0, null, fragment);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/*
	 * Refresh method
	 */
	@Override
	protected void refresh() {
		try {
			// Clears the cached default task feed first, then reloads, so the list is not served
			// from the stale cache. On StorageException the list is left as it was and only a
			// message is shown.
			WorkflowTasksLoader.refresh(this, getAlfrescoRepository());
			reload();
		} catch (StorageException e) {
			e.printStackTrace();
			MessageUtils.displayMessage(this, "Error during refresh");
		}
	}

	/*
	 * Menu display method Action Bar for API Version >= 11
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Add the menu items for the current screen
		super.onCreateOptionsMenu(menu);

		// The workflow actions item starts an action mode, and startActionMode exists only from
		// Honeycomb on, so older devices never get the item.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			MenuUtils.addMenu(menu, ActionItemRegistry.FILTER_ID, 0, R.id.menu_et_workflow_actions);
		}

		return true;
	}

	@Override
	public void onWorkflowTaskItemSelected(WorkflowTaskItem wfItem) {
		((TextView) findViewById(R.id.toptext_workflow)).setText(wfItem.getTitle());
		((TextView) findViewById(R.id.bottomtext_workflow)).setText(wfItem.getDescription());
		((ViewPager) findViewById(R.id.pager)).getAdapter().notifyDataSetChanged();
		findViewById(R.id.layout_task).setVisibility(View.VISIBLE);

		// The overdue marker shows only for a non-empty due date earlier than now. Every other
		// case hides it, so a previously selected overdue task cannot leave it visible.
		if (wfItem.getProperties().get("bpm_dueDate").length() > 0) {
			Date d = DateUtils.parseXmlDate(wfItem.getProperties().get("bpm_dueDate"));
			if (d.before(new Date())) {
				findViewById(R.id.statutwf).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.statutwf).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.statutwf).setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the filter menu. Each button restarts loader 0 with a non-null bundle, which makes the
	 * loader use the parameterised URL and sort the results.
	 */
	public void actionFilter(View v) {
		final ListQuickAction qa = new ListQuickAction(v);

		final WorkflowTasksFragment f = (WorkflowTasksFragment) getSupportFragmentManager()
				.findFragmentByTag(WorkflowTasksFragment.FRAG_TAG);

		Integer id[] = new Integer[6];
		id[0] = R.id.filter_my_work_flow;
		id[1] = R.id.filter_priorisee;
		id[2] = R.id.filter_aucune_assignation;
		id[3] = R.id.filter_en_retard;
		id[4] = R.id.filter_a_venir;
		id[5] = R.id.filter_tache_en_1_jour;

		qa.addActionListId(id);

		qa.setAnimStyle(3);
		qa.show();

		qa.getActionButton(R.id.filter_my_work_flow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle b = new Bundle();
				// Every filter sends the current username as authority, so results stay limited to
				// that user's tasks.
				b.putString("authority", getAlfrescoRepository().getServer().getUsername());
				f.getLoaderManager().restartLoader(0, b, f);
				qa.dismiss();
			}
		});

		qa.getActionButton(R.id.filter_priorisee).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();

				b.putString("authority", getAlfrescoRepository().getServer().getUsername());
				b.putString("priority", "3");
				f.getLoaderManager().restartLoader(0, b, f);
				qa.dismiss();
			}
		});

		qa.getActionButton(R.id.filter_tache_en_1_jour).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// The window runs from the end of yesterday to the end of today, as getEndOfDay
				// computes them. A task due at any time today falls between dueAfter and
				// dueBefore.
				Date today = new Date();
				Date yesteday = DateUtils.addDaysToDate(today, -1);
				b.putString("authority", getAlfrescoRepository().getServer().getUsername());

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				df.setTimeZone(TimeZone.getTimeZone("UTC"));
				b.putString("dueBefore", df.format(DateUtils.getEndOfDay(today)));
				b.putString("dueAfter", df.format(DateUtils.getEndOfDay(yesteday)));

				f.getLoaderManager().restartLoader(0, b, f);
				qa.dismiss();
			}
		});

		qa.getActionButton(R.id.filter_a_venir).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();

				b.putString("authority", getAlfrescoRepository().getServer().getUsername());

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				df.setTimeZone(TimeZone.getTimeZone("UTC"));

				// Only dueAfter is set, to the current instant. Nothing bounds the end of the
				// range.
				b.putString("dueAfter", df.format(new Date()));
				f.getLoaderManager().restartLoader(0, b, f);
				qa.dismiss();
			}
		});

		qa.getActionButton(R.id.filter_aucune_assignation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("authority", getAlfrescoRepository().getServer().getUsername());
				b.putString("pooledTasks", "true");
				f.getLoaderManager().restartLoader(0, b, f);
				qa.dismiss();
			}
		});

		qa.getActionButton(R.id.filter_en_retard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();

				b.putString("authority", getAlfrescoRepository().getServer().getUsername());
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				df.setTimeZone(TimeZone.getTimeZone("UTC"));
				b.putString("dueBefore", df.format(new Date()));

				f.getLoaderManager().restartLoader(0, b, f);
				qa.dismiss();
			}
		});

	}

	/*
	 * Manage selected menu items
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem mItem) {

		// First let the GeneriFragmentActivity
		// look whether it knows what to do with
		// this menu item
		if (super.onOptionsItemSelected(mItem)) {
			return true;
		}

		// Otherwise handle our own items, return false for unknown ones.
		switch (mItem.getItemId()) {
		case R.id.menu_et_workflow_actions:
			// A fresh helper replaces actionBarHelper on each selection. It must be initialised
			// with this activity and repository before its callback is handed to startActionMode.
			actionBarHelper = new WorkflowBarHelper();
			((WorkflowBarHelper) actionBarHelper).initItemSelectCallBack(this, getAlfrescoRepository());
			startActionMode(actionBarHelper.getmContentSelectionActionModeCallback());
			return true;
		default:
			return false;
		}
	}

	public AlfrescoRepository getAlfrescoRepository() {
		// The cast assumes the active repository is an AlfrescoRepository.
		return (AlfrescoRepository) getRepository();
	}
}
