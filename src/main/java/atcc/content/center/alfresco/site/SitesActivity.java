/*
 * Hosts the site list: onCreate prepares state, sorting and theme before the superclass runs, then
 * loads the list fragment into the titles pane and adds the sites action bar. A search arrives as
 * a new intent and swaps in the search fragment, in the details pane when one exists or in place
 * of the list otherwise. reload and refresh delete the cached feed files, restart the list's
 * loader and empty the details pane, while forceRefresh restarts the loaders in both panes without
 * touching the cache.
 */
package atcc.content.center.alfresco.site;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.icommon.system.StorageException;

/***
 * Manage the Site list
 * 
 * 
 */
public class SitesActivity extends GenericListFragmentActivity {

	private AlfrescoFragmentManager fragmentManager; 
	private SitesFragment sitesFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These run before super.onCreate and setContentView, so sorting and theme are in place
		// when the superclass builds the screen.
		initState();
		initSorting();
		initTheme();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_listdetails);
		
        fragmentManager = new AlfrescoFragmentManager();
        fragmentManager.loadFragment(this, R.id.titles, SitesFragment.FRAG_TAG);
		addActionBar(R.layout.alf_sites_actionbar);
		setTitleList("Sites");
		
	}

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps getIntent returning the search intent once the running activity is
        // reused.
        setIntent(intent);
        handleIntent(intent);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// The search item is added to the menu only on API level 11 and higher.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // Honeycomb			
			MenuUtils.addMenu(menu, ActionItemRegistry.SEARCHING_ID, 0, ActionItemRegistry.SEARCHING_ID);
		}
		return true;
	}

	public void actionSearch(View v) {
		onSearchRequested();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean r = true;

		switch (item.getItemId()) {
		case ActionItemRegistry.SEARCHING_ID:
			onSearchRequested();
			break;
		default:
			r = super.onOptionsItemSelected(item);
		}
		return r;
	}

	
	@Override
	public void reload() {
		try {
			// Deletes cached feed files for each URL fetched since the last SitesLoader was
			// created, before the restart creates a new one. A storage failure is only logged.
			SitesLoader.refresh(this, getRepository());
		} catch (StorageException e) {
			e.printStackTrace();
		}
		sitesFragment = (SitesFragment) getSupportFragmentManager().findFragmentByTag(SitesFragment.FRAG_TAG);
		// Restarting loader 0 creates a fresh SitesLoader through the fragment's onCreateLoader;
		// its constructor clears the recorded feed list.
		sitesFragment.getLoaderManager().restartLoader(0, null, sitesFragment);
		
		// In a two-pane layout any fragment left in the details pane is removed, so the pane is
		// empty after a reload.
		if(findViewById(R.id.details) != null && getSupportFragmentManager().findFragmentById(R.id.details) != null){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            
            transaction.remove(getSupportFragmentManager().findFragmentById(R.id.details));
            transaction.commit();
		}
		
	}

	@Override
	public void refresh() {
		reload();
	}
	
	@Override
	protected void initSorting() {
		
		// Name is the only sort option; its id and its label are added in step.
		sorting.add(Integer.valueOf(R.string.action_sorting_name));

		sortingValueLabel.add(getText(R.string.action_sorting_name).toString());
		
	}

    /**
     * Only ACTION_SEARCH intents act, others are ignored. In a two-pane layout the search fragment
     * goes into the details pane with the flag false; otherwise it replaces the list with the flag
     * true.
     */
    private void handleIntent(final Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
        	if(findViewById(R.id.details) != null){
                fragmentManager.replaceFragment(this, R.id.details, "SitesSearchFragment", false);	
        	}else{
                fragmentManager.replaceFragment(this, R.id.titles, "SitesSearchFragment", true);
        	}
		}
    }

	@Override
	public void forceRefresh() {
		// Here the list fragment is found by container id; the details pane is restarted only when
		// it holds a fragment.
		sitesFragment = (SitesFragment) getSupportFragmentManager().findFragmentById(R.id.titles);
		sitesFragment.getLoaderManager().restartLoader(0, null, sitesFragment);
		
		sitesFragment = (SitesFragment) getSupportFragmentManager().findFragmentById(R.id.details);
		if(sitesFragment != null){
			sitesFragment.getLoaderManager().restartLoader(0, null, sitesFragment);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		setActionBarHelper(null);
		
		// without a details pane, back first pops the last back stack entry
		if(findViewById(R.id.details) == null && getSupportFragmentManager().getBackStackEntryCount() > 0){
			getSupportFragmentManager().popBackStack();
		}else{
			super.onBackPressed();
		}
	}
}
