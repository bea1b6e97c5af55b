/*
 * Turns fragment tag strings into new fragment instances for the Alfresco screens. createInstance
 * checks the tag against thirteen fixed strings using exact, case-sensitive equals, and returns a
 * fresh instance on each call. An unknown tag or a null tag returns null.
 */
package atcc.content.center.alfresco.fragment;

import android.support.v4.app.Fragment;

import atcc.content.center.alfresco.calendar.CalendarFragment;
import atcc.content.center.alfresco.calendar.EventViewerFragment;
import atcc.content.center.alfresco.link.LinkViewerFragment;
import atcc.content.center.alfresco.link.LinksFragment;
import atcc.content.center.alfresco.member.MemberViewerFragment;
import atcc.content.center.alfresco.member.MembersFragment;
import atcc.content.center.alfresco.site.SitesFragment;
import atcc.content.center.alfresco.site.SitesSearchFragment;
import atcc.content.center.alfresco.task.WorkflowTaskViewerFragment;
import atcc.content.center.alfresco.task.WorkflowTasksFragment;
import atcc.content.center.alfresco.wiki.WikiListFragment;
import atcc.content.center.alfresco.wiki.page.WikiViewerFragment;
import atcc.content.center.alfresco.workflow.WorkflowViewerFragment;
import atcc.content.center.common.fragment.GenericFragmentManager;

public class AlfrescoFragmentManager extends GenericFragmentManager {
    @Override
    public Fragment createInstance(String fragTag) {

        // Calling equals on the literal means a null tag skips every branch instead of throwing.
        if ("MemberViewerFragment".equals(fragTag)) {
            return new MemberViewerFragment();
        } else if ("MemberListFragment".equals(fragTag)) {
            return new MembersFragment();
        } else if ("WikiListFragment".equals(fragTag)) {
            return new WikiListFragment();
        } else if ("WikiViewerFragment".equals(fragTag)) {
            return new WikiViewerFragment();
        } else if ("SitesListFragment".equals(fragTag)) {
            return new SitesFragment();
        } else if ("WorkflowTasksFragment".equals(fragTag)) {
            return new WorkflowTasksFragment();
        } else if ("WorkflowTaskViewerFragment".equals(fragTag)) {
            return new WorkflowTaskViewerFragment();
        } else if ("WorkflowViewerFragment".equals(fragTag)) {
            return new WorkflowViewerFragment();
        } else if ("LinksFragment".equals(fragTag)) {
            return new LinksFragment();
        } else if ("LinkViewerFragment".equals(fragTag)) {
            return new LinkViewerFragment();
        } else if ("CalendarFragment".equals(fragTag)) {
            return new CalendarFragment();
        } else if ("EventViewerFragment".equals(fragTag)) {
            return new EventViewerFragment();
        } else if ("SitesSearchFragment".equals(fragTag)) {
            return new SitesSearchFragment();
        } else {
            // Any tag not listed above ends here, so callers must handle a null fragment.
            return null;
        }
    }
}
