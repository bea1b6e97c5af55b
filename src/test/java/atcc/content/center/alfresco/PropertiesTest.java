/*
 * Opens the properties screen of the first document in the second site's library, through the
 * row's quick action. It checks that the general property list holds the document's name, and that
 * the comments menu item starts the comments screen for the same document. That document is
 * identified by its node id in the "item" extra.
 */
package atcc.content.center.alfresco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.widget.ListView;

import atcc.content.center.alfresco.item.comment.CommentViewerActivity;
import atcc.content.center.alfresco.item.property.AlfrescoPropertiesViewerActivity;
import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.common.fragment.GenericFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropertiesTest extends AlfrescoScreens {

	@Test
	public void documentDetailsShowItsPropertiesAndLeadToItsComments() {
		AlfrescoDashBoardActivity dashboard = site(1);
		button(dashboard, R.string.cmis_explorer).performClick();
		CmisExplorerActivity explorer = next(dashboard, CmisExplorerActivity.class);
		// The row at position 0 is the document, in the same library order that CommentsTest
		// asserts.
		quickAction(shown(explorer, R.id.listview, 2), 0, R.string.properties).performClick();
		AlfrescoPropertiesViewerActivity properties = next(explorer, AlfrescoPropertiesViewerActivity.class);
		ListView essential = shown(properties, R.id.list_properties_general, 1);
		// The test uses contains because it does not fix which row of the general list holds the
		// name.
		assertTrue(rows(essential, R.id.propertyValue).contains("Brand guide.html"));

		// The comments item passes the document on as a serializable CmisItemLazy under "item";
		// comparing its id ties the comments screen to this document.
		shadowOf(properties).clickMenuItem(GenericFragmentActivity.COMMENTS_ORDER);
		Intent comments = shadowOf(properties).getNextStartedActivity();
		assertEquals(CommentViewerActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("workspace://SpacesStore/doc-brand-guide", ((CmisItemLazy) comments.getSerializableExtra("item")).getId());
	}
}
