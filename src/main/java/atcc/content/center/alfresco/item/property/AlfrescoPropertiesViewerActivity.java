/*
 * Shows the properties of one Alfresco node and offers a menu entry that opens its comments.
 * onCreate reads the node and its parent from the intent extras and resolves the repository before
 * it calls the superclass. It then adds a PropertiesViewerFragment under a fixed tag unless one
 * already exists. reload restarts that fragment's loader 1. refresh first clears the node's cached
 * properties and comments through their loaders and then reloads. The comments entry launches
 * CommentViewerActivity with the node as the "item" extra.
 */
package atcc.content.center.alfresco.item.property;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import atcc.content.center.alfresco.item.comment.CommentViewerActivity;
import atcc.content.center.alfresco.item.comment.CommentViewerLoader;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.item.properties.PropertiesLoader;
import atcc.content.center.cmis.item.properties.PropertiesViewerFragment;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.icommon.property.PropertiesViewerActivity;
import atcc.content.center.icommon.system.StorageException;

/**
 * This activity is used to display all properties of an Alfresco node.
 */
public class AlfrescoPropertiesViewerActivity extends PropertiesViewerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Theme, layout and action bar are set, and item, itemParent and repository are assigned,
		// before super.onCreate runs.
		initState();
		initTheme();

		setContentView(R.layout.generic_listdetails);
		addActionBar(R.layout.cmis_properties_actionbar);
        setTitleList(getText(R.string.properties).toString());

		item = (CmisItemLazy) this.getIntent().getExtras().getSerializable("item");
		itemParent = (CmisItemLazy) this.getIntent().getExtras().getSerializable("itemParent");
		repository = (CmisRepository) getRepository();

		super.onCreate(savedInstanceState);

		Fragment actionsFragment = getSupportFragmentManager().findFragmentByTag("PropertiesViewerFragment");
		// Checking the tag first avoids adding a second fragment when the fragment manager already
		// holds one, for example after the activity is recreated.
		if (actionsFragment == null) {
			PropertiesViewerFragment fr = new PropertiesViewerFragment(item, propertyFilter);

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			transaction.add(R.id.titles, fr, "PropertiesViewerFragment");
			transaction.commit();
		}

		findViewById(R.id.details);

    }

	@Override
	public void reload() {
		PropertiesViewerFragment f = (PropertiesViewerFragment) getSupportFragmentManager().findFragmentByTag("PropertiesViewerFragment");
		// Looks the fragment up by the tag used in onCreate, then restarts loader 1 with the
		// fragment as callbacks so it loads again.
		f.getLoaderManager().restartLoader(1, null, f);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        // From Honeycomb on, the entry is always added through MenuUtils. On older versions it is
        // added by hand only for a non-directory item while the details fragment is not visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            MenuUtils.addMenu(menu, ActionItemRegistry.ALFRESCO_COMMENTS, 4, COMMENTS_ORDER);
        } else {
            if (item != null ){
                if(!item.isDirectory() && !detailsFragmentVisible ) {
                    // The title and icon are entries 1 and 2 of the registry's properties for the
                    // comments action.
                    MenuItem mitem = menu.add(Menu.NONE, COMMENTS_ORDER, 4,
                    ActionItemRegistry.getProperties(ActionItemRegistry.ALFRESCO_COMMENTS)[1]);
                    mitem.setIcon(ActionItemRegistry.getProperties(ActionItemRegistry.ALFRESCO_COMMENTS)[2]);
                }
            }
        }

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mItem) {
		// 50: the item's comments
		if (mItem.getItemId() == COMMENTS_ORDER) {
			startActivity(new Intent(this, CommentViewerActivity.class).putExtra("item", item));
			return true;
		}
		return super.onOptionsItemSelected(mItem);
	}

	@Override
	public void addNavigationBehaviour() {
	}

	@Override
	protected void refresh() {
		// Both caches are cleared before reload. If either call throws StorageException, the
		// reload is skipped and a message is shown.
		try {
			PropertiesLoader.refresh(this, getAlfrescoRepository(), item);
			CommentViewerLoader.refresh(this, getAlfrescoRepository(), item);
			reload();
		} catch (StorageException e) {
			e.printStackTrace();
			MessageUtils.displayMessage(this, "Error during refresh");
		}
	}

	public AlfrescoRepository getAlfrescoRepository() {
		return (AlfrescoRepository) getRepository();
	}
}
