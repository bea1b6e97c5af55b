/*
 * Tests the calendar screens of the second site against the Alfresco server that the base class
 * starts: the site's event list, one event's details, and the intents that hand an event to the
 * phone's calendar and map apps. Each screen is built from the intent its predecessor fired, so
 * the steps must run in the order shown. The second test builds the event viewer directly, with no
 * current event set in the repository.
 */
package atcc.content.center.alfresco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.widget.ListView;

import atcc.content.center.alfresco.calendar.CalendarActivity;
import atcc.content.center.alfresco.calendar.EventViewerActivity;
import atcc.content.center.common.utils.ui.ActionItemRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends AlfrescoScreens {

	@Test
	public void siteEventsShowTheirDetailsAndGoToThePhoneCalendarAndMap() {
		AlfrescoDashBoardActivity dashboard = site(1);
		button(dashboard, R.string.calendar).performClick();
		CalendarActivity calendar = next(dashboard, CalendarActivity.class);
		ListView list = list(calendar, 4);
		List<String> rows = rows(list);
		// Rows read "<date> : <title>"; swapping the title in row 0 must give row 1 exactly, which
		// shows that both events carry the same date text.
		assertTrue(rows.get(0).endsWith(" : Campaign kickoff"));
		assertEquals(rows.get(0).replace("Campaign kickoff", "Press call"), rows.get(1));
		assertTrue(rows.get(3).endsWith(" : Brand review"));

		// Before any event is opened, the add-to-calendar action has no item to act on and only
		// shows a toast.
		shadowOf(calendar).clickMenuItem(ActionItemRegistry.IC_CALENDAR_ADD);
		assertEquals("Select an item please", ShadowToast.getTextOfLatestToast());

		click(list, 0);
		EventViewerActivity event = next(calendar, EventViewerActivity.class);
		// The details load asynchronously; once the location field has text, the other fields are
		// filled too.
		waitFor(() -> text(event, R.id.prop_where).length() > 0);
		assertEquals("Campaign kickoff", text(event, R.id.prop_what));
		assertEquals("Lyon office", text(event, R.id.prop_where));
		assertEquals("Start of the spring campaign", text(event, R.id.prop_description));

		// The menu is clicked on the calendar activity, not the viewer; now that an event was
		// chosen, the same action starts an edit intent for it.
		shadowOf(calendar).clickMenuItem(ActionItemRegistry.IC_CALENDAR_ADD);
		Intent add = shadowOf(calendar).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, add.getAction());
		assertEquals("Campaign kickoff", add.getStringExtra("title"));
		// 90 * 60 * 1000 = 5,400,000 ms, so the event spans 90 minutes from begin to end.
		assertEquals(90 * 60 * 1000L, add.getLongExtra("endTime", 0) - add.getLongExtra("beginTime", 0));
		shadowOf(calendar).clickMenuItem(ActionItemRegistry.IC_MAP_ID);
		// The map query joins location and title, with the title in parentheses and spaces encoded
		// as %20.
		assertEquals("geo:0,0?q=Lyon%20office%20(Campaign%20kickoff)", shadowOf(calendar).getNextStartedActivity().getDataString());
	}

	@Test
	public void eventScreenOpenedWithoutAnEventShowsNothing() {
		shareSites();
		repository().setEventItem(null);
		EventViewerActivity event = Robolectric.buildActivity(EventViewerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EventViewerActivity.class)).setup().get();
		// The test waits until the details fragment has no running loaders, so the null check
		// below sees the final layout and not a view still loading.
		waitFor(() -> !event.getSupportFragmentManager().findFragmentById(R.id.details).getLoaderManager().hasRunningLoaders());
		assertNull(event.findViewById(R.id.prop_what));
	}
}
