/*
 * Tests the wiki of the second site: its page list, the recently-created filter, and the links
 * inside a page. The viewer renders pages into a WebView through loadDataWithBaseURL. The page
 * helper polls that last-loaded HTML for a text. The tap helper finds an anchor by its label and
 * hands the href to the view's WebViewClient, as a real tap in the page would. A link to another
 * page restarts the same viewer, and a link that names a document starts that document's details
 * screen.
 */
package atcc.content.center.alfresco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.view.ActionMode;
import android.webkit.WebView;
import android.widget.ListView;

import atcc.content.center.alfresco.wiki.WikiBarHelper;
import atcc.content.center.alfresco.wiki.WikiListActivity;
import atcc.content.center.alfresco.wiki.page.WikiViewerActivity;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.utils.ui.ActionItemRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WikiTest extends AlfrescoScreens {

	private WikiListActivity wiki() {
		AlfrescoDashBoardActivity dashboard = site(1);
		button(dashboard, R.string.alf_wiki).performClick();
		return next(dashboard, WikiListActivity.class);
	}

	/** The page the viewer shows once it holds this text. */
	private static String page(WebView web, String text) {
		// Loading is asynchronous, and the data may still hold an earlier page, so the test waits
		// for this page's own text and not just for any data.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
				&& shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text));
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** Taps the link of the shown page with this text, as the page's web view hands it on. */
	private static void tap(WebView web, String label) {
		// The pattern needs the label right after the href attribute's closing quote and ">", and
		// right before a "<". In the markup href="X">brand guide<, group 1 is X.
		Matcher link = Pattern.compile("href=\"([^\"]+)\">" + label + "<").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertTrue(link.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
	}

	@Test
	public void wikiPagesListAndTheirFilter() {
		WikiListActivity wiki = wiki();
		// Pages are listed by title in alphabetical order.
		assertEquals(Arrays.asList("Brand Rules", "Campaign Ideas", "Main Page"), rows(list(wiki, 3)));

		// The filters are items of the action mode's menu, so the test opens the mode and sends
		// the item through the helper's callback.
		shadowOf(wiki).clickMenuItem(GenericFragmentActivity.ACTIONS_IDVALUE);
		WikiBarHelper filters = (WikiBarHelper) wiki.getActionBarHelper();
		ActionMode mode = filters.getmCurrentActionMode();
		filters.getmContentSelectionActionModeCallback().onActionItemClicked(mode, mode.getMenu().findItem(ActionItemRegistry.FILTER_WIKI_RECENT_CREATED));
		waitFor(() -> list(wiki, 0).getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("Brand Rules"), rows(list(wiki, 1)));
	}

	@Test
	public void pageLinksOpenThePageAndTheDocumentTheyName() {
		WikiListActivity wiki = wiki();
		// Row 2 of the alphabetical list is the main page.
		click(list(wiki, 3), 2);
		ActivityController<WikiViewerActivity> controller = controller(wiki, WikiViewerActivity.class);
		WikiViewerActivity viewer = controller.get();
		WebView web = (WebView) viewer.findViewById(R.id.content);
		page(web, "Welcome to the marketing wiki");

		tap(web, "Campaign_Ideas");
		Intent link = started(viewer);
		// A link to another wiki page resolves to the same viewer activity; the test delivers it
		// as a new intent, so the viewer reloads in place.
		assertEquals(WikiViewerActivity.class.getName(), viewer.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		controller.newIntent(link);
		page(web, "Posters, newsletter");
		// The repository's current wiki page follows the link.
		assertEquals("Campaign_Ideas", repository().getWikiPageItem().getItemId());

		tap(web, "brand guide");
		Intent details = started(viewer);
		// A link that names a document starts a screen with that document as the serializable
		// "item" extra.
		assertEquals("workspace://SpacesStore/doc-brand-guide", ((CmisItemLazy) details.getSerializableExtra("item")).getId());
	}
}
