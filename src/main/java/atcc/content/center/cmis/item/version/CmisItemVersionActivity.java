/*
 * Shows the version history of one CMIS item. onCreate reads the item stored under "item" in the
 * intent extras, places a CmisItemVersionFragment for it in the titles container and sets the list
 * title. refresh calls CmisExplorerLoader.refresh for the active repository and then reload, which
 * finds the fragment by its tag and restarts its loader 0 so the version list is fetched again.
 * The explorer-fragment listener callbacks do nothing here.
 */
package atcc.content.center.cmis.item.version;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import atcc.content.center.cmis.CmisExplorerFragment;
import atcc.content.center.cmis.CmisExplorerLoader;
import atcc.content.center.cmis.GenericCmisExplorerActivity;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.system.StorageException;

/**
 * Activity used to display item versions
 */
public class CmisItemVersionActivity extends GenericCmisExplorerActivity implements CmisExplorerFragment.OnCmisExplorerFragmentListener
{
    private CmisItemLazy currentCmisItem;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // set theme
        this.initTheme();
        this.initSorting();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_listdetails);

        Bundle bun = getIntent().getExtras();

        if (bun != null)
        {
            // The cast expects a CmisItemLazy; the fragment also saves its item under the same
            // "item" key in its own state bundle.
            this.currentCmisItem = (CmisItemLazy) bun.getSerializable("item");
            
            // list fragment
            CmisItemVersionFragment fr = new CmisItemVersionFragment(this.currentCmisItem);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The fragment is added under FRAG_TAG so that reload can look it up again with
            // findFragmentByTag.
            transaction.replace(R.id.titles, fr, CmisItemVersionFragment.FRAG_TAG);
            transaction.commit();
        }

        setTitleList(getText(R.string.version_history) + " : " + this.currentCmisItem.getTitle());

        addActionBar(R.layout.generic_list_actionbar);
    }

    @Override
    public void refresh()
    {
        try
        {
            CmisExplorerLoader.refresh(this, this.getRepository());
            reload();
        }
        catch (StorageException e)
        {
            e.printStackTrace();
            // On StorageException the fragment is not reloaded, so the list keeps its previous
            // contents and only the message appears.
            MessageUtils.displayMessage(this, "Error during refresh");
        }
    }

    /**
     * reload the activity
     */
    @Override
    public void reload()
    {
    	CmisItemVersionFragment f = (CmisItemVersionFragment) this.getSupportFragmentManager().findFragmentByTag(CmisItemVersionFragment.FRAG_TAG);
        // restartLoader drops loader 0's current data and creates a new loader through the
        // fragment's onCreateLoader, whereas initLoader would reuse the existing one.
        f.getLoaderManager().restartLoader(0, null, f);
    }
    
    @Override
    public void OnFileExplorerLoadFinished(CmisItemLazy currentDir)
    {
    	// nothing to do
    }
    @Override
    public void OnFileExplorerSelected(CmisItem selected, View v)
    {
    	// nothing to do
    }
}
