package atcc.content.center.alfresco.wiki.page;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.icommon.system.StorageException;

public class WikiViewerActivity extends GenericFragmentActivity{
	private AlfrescoFragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.generic_rightpanel);
        addActionBar(R.layout.empty_actionbar);
        
		fragmentManager = new AlfrescoFragmentManager();
		    	
    	// reload later finds the fragment by this same tag, so the two must match.
    	fragmentManager.loadFragment(this, R.id.details, WikiViewerFragment.FRAG_TAG);  
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The zoom item is added to the options menu here only on versions below Honeycomb.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			MenuItem mItem = menu.add(Menu.NONE, ActionItemRegistry.IC_ZOOM_ID, Menu.NONE, ActionItemRegistry
					.getProperties(ActionItemRegistry.IC_ZOOM_ID)[1]);
			mItem.setIcon(ActionItemRegistry.getProperties(ActionItemRegistry.IC_ZOOM_ID)[2]);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case ActionItemRegistry.IC_ZOOM_ID:
			WebView web = (WebView) this.findViewById(R.id.content);
			if (web != null) {
				// Toggles both settings together: if the built-in zoom controls are off, zoom
				// support and controls are switched on; otherwise both are switched off.
				boolean zooming = (web.getSettings().getBuiltInZoomControls() == false);
				web.getSettings().setSupportZoom(zooming);
				web.getSettings().setBuiltInZoomControls(zooming);
			}
			break;
		}
		// Returns true for every item, so no selection falls through to default handling.
		return true;
	}
	
    @Override
    protected void refresh(){
          try{
                WikiViewerLoader.refresh(this, (AlfrescoRepository)getRepository(), ((AlfrescoRepository)getRepository()).getWikiPageItem().getItemId());
                reload();
          }catch(StorageException e) {
        	  e.printStackTrace();
        	  // The exception is thrown before reload, so on failure the loader is not restarted.
        	  MessageUtils.displayMessage(this, "Error during refresh");
          }
    }

    @Override
    public void reload() {
    	WikiViewerFragment f = (WikiViewerFragment) getSupportFragmentManager().findFragmentByTag(WikiViewerFragment.FRAG_TAG);
    	// Restarting loader 0 builds a new WikiViewerLoader through onCreateLoader, which reads
    	// the repository's current page name at that moment.
    	f.getLoaderManager().restartLoader(0, null, f);  
    }
    
    @Override
    public void onNewIntent (Intent intent){
        String action = intent.getAction();
    	if (Intent.ACTION_VIEW.equals(action)) {
	    		Uri data = intent.getData();
	    		if (data != null && WikiHelper.WIKI_LOOKUP_HOST.equals(data.getHost())) {
	    			String query = data.getPathSegments().get(0);
		        	WikiPageItem item = new WikiPageItem(query);
		        	((AlfrescoRepository)this.getRepository()).setWikiPageItem(item);
		        	reload();
	    		}
    	}
    }
}
