/*
 * Shows the event held by the active Alfresco repository. onCreate loads EventViewerFragment into
 * the details panel, and two action-bar handlers pass the same event to other apps: a calendar
 * edit screen filled in from it, or a map search for its location. Each handler reads the event
 * from the repository again on every call, because the fragment's showContent writes the loaded
 * event back into the repository after onCreate has run.
 */
package atcc.content.center.alfresco.calendar;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.View;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.member.MemberViewerFragment;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericCommonFragmentActivity;
import atcc.content.center.common.utils.MessageUtils;

public class EventViewerActivity extends GenericCommonFragmentActivity {

    private AlfrescoFragmentManager fragmentManager;

    private EventItem event;
    private AlfrescoRepository alfRepo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_rightpanel);

        addActionBar(R.layout.alf_event_actionbar);

        // The cast requires the activity's repository to be an AlfrescoRepository; any other type
        // throws ClassCastException here.
        this.alfRepo = (AlfrescoRepository) getRepository();
        // This value may still be null; onCreate itself never reads it.
        this.event = alfRepo.getEventItem();

        this.fragmentManager = new AlfrescoFragmentManager();
        // The tag "EventViewerFragment" must match the string that
        // AlfrescoFragmentManager.createInstance checks for.
        fragmentManager.loadFragment(this, R.id.details, EventViewerFragment.FRAG_TAG);
    }

    @Override
    public void reload() {
        MemberViewerFragment f = (MemberViewerFragment) getSupportFragmentManager().findFragmentByTag("MemberViewerFragment");
        if (f != null) {
            f.getLoaderManager().restartLoader(0, null, f);
        }
    }

    @Override
    protected void refresh() {
    }

    public void actionAddEvent(View v) {
        event = alfRepo.getEventItem();

        // ACTION_EDIT with the calendar event item type opens a calendar app's editor with these
        // extras filled in; this code writes nothing to the calendar itself.
        Intent calIntent = new Intent(Intent.ACTION_EDIT);
        calIntent.setType("vnd.android.cursor.item/event");
        calIntent.putExtra(Events.TITLE, event.getName());
        calIntent.putExtra(Events.DESCRIPTION, event.getDescription());
        calIntent.putExtra(Events.EVENT_LOCATION, event.getLocation());
        if ((event.getAllday()) == true) {
            calIntent.putExtra(Events.ALL_DAY, true);
        } else {
            calIntent.putExtra(Events.ALL_DAY, false);
        }
        calIntent.putExtra(Events.HAS_ALARM, true);
        calIntent.putExtra(Events.STATUS, Events.STATUS_CONFIRMED);
        // Begin and end are passed as epoch milliseconds, the unit these CalendarContract extras
        // expect.
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getFromMilliseconds());
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getToMilliseconds());
        startActivity(calIntent);
    }

    public void actionViewMapEvent(View v) {
        event = alfRepo.getEventItem();
        // Only a null location shows the message. An empty string still builds a map query.
        if (event.getLocation() != null) {

            // Example: location "Room 4" and name "Standup" give q=Room%204%20(Standup).
            // Uri.encode escapes spaces but leaves parentheses as they are.
            String map = "geo:0,0?q=" + Uri.encode(event.getLocation() + " (" + event.getName() + ")");
            Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
            // If no installed app handles geo URIs, startActivity throws
            // ActivityNotFoundException.
            startActivity(mapIntent);

        } else {
            MessageUtils.displayMessage(this, "No location");
        }
    }

}
