/*
 * Hosts the activities list. onCreate sets the layout and action bar, and builds the title from
 * the activities label and the share site's title. It reads from the launching intent whether the
 * list is global or per site, then adds one ActivitiesListFragment under its tag. refresh calls
 * ActivitiesListLoader.refresh with that flag, then reload restarts the fragment's loader;
 * onResume also reloads each time the screen returns.
 */
package atcc.content.center.alfresco.activities;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.system.StorageException;

/**
 * This activity shows the activities list
 * 
 */

public class ActivitiesActivity extends GenericListFragmentActivity
{
	public static final String ACTION_ACTIVITIES_SITE = "atcc.alfresco.activities.site"; 
	public static final String ACTION_ACTIVITIES_USER = "atcc.alfresco.activities.user"; 

	/**
	 * True for the user's global activities, false for the site activities
	 */
	private boolean isGlobal;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		initSorting();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_listdetails);
		addActionBar(R.layout.generic_list_actionbar);
		setTitleList(this.getText(R.string.activities)+" : "+getAlfrescoRepository().getShareSite().getTitle());
		
		isGlobal = ActivitiesHelper.isGlobal(this);
		
		// Skipped when the fragment manager already holds the tagged fragment, for example after
		// recreation, so a second list is not added to R.id.titles.
		if (getSupportFragmentManager().findFragmentByTag(ActivitiesListFragment.FRAG_TAG) == null)
		{
			ActivitiesListFragment fr = new ActivitiesListFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.titles, fr, ActivitiesListFragment.FRAG_TAG);
			transaction.commit();
		}
	}
	
	protected void refresh()
	{
	    try {
			// reload runs only if refresh returns normally; a StorageException skips it and shows
			// the error message instead.
			ActivitiesListLoader.refresh(this, getAlfrescoRepository(),isGlobal);
			reload();
        } catch (StorageException ste) {
        	ste.printStackTrace();
    		MessageUtils.displayMessage(this, "Error during refresh");
        }
	}

	public void reload()
	{
		ActivitiesListFragment f = (ActivitiesListFragment) getSupportFragmentManager().findFragmentByTag(ActivitiesListFragment.FRAG_TAG);
        // restartLoader drops loader 0 and calls the fragment's onCreateLoader again, which builds
        // a new ActivitiesListLoader; onCreate adds the fragment under FRAG_TAG, and this lookup
        // relies on it being there.
        f.getLoaderManager().restartLoader(0, null, f);
	}

	@Override
	protected void onResume()
	{
		reload();
		super.onResume();
	}
	
	/**
	 * @return active repository
	 */
	public AlfrescoRepository getAlfrescoRepository()
	{
		return (AlfrescoRepository) getRepository();
	}
}
