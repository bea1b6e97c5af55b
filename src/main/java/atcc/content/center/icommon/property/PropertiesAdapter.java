/*
 * Pages through property tabs, each a PropertiesListFragment held in propsLists, so the page count
 * is the list size. newInstance picks the Alfresco adapter for an AlfrescoPropertyManager and the
 * CMIS one otherwise.
 */
package atcc.content.center.icommon.property;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import atcc.content.center.alfresco.item.property.AlfrescoPropertyAdapter;
import atcc.content.center.alfresco.item.property.AlfrescoPropertyManager;
import atcc.content.center.cmis.item.properties.CmisPropertiesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of property tabs; subclasses fill propsLists.
 */
public class PropertiesAdapter extends FragmentPagerAdapter {

	/**
	 * Empty here; until a subclass adds tabs, getCount is 0 and the pager shows nothing.
	 */
	protected List<PropertiesListFragment> propsLists = new ArrayList<PropertiesListFragment>(3);

	protected PropertyManager propertiesFilters;

	public PropertiesAdapter(Activity activity, FragmentManager fm) {
		super(fm);
	}

	/**
	 * The adapter for the active repository.
	 */
	public static PropertiesAdapter newInstance(Activity activity, FragmentManager fm, PropertyManager propertyManager) {
		if (propertyManager instanceof AlfrescoPropertyManager) {
			return new AlfrescoPropertyAdapter(activity, fm, propertyManager);
		}
		// Any other manager, null included, gets the CMIS adapter.
		return new CmisPropertiesAdapter(activity, fm, propertyManager);
	}

	@Override
	public Fragment getItem(int position) {
		return propsLists.get(position);
	}

	@Override
	public int getCount() {
		return propsLists.size();
	}
}
