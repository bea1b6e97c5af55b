/*
 * List adapter for calendar events whose row quick action offers a single properties button.
 * Clicking it stores the row's event as the repository's selected event. The event is then shown
 * in the details pane when the layout has one, and otherwise in a separate EventViewerActivity.
 */
package atcc.content.center.alfresco.calendar;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericAdapter;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.ListQuickAction;

import java.util.List;

public class CalendarAdapter extends GenericAdapter {
	public CalendarAdapter(Activity context, int textViewResourceId,
                           List<GenericItem> arrayList, GenericItem currentObj) {
		super(context, textViewResourceId, arrayList, currentObj);
	}

	@Override
	protected void showQuickAction(View v) {
		// Copied into a final local so the click listener keeps the row shown now, even if the
		// adapter's item field changes later.
		final GenericItem item = this.item;
		// setup the action items
		final ListQuickAction qa = new ListQuickAction(v);
		Integer[] id = new Integer[] { ActionItemRegistry.PROPERTIES_ID };
		qa.addActionListId(id);
        qa.setAnimStyle(3);
		qa.show();
		qa.getActionButton(ActionItemRegistry.PROPERTIES_ID).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlfrescoRepository repository = (AlfrescoRepository) CalendarAdapter.this.repository;
				// The cast assumes the adapter holds only EventItem objects, as it does when
				// CalendarFragment builds it from CalendarLoader results.
				repository.setEventItem((EventItem) item);

				if (context.findViewById(R.id.details) != null) {

					AlfrescoFragmentManager fragmentManager = new AlfrescoFragmentManager();
					fragmentManager.replaceFragment(
							(GenericListFragmentActivity) context, R.id.details,
							"EventViewerFragment", false);

				} else {
					Intent intent = new Intent(context,	EventViewerActivity.class);
					context.startActivity(intent);
				}
				// The popup is dismissed in both branches, after the viewer has been opened.
				qa.dismiss();
			}
		});

	}
}
