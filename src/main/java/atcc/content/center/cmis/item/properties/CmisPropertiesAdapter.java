package atcc.content.center.cmis.item.properties;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import atcc.content.center.cmis.repo.CmisPropertyManager;
import atcc.content.center.icommon.property.PropertiesAdapter;
import atcc.content.center.icommon.property.PropertiesListFragment;
import atcc.content.center.icommon.property.PropertyManager;

/**
 * An implementation of a {@link PropertiesAdapter} to display CMIS properties on
 * three tabs: essential, extra and all.
 * 
 */
public class CmisPropertiesAdapter extends PropertiesAdapter
{

/**
 * Default constructor
 * 
 * @param activity
 *            The calling activity
 * @param fm
 *            The FragmentManager
 * @param propertiesFilters
 *            The properties filters to use
 */
    public CmisPropertiesAdapter(Activity activity, FragmentManager fm, PropertyManager propertiesFilters)
    {

	super(activity, fm);
	this.propertiesFilters = propertiesFilters;
	// Tabs follow the order they are added: essential, extra, then all. Each fragment gets its
	// title string, the CmisPropertyManager list key to show and its own list view id.
	this.propsLists.add(PropertiesListFragment.newInstance(R.string.properties_essential, CmisPropertyManager.LIST_PROPS_ESSENTIAL, R.id.list_properties_general));
	this.propsLists.add(PropertiesListFragment.newInstance(R.string.properties_extra, CmisPropertyManager.LIST_EXTRA, R.id.list_properties_extra));
	this.propsLists.add(PropertiesListFragment.newInstance(R.string.properties_all, CmisPropertyManager.LIST_ALL, R.id.list_properties_all));
    }
}
