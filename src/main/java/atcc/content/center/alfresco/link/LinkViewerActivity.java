/*
 * Hosts the link details full screen when a list row's properties action is used. onCreate reads
 * the selected LinkItem from the active AlfrescoRepository and loads LinkViewerFragment into
 * R.id.details; that fragment reads the same repository field on its own. The menu adds an
 * add-contact item from Honeycomb onward. reload restarts the loader of a MemberViewerFragment, if
 * one is attached.
 */
package atcc.content.center.alfresco.link;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.view.Menu;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.member.MemberViewerFragment;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericCommonFragmentActivity;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;

public class LinkViewerActivity extends GenericCommonFragmentActivity
{
	private AlfrescoFragmentManager fragmentManager;
	private LinkItem link;
	private AlfrescoRepository alfRepo;
	private Boolean isActionMode;

	/**
	 * Nothing is refreshed on this screen.
	 */
	@Override
	protected void refresh()
	{

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_rightpanel);

		addActionBar(-1);
		alfRepo = (AlfrescoRepository) getRepository();
		// LinksAdapter stores this item in the repository just before starting the activity.
		link = alfRepo.getLinkItem();

		fragmentManager = new AlfrescoFragmentManager();
		fragmentManager.loadFragment(this, R.id.details, LinkViewerFragment.FRAG_TAG);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		// Below Honeycomb, this method adds no item of its own.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			MenuUtils.addMenu(menu, ActionItemRegistry.IC_ADD_CONTACT_ID, 0, ActionItemRegistry.IC_ADD_CONTACT_ID);
		}
		return true;
	}

	@Override
	public void reload()
	{
		// The lookup uses the literal tag "MemberViewerFragment"; when nothing is attached under
		// that tag, reload does nothing.
		MemberViewerFragment f = (MemberViewerFragment) getSupportFragmentManager().findFragmentByTag("MemberViewerFragment");
		if (f != null)
		{
			f.getLoaderManager().restartLoader(0, null, f);
		}

	}

}
