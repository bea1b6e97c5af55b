/*
 * Tests the links screen of the second site. Tapping a row opens the link's URL in the browser. A
 * row's quick actions hide delete and offer properties, which open a viewer with the link's URL,
 * description and author user name.
 */
package atcc.content.center.alfresco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import atcc.content.center.alfresco.link.LinkViewerActivity;
import atcc.content.center.alfresco.link.LinksActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LinksTest extends AlfrescoScreens {

	@Test
	public void siteLinksOpenAndShowTheirDetailsWithoutDelete() {
		AlfrescoDashBoardActivity dashboard = site(1);
		button(dashboard, R.string.links).performClick();
		LinksActivity links = next(dashboard, LinksActivity.class);
		ListView list = list(links, 3);
		assertEquals(Arrays.asList("Brand guide", "Fair stand supplier", "Poster printer"), rows(list));

		// A tapped link row is not opened in a viewer: it starts an ACTION_VIEW intent on the URL
		// of row 2.
		click(list, 2);
		Intent browser = shadowOf(links).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://print.example.com", browser.getDataString());

		assertEquals(View.GONE, quickAction(list, 1, R.string.delete).getVisibility());
		// The properties pop-up belongs to row 1, so the viewer shows that link's fields, not
		// those of the row tapped above.
		quickAction(list, 1, R.string.properties).performClick();
		LinkViewerActivity link = next(links, LinkViewerActivity.class);
		assertEquals("http://stands.example.com", text(link, R.id.prop_url));
		assertEquals("Supplier of the fair stand", text(link, R.id.prop_description));
		assertEquals("bob", text(link, R.id.prop_author_username));
	}
}
