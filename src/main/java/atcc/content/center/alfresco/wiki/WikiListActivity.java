/*
 * Lists the wiki pages of the current Share site and, in two-pane layouts, shows the selected page
 * in a viewer pane. The selected page lives on the active repository
 * (getWikiPageItem/setWikiPageItem), which links the list, the viewer and incoming lookup intents.
 * refresh deletes the cached feeds and then calls reload, which restarts the list and viewer
 * loaders. The menu opens a filter action mode, toggles WebView zoom, and shows or hides the list
 * pane.
 */
package atcc.content.center.alfresco.wiki;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.wiki.page.WikiPageItem;
import atcc.content.center.alfresco.wiki.page.WikiViewerActivity;
import atcc.content.center.alfresco.wiki.page.WikiViewerFragment;
import atcc.content.center.alfresco.wiki.page.WikiViewerLoader;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;
import atcc.content.center.icommon.system.StorageException;

public class WikiListActivity extends GenericListFragmentActivity {
	
	private AlfrescoFragmentManager fragmentManager;
	/**
	 * Set once in onCreate, when the layout has a details view. It controls whether the viewer
	 * cache and the viewer loader are touched.
	 */
	private boolean detailsFragmentVisible = false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		initSorting();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_listdetails);
		addActionBar(R.layout.generic_list_actionbar);
		
		// Title
		setTitleList("Wiki : " + ((AlfrescoRepository)getRepository()).getShareSite().getTitle());

		// load fragments properties
		fragmentManager = new AlfrescoFragmentManager();
		// The list fragment is registered under FRAG_TAG so that reload, the menu toggle and the
		// filter helper can find it by tag.
		fragmentManager.loadFragment(this, R.id.titles, WikiListFragment.FRAG_TAG);
		
		if (findViewById(R.id.details) != null ) {
			detailsFragmentVisible = true;
			// The "WikiViewerFragment" tag must match the lookup in reload and the replace call in
			// WikiListFragment.
			fragmentManager.loadFragment(this, R.id.details, "WikiViewerFragment");
		}

		// get intent
		onNewIntent(getIntent());
	}

	// ///////////////////////////////////////////////////////////////////////////
	// REFRESH
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	protected void refresh() {
		// A StorageException while deleting caches shows an error message and skips the reload.
		try {
			// refresh wiki list cache
			WikiListLoader.refresh(this, getAlfrescoRepository(), getAlfrescoRepository()
					.getShareSite());
			if (detailsFragmentVisible) {
				if (getAlfrescoRepository().getWikiPageItem() != null) {
					// The viewer cache is cleared only when a page is selected, and only in
					// two-pane mode.
					WikiViewerLoader.refresh(this, getAlfrescoRepository(), getAlfrescoRepository().getWikiPageItem().getItemId());
				}
			}
			// reload fragments
			reload();
		} catch (StorageException e) {
			e.printStackTrace();
			MessageUtils.displayMessage(this, "Error during refresh");
		}		
	}
	
	@Override
	public void reload() {
		// wiki list
		WikiListFragment fragment = (WikiListFragment) getSupportFragmentManager()
				.findFragmentByTag(WikiListFragment.FRAG_TAG);
		if (fragment != null) {
			// Null loader arguments make WikiListFragment create an unfiltered loader, so a reload
			// drops any active filter and shows the sorted full list.
			fragment.getLoaderManager().restartLoader(0, null, fragment);	
		}
		
		if (detailsFragmentVisible) {
			// wiki page viewer
			WikiViewerFragment fragmentDetails = (WikiViewerFragment) getSupportFragmentManager()
					.findFragmentByTag("WikiViewerFragment");
			if (fragmentDetails != null) {
				fragmentDetails.getLoaderManager().restartLoader(0, null, fragmentDetails);
			}			
		}
	}
	
	@Override
	protected void onResume() {
		// The loaders restart on every resume, so returning to the activity reloads the list from
		// cache or the network.
		reload();
		super.onResume();
	};
	
    @Override
    public void onNewIntent(final Intent intent) {

        final String action = intent.getAction();
        
        // Only VIEW intents whose URI host is "lookup" are handled. The first path segment is
        // taken as the page title, so a lookup URI with path /Home selects the page "Home".
        if (Intent.ACTION_VIEW.equals(action)) {

            final Uri data = intent.getData();

            // Look for a URI with host "lookup" whose first path segment is the wiki page title
            if (null != data) {
	            if ("lookup".equals(data.getHost())) {
	            	// get wikipage title from Intent
	                String wikiPageTitle = data.getPathSegments().get(0);
	        		// build WikiPageItem
	        		WikiPageItem wikiPageItem = new WikiPageItem(wikiPageTitle);
	        		// The page is stored on the repository because the viewer fragment and the
	        		// viewer activity read it from there.
	        		getAlfrescoRepository().setWikiPageItem(wikiPageItem);
	        		
	        		// two panes
	        		if (this.findViewById(R.id.details) != null) {
	        			// reload fragment
	        			reload();
	        		// Intent
	        		} else {
		        		Intent i = new Intent(this, WikiViewerActivity.class);
		    			startActivity(i);
	        			// In single-pane mode the viewer activity opens and this activity
	        			// finishes, so back does not return to the list.
	        			this.finish();
	        		}	            	
	            }
            }
        }
    }
	
	// //////////////////////////////////////
	// MENU
	// //////////////////////////////////////
	/**
	 * Add menu and initialize menuItem
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// These action-bar items are added only on Honeycomb and later; the filter item relies on
		// startActionMode, which was added in that API level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			MenuUtils.addMenu(menu, ActionItemRegistry.IC_ZOOM_ID, Menu.NONE, ActionItemRegistry.ZOOM);
			MenuUtils.addMenu(menu, ActionItemRegistry.TOGGLE, Menu.NONE, ActionItemRegistry.TOGGLE);
			MenuUtils.addMenu(menu, ActionItemRegistry.FILTER_ID, Menu.NONE, ACTIONS_IDVALUE);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mItem) {
		boolean result = true;
		// The base class handles an item first. Only items it does not handle reach the switch,
		// and an unknown id returns false.
		if (!super.onOptionsItemSelected(mItem)) {
			switch (mItem.getItemId()) {
			case ACTIONS_IDVALUE:
				// A fresh helper is built for each filter request. Its callback restarts the list
				// loader with a "{filter}" argument.
				actionBarHelper = new WikiBarHelper();
				actionBarHelper
						.initItemSelectCallBack(this, getAlfrescoRepository());
				this.startActionMode(actionBarHelper.getmContentSelectionActionModeCallback());
				break;
			case ActionItemRegistry.ZOOM:
				// ZOOM
				WebView web = (WebView) findViewById(R.id.content);
				if (web != null) {
					boolean visible = true;
					// Zoom flips on the current built-in zoom state: when it is off, zoom is
					// enabled and the zoom-out icon shown; when it is on, zoom is disabled and the
					// zoom icon shown.
					if (!web.getSettings().getBuiltInZoomControls()) {
						visible = true;
						mItem.setIcon(R.drawable.ic_zoom_out);
					} else {
						visible = false;
						mItem.setIcon(R.drawable.ic_zoom);
					}
					web.getSettings().setSupportZoom(visible);
					web.getSettings().setBuiltInZoomControls(visible);
				}
				break;
			case ActionItemRegistry.TOGGLE:
				Fragment titles = getSupportFragmentManager().findFragmentByTag(WikiListFragment.FRAG_TAG);
				// The fragment and its titles_layout container are hidden or shown together, so
				// the hidden list frees its space for the details pane.
				if (titles.isHidden()) {
					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					fragmentTransaction.show(titles).commit();
					findViewById(R.id.titles_layout).setVisibility(View.VISIBLE);
				} else {
					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					fragmentTransaction.hide(titles).commit();
					findViewById(R.id.titles_layout).setVisibility(View.GONE);
				}
				break;
			default:
				result = false;
			}
		}

		return result;
	}
	

	/**
	 * Casts the active repository, so the active repository must be an AlfrescoRepository.
	 */
	public AlfrescoRepository getAlfrescoRepository() {
		return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(this)
				.getActiveRepository();
	}
}
