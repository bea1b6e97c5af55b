/*
 * Builds the popup of row actions for a link in the list. showQuickAction offers properties and
 * delete. Properties stores the row's item as the repository's link item and opens
 * LinkViewerActivity. Delete is wired only when the link's permissions allow deletion, and it
 * starts a DeleteLinkItemTask with the link name. In the lite version, the delete button is
 * hidden.
 */
package atcc.content.center.alfresco.link;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericAdapter;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.ListQuickAction;

import java.util.List;

public class LinksAdapter extends GenericAdapter
{
	public LinksAdapter(Activity context, int textViewResourceId, List<GenericItem> listItems, GenericItem currentItem)
	{
		super(context, textViewResourceId, listItems, currentItem);
	}

	@Override
	protected void showQuickAction(View v)
	{
		// Copied into a final local so the click listeners keep the row the popup was opened for.
		final GenericItem item = this.item;
		final ListQuickAction qa = new ListQuickAction(v);

		// 33: view details, 28: delete
		Integer action_details[] = { ActionItemRegistry.PROPERTIES_ID, ActionItemRegistry.DELETE_ID };

		qa.addActionListId(action_details);

		qa.setAnimStyle(3);

		qa.show();

		qa.getActionButton(ActionItemRegistry.PROPERTIES_ID).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The item goes into the repository before the activity starts, because
				// LinkViewerActivity and its fragment read it from there and not from the intent.
				Intent intent = new Intent(context, LinkViewerActivity.class);
				((AlfrescoRepository) repository).setLinkItem((LinkItem) item);
				context.startActivity(intent);

				qa.dismiss();
			}
		});

		// Delete action only when the user may delete the link
		if (((LinkItem) item).getPermission().getDelete())
		{

			// When getDelete is false, this code sets no click listener on the delete button.
			qa.getActionButton(ActionItemRegistry.DELETE_ID).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The adapter's context becomes the task's activity, which the task casts to
					// LinksActivity after a successful delete.
					new DeleteLinkItemTask(context, ((LinkItem) item).getName()).execute();
					qa.dismiss();
				}
			});
		}

		// No delete in the lite version
		if (ACCApplication.isLiteVersion)
		{
			qa.getActionButton(28).setVisibility(View.GONE);
		}
	}
}
