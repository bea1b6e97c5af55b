/*
 * Screen that lists the comments of one repository item, which arrives in the intent extras under
 * "item". onCreate sets the layout and action bar and titles the list with the item's title. It
 * adds a CommentViewerFragment under its tag only when none exists yet, so a re-created activity
 * keeps the retained fragment instead of adding a second one. refresh deletes the cached comments
 * feed while online, then reload restarts the fragment's loader.
 */
package atcc.content.center.alfresco.item.comment;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.manager.StateManager;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.system.StorageException;

public class CommentViewerActivity extends GenericListFragmentActivity {

	private CmisItemLazy item;
	//repo access
	private AlfrescoRepository alfRepo;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_listdetails);
		addActionBar(R.layout.generic_list_actionbar);

		// getting selected item
		item = (CmisItemLazy)getIntent().getExtras().getSerializable("item");

		alfRepo = (AlfrescoRepository) getRepository();
		setTitleList(getText(R.string.comments) + " : " + item.getTitle());
		
		
		// The actions menu is shown only when the inherited activityState is DEFAULT.
		if (activityState == StateManager.DEFAULT) {
			showActionsMenus(findViewById(R.id.menu_actions));
		}

		if (getSupportFragmentManager().findFragmentByTag(CommentViewerFragment.FRAG_TAG) == null) {

			CommentViewerFragment newFragment = new CommentViewerFragment(item);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.titles, newFragment, CommentViewerFragment.FRAG_TAG);
			transaction.commit();
		}

	}

	@Override
	public void refresh(){

		try {

			// Removes the cached feed file for this item's comments URL, and only when the
			// application is not offline.
			CommentViewerLoader.refresh(this, (AlfrescoRepository)getRepository(), item);	

			reload();

		} catch (StorageException e) {
			// On StorageException the reload is skipped and a message is shown instead.
			e.printStackTrace();
			// TODO - Externalize this message?
			MessageUtils.displayMessage(this, "Error during refresh");
		}
	}

	@Override
	public void reload() {

		CommentViewerFragment fragment = (CommentViewerFragment) getSupportFragmentManager().findFragmentByTag(CommentViewerFragment.FRAG_TAG);
		// restartLoader drops the current loader with id 0 and builds a new one through the
		// fragment's onCreateLoader, which shows the progress bar again. This assumes the fragment
		// was already added.
		fragment.getLoaderManager().restartLoader(0, null, fragment);

	}
}
