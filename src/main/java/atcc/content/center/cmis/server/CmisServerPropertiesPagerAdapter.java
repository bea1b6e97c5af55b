package atcc.content.center.cmis.server;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 
 * CMIS Properties Pager adapter
 * 
 *
 */
public class CmisServerPropertiesPagerAdapter extends FragmentPagerAdapter {
	protected FragmentManager fm;
	protected Context context;

	/**
	 * Must match the cases in getItem, because any other position gets a null fragment.
	 */
	protected int NUM_ITEMS = 2;

	public CmisServerPropertiesPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
		this.fm = fm;
	}

	// Returns total number of pages
	@Override
	public int getCount() {
		return NUM_ITEMS;
	}

	// Returns the fragment to display for that page
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		// Page 0 shows general info and page 1 the capabilities. Each list gets its own view id so
		// both lists can be found in the same activity.
		case 0:
			fragment = ServerPropertiesFragment.newInstance(CmisServer.INFO_GENERAL, R.id.list_properties_general);
			break;
		case 1:
			fragment = ServerPropertiesFragment.newInstance(CmisServer.INFO_CAPABILITIES, R.id.list_properties_all);
			break;
		}
		return fragment;
	}

	// Forces the pager to recreate its pages on every data change
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
