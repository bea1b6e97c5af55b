/*
 * Tests the workflow screens that the workflow dashboard entry opens for the saved user, with no
 * site chosen. The task list is narrowed by the high-priority filter, which is sent through the
 * action mode callback. A task viewer shows the task's fields, its package items and its diagram
 * on the pages of a ViewPager. A row's quick action opens the workflow of that row. The package
 * helper moves the pager to page 1 and waits for that page's list to have rows.
 */
package atcc.content.center.alfresco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import atcc.content.center.alfresco.item.property.AlfrescoPropertiesViewerActivity;
import atcc.content.center.alfresco.task.WorkflowTaskViewerActivity;
import atcc.content.center.alfresco.task.WorkflowTasksActivity;
import atcc.content.center.alfresco.workflow.WorkflowBarHelper;
import atcc.content.center.alfresco.workflow.WorkflowViewerActivity;
import atcc.content.center.common.utils.ui.ActionItemRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WorkflowTest extends AlfrescoScreens {

	private WorkflowTasksActivity tasks() {
		saveServer();
		return open(launch(), R.id.dashboard_workflow, WorkflowTasksActivity.class);
	}

	/** The list of the package page of a viewer's pager once it shows its items. */
	private static ListView packageItems(Activity viewer) {
		((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(1);
		// The package list is created only once its page is shown, so the wait checks that the
		// view exists before it counts rows.
		waitFor(() -> viewer.findViewById(R.id.list_package) != null
				&& ((ListView) viewer.findViewById(R.id.list_package)).getChildCount() > 0);
		return (ListView) viewer.findViewById(R.id.list_package);
	}

	@Test
	public void myTasksNarrowedByTheHighPriorityFilter() {
		WorkflowTasksActivity tasks = tasks();
		// The four tasks, in the order the list shows them; the filter test below depends on this
		// order.
		assertEquals(Arrays.asList("Check the colours section", "Approve the logo sizes", "Proofread the release notes",
				"Collect the screenshots"), rows(list(tasks, 4)));

		shadowOf(tasks).clickMenuItem(R.id.menu_et_workflow_actions);
		WorkflowBarHelper filters = (WorkflowBarHelper) tasks.getActionBarHelper();
		ActionMode mode = filters.getmCurrentActionMode();
		filters.getmContentSelectionActionModeCallback().onActionItemClicked(mode, mode.getMenu().findItem(ActionItemRegistry.FILTER_WF_HIGH));
		// A minimum of 0 rows lets the wait see the list shrink to two.
		waitFor(() -> list(tasks, 0).getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("Proofread the release notes", "Collect the screenshots"), rows(list(tasks, 2)));
	}

	@Test
	public void taskDetailsShowItsFieldsPackageAndDiagram() {
		WorkflowTasksActivity tasks = tasks();
		click(list(tasks, 4), 0);
		WorkflowTaskViewerActivity task = next(tasks, WorkflowTaskViewerActivity.class);
		// The owner field may not be inflated yet, so the test checks for null before it reads the
		// text.
		waitFor(() -> task.findViewById(R.id.prop_owner) != null && text(task, R.id.prop_owner).length() > 0);
		assertEquals("Review Task", text(task, R.id.toptext_workflow));
		assertEquals("Check the colours section", text(task, R.id.prop_bpm_description));
		assertEquals("Alice Martin", text(task, R.id.prop_owner));
		assertEquals(View.VISIBLE, task.findViewById(R.id.statutwf).getVisibility());

		ListView items = packageItems(task);
		assertEquals(Arrays.asList("Brand guide review.txt"), rows(items));
		// Tapping a package item starts the properties screen of that document.
		click(items, 0);
		assertEquals(AlfrescoPropertiesViewerActivity.class.getName(), started(task).getComponent().getClassName());

		((ViewPager) task.findViewById(R.id.pager)).setCurrentItem(2);
		// Page 2 holds the diagram; the wait ends once the image view has a decoded bitmap of the
		// width the test expects.
		waitFor(() -> task.findViewById(R.id.diagram_content) != null
				&& ((ImageView) task.findViewById(R.id.diagram_content)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) task.findViewById(R.id.diagram_content)).getDrawable()).getBitmap().getWidth() == 160);
	}

	@Test
	public void workflowOfATappedTaskShowsItsOwnDetailsAndPackage() {
		WorkflowTasksActivity tasks = tasks();
		ListView list = list(tasks, 4);
		// Row 0 is tapped first, but the quick action comes from row 3, and the viewer must show
		// row 3's workflow, as its description field below confirms.
		click(list, 0);
		quickAction(list, 3, R.string.alf_workflow).performClick();
		WorkflowViewerActivity workflow = next(tasks, WorkflowViewerActivity.class);
		waitFor(() -> workflow.findViewById(R.id.prop_bpm_initiator) != null
				&& text(workflow, R.id.prop_bpm_initiator).length() > 0);
		assertEquals("Adhoc task", text(workflow, R.id.toptext_workflow));
		assertEquals("Collect the screenshots", text(workflow, R.id.bottomtext_workflow));
		assertEquals("Alice Martin", text(workflow, R.id.prop_bpm_initiator));
		// The test uses contains because it does not fix the order of the package items.
		assertTrue(rows(packageItems(workflow)).contains("Release checklist.txt"));
	}
}
