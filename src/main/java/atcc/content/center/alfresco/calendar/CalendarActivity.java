/*
 * Screen that lists the events of the active Alfresco site's calendar, loading CalendarFragment
 * into the titles container. The selected event is shared through the repository: list clicks
 * store an EventItem there, and the add-to-calendar and map actions read it back, showing a
 * message when nothing is selected. refresh deletes the cached calendar feed and then calls
 * reload. reload clears the selection, restarts the fragment's loader and, in the two-pane layout,
 * removes the event viewer.
 */
package atcc.content.center.alfresco.calendar;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.icommon.system.StorageException;

public class CalendarActivity extends GenericListFragmentActivity {

	private EventItem event;
	private AlfrescoFragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initTheme();
		initSorting();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_listdetails);
		addActionBar(R.layout.generic_list_actionbar);

		// The list title joins the calendar label and the current share site's title with " : ".
		setTitleList(getText(R.string.calendar) + " : "
				+ getAlfrescoRepository().getShareSite().getTitle());

		fragmentManager = new AlfrescoFragmentManager();
		fragmentManager.loadFragment(this, R.id.titles, CalendarFragment.FRAG_TAG);
	}

	@Override
	protected void createMenuAction(View v) {
		// Only the view chooser and sort actions go into the action bar menu.
		Integer[] id = { ActionItemRegistry.VIEWCHOOSER_ID,
				ActionItemRegistry.SORT_ID};
		createMenu(v, id);
	}

	@Override
	public void refresh() {
		try {
			CalendarLoader.refresh(this,	getAlfrescoRepository());
			// Runs only if deleting the cache did not throw. A StorageException shows a message
			// instead and leaves the list as it was.
			reload();
		} catch (StorageException e) {
			e.printStackTrace();
			MessageUtils.displayMessage(this, "Error during refresh");

		}
	}

	@Override
	public void reload() {
		// The selection is cleared before the loader restarts, so the adapter built in
		// onLoadFinished receives no current event.
		getAlfrescoRepository().setEventItem(null);
		CalendarFragment f = (CalendarFragment) getSupportFragmentManager()
				.findFragmentByTag(CalendarFragment.FRAG_TAG);
		// restartLoader discards the current CalendarLoader and the list it holds, so
		// onCreateLoader creates a new one that fetches the feed again.
		f.getLoaderManager().restartLoader(0, null, f);
		// A details container exists only in the two-pane layout; there, the viewer still showing
		// the old selection is removed.
		if (findViewById(R.id.details) != null) {
			fragmentManager.removeFragment(this, "EventViewerFragment");
		}
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The add and map items are added only on Honeycomb and later; on older versions the menu
		// holds only what the base class adds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			MenuUtils.addMenu(menu, ActionItemRegistry.IC_CALENDAR_ADD, 0,ActionItemRegistry.IC_CALENDAR_ADD);
			MenuUtils.addMenu(menu, ActionItemRegistry.IC_MAP_ID, 0, ActionItemRegistry.IC_MAP_ID);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mItem) {
		event = getAlfrescoRepository().getEventItem();

		// The base class handles the item first. Only items it does not handle reach the switch,
		// and an unknown id leaves the result false.
		boolean result = super.onOptionsItemSelected(mItem);
		if (!result) {
			result = true;
			switch (mItem.getItemId()) {
			case ActionItemRegistry.IC_MAP_ID:
				actionViewMapEvent(null);
				break;
			case ActionItemRegistry.IC_CALENDAR_ADD:
				actionAddEvent(null);
				break;
			default:
				result = false;
				break;
			}
		}
		return (result);
	}

	public void actionAddEvent(View v) {

		event = getAlfrescoRepository().getEventItem();
		if (event != null) {

			// Builds an edit intent for a calendar event, prefilled from the selected item. The
			// begin and end times come from the item's date and time strings converted to
			// milliseconds.
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("title", event.getName());
			intent.putExtra("description", event.getDescription());
			intent.putExtra("eventLocation", event.getLocation());
			if (event.getAllday()) {
				intent.putExtra("allDay",
						true);
			} else {
				intent.putExtra("allDay",
						false);
			}
			intent.putExtra("hasAlarm",
					true);
			intent.putExtra("eventStatus", 1);

			intent.putExtra("beginTime",
					event.getFromMilliseconds());
			intent.putExtra("endTime", event.getToMilliseconds());
			startActivity(intent);

		} else {
			MessageUtils.displayMessage(this,
					"Select an item please");
		}
	}

	public void actionViewMapEvent(View v) {
		event = getAlfrescoRepository().getEventItem();
		if (event != null) {

			if (event.getLocation() != null) {
				// e.g. location "Room 5" and name "Standup" give the query "Room 5 (Standup)", a
				// text query rather than coordinates.
				String uri = "geo:0,0?q=" + Uri.encode(event.getLocation() + " ("
						+ event.getName() + ")");

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

				startActivity(intent);

			} else {
				MessageUtils.displayMessage(this,
						"No location");
			}
		} else {
			MessageUtils.displayMessage(this,
					"Select an item please");
		}

	}

	public AlfrescoRepository getAlfrescoRepository() {
		return (AlfrescoRepository) getRepository();
	}
}
