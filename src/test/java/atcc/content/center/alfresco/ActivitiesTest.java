/*
 * Drives the site activity feed through helpers from AlfrescoScreens: open site 1's dashboard, tap
 * its activities button, wait for a list of five rows, then follow a row to the screen it leads
 * to.
 */
package atcc.content.center.alfresco;

import static org.junit.Assert.assertEquals;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import atcc.content.center.alfresco.activities.ActivitiesActivity;
import atcc.content.center.alfresco.member.MemberViewerActivity;
import atcc.content.center.alfresco.wiki.page.WikiViewerActivity;
import atcc.content.center.cmis.item.CmisItemLazy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest extends AlfrescoScreens {

	@Test
	public void siteActivitiesOpenTheirWikiPageAndDocument() {
		AlfrescoDashBoardActivity dashboard = site(1);
		button(dashboard, R.string.activities).performClick();
		ActivitiesActivity activities = next(dashboard, ActivitiesActivity.class);
		ListView list = list(activities, 5);
		// Row texts are compared as whole strings in order, so the site's feed order must stay
		// fixed.
		assertEquals(Arrays.asList("Main Page Wiki page", "Brand guide.html Document Added alice",
				"Fair stand supplier Link Created bob", " Members Joined as SiteConsumer", " Members Left as SiteConsumer"),
				rows(list));

		click(list, 0);
		next(activities, WikiViewerActivity.class);
		// The wiki viewer is checked through the repository's current wiki page, not through its
		// views.
		assertEquals("Main_Page", repository().getWikiPageItem().getItemId());

		// Row 1 is the document row; its explorer action must start a screen whose extra item
		// carries the document's node id.
		quickAction(list, 1, R.string.cmis_explorer).performClick();
		Intent details = started(activities);
		assertEquals("workspace://SpacesStore/doc-brand-guide", ((CmisItemLazy) details.getSerializableExtra("item")).getId());
	}

	@Test
	public void memberActionOpensThePosterOfTheTappedRowAfterTheListRebinds() {
		AlfrescoDashBoardActivity dashboard = site(1);
		button(dashboard, R.string.activities).performClick();
		ActivitiesActivity activities = next(dashboard, ActivitiesActivity.class);
		ListView list = list(activities, 5);
		// The button is taken before rows(list) rebinds the row views; clicking it afterwards must
		// still open the poster of row 2 (bob).
		Button member = quickAction(list, 2, R.string.member);
		rows(list);
		member.performClick();
		MemberViewerActivity profile = next(activities, MemberViewerActivity.class);
		// The profile fills in after a background load, so the test waits for non-empty text
		// before comparing.
		waitFor(() -> text(profile, R.id.toptext_profile).length() > 0);
		assertEquals("Bob Durand", text(profile, R.id.toptext_profile));
	}
}
