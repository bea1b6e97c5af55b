/*
 * Checks the comments screen that opens from the quick action of a row in the second site's
 * document library. For a document, the screen lists comment authors and the delete action in the
 * row pop-up is hidden. For a folder without comments, an empty view replaces the list.
 */
package atcc.content.center.alfresco;

import static org.junit.Assert.assertEquals;

import alfresco.content.center.lite.R;

import android.view.View;
import android.widget.ListView;

import atcc.content.center.alfresco.item.comment.CommentViewerActivity;
import atcc.content.center.cmis.CmisExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends AlfrescoScreens {

	/** The comments screen of the row at this position of the marketing document library. */
	private CommentViewerActivity comments(int position) {
		AlfrescoDashBoardActivity dashboard = site(1);
		button(dashboard, R.string.cmis_explorer).performClick();
		CmisExplorerActivity explorer = next(dashboard, CmisExplorerActivity.class);
		ListView files = shown(explorer, R.id.listview, 2);
		// This fixes the row order the tests rely on: position 0 is the document and position 1
		// the folder.
		assertEquals(Arrays.asList("Brand guide.html", "Campaigns"), rows(files));
		quickAction(files, position, R.string.comments).performClick();
		return next(explorer, CommentViewerActivity.class);
	}

	@Test
	public void commentsOfADocumentWithoutDelete() {
		CommentViewerActivity comments = comments(0);
		ListView list = shown(comments, R.id.list_comment, 4);
		assertEquals(Arrays.asList("Bob Durand", "Alice Martin", "Carol Petit", "Dave Moreau"), rows(list, R.id.toptext_comment));
		// The delete button exists in the pop-up but is hidden, so the test checks its visibility
		// rather than its absence.
		assertEquals(View.GONE, quickAction(list, 1, R.id.icon_comment, R.string.delete).getVisibility());
	}

	@Test
	public void folderWithoutCommentsSaysSo() {
		CommentViewerActivity comments = comments(1);
		// The empty view appears only after loading ends, so the list's visibility is read after
		// this wait.
		waitFor(() -> comments.findViewById(R.id.empty_comment).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, comments.findViewById(R.id.list_comment).getVisibility());
	}
}
