package atcc.content.center.cmis.item.properties;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.icommon.property.PropertiesViewerActivity;

/**
 * This activity is used to display a list of CMIS properties itemLazy, according
 * to their types and available informations.
 * 
 */
public class CmisPropertiesViewerActivity extends PropertiesViewerActivity
{

    /*
     * (non-Javadoc)
     * 
     * @see atcc.content.center.icommon.property.PropertiesViewerActivity#onCreate(android.os
     * .Bundle) The itemLazy and its parent are taken from the intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

	initState();

	initTheme();
	setContentView(R.layout.generic_listdetails);
	addActionBar(R.layout.cmis_properties_actionbar);
	setTitleList(getText(R.string.properties).toString());

	// Get the itemLazy from the intent
	item = (CmisItemLazy) getIntent().getExtras().getSerializable("item");
	// Also get the parent
	itemParent = (CmisItemLazy) getIntent().getExtras().getSerializable("itemParent");

	// Init the repo
	repository = (CmisRepository) getRepository();

	// item, itemParent and repository are assigned before the superclass onCreate runs.
	super.onCreate(savedInstanceState);

	// Load the fragment for the header
	if (getSupportFragmentManager().findFragmentByTag("PropertiesViewerFragment") == null) {
	    // A non-null propertyFilter makes the fragment skip its loader and use these properties as
	    // they are.
	    PropertiesViewerFragment fr = new PropertiesViewerFragment(item, propertyFilter);
	    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	    transaction.add(R.id.titles, fr, "PropertiesViewerFragment");
	    transaction.commit();
	}

	findViewById(R.id.details);

    }
    
    @Override
    protected void refresh() {
    	
    }
    
    // Reload the fragment that contains the details of the itemLazy (aspects/labels...) 
    @Override
    public void reload()
    {
	// This relies on the header fragment having been added under this tag in onCreate.
	PropertiesViewerFragment f = ((PropertiesViewerFragment) getSupportFragmentManager().findFragmentByTag("PropertiesViewerFragment"));
	f.getLoaderManager().restartLoader(1, null, f);
    }

}
