/*
 * Pager adapter with a single page that shows the details viewer for one server. Pages are always
 * rebuilt rather than reused when the pager refreshes.
 */
package atcc.content.center.icommon.server;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

public class ServerDetailsPagerAdapter extends FragmentPagerAdapter {

	protected int NUM_ITEMS = 1;
    protected FragmentManager fm;
    protected Context context;
    private Server server;

    public ServerDetailsPagerAdapter(Context context, FragmentManager fm, Server server) {
        super(fm);
        this.context = context;
        this.fm = fm;
        this.server = server;
    }

    @Override
    public Fragment getItem(int position) {
    	// The position is ignored; every request builds a new viewer fragment for the same server.
    	return new ServerDetailsViewerFragment(server);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat its current pages as removed on
        // notifyDataSetChanged, so they are created again from getItem.
        return PagerAdapter.POSITION_NONE;
    }
}
