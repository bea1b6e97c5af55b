/*
 * CMIS flavour of the generic Server: it supplies the CMIS icon, a two-page properties pager
 * adapter, the properties viewer and dashboard fragments, and fetches root feeds through
 * CMISFeedUtils. The INFO_* strings are group keys that the properties fragments pass as their
 * mode.
 */
package atcc.content.center.cmis.server;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import atcc.content.center.cmis.fragment.CmisDashboardFragment;
import atcc.content.center.cmis.utils.CMISFeedUtils;
import atcc.content.center.icommon.server.Server;

import java.util.List;

public class CmisServer extends Server {
    /**
     * INFO_GENERAL and INFO_CAPABILITIES are the modes given to the two pager pages;
     * ServerPropertiesLoader uses the mode to pick one group from the parsed repository info.
     */
    public static final String INFO_GENERAL = "serverInfoGeneral";
    public static final String INFO_CAPABILITIES = "serverInfoCapabilites";
    public static final String INFO_ACL_CAPABILITIES = "serverInfoACL";
    /**
     * Kept fixed because servers are stored in and read back from Bundles through putSerializable
     * and getSerializable.
     */
    private static final long serialVersionUID = 1L;

    public CmisServer(Context context) {
        super(context);
    }

    @Override
    public int getIconResourceId() {
        return R.drawable.cmis;
    }

    /**
     * CMIS Properties Pager adapter
     */
    @Override
    public FragmentPagerAdapter getPropertiesPagerAdapter(Context context, FragmentManager fm) {
        return new CmisServerPropertiesPagerAdapter(context, fm);
    }

    @Override
    public Fragment getPropertiesViewerFragment() {
        return new CmisServerPropertiesViewerFragment(this);
    }

	@Override
	public List<String> getRootFeedsFromRepo() throws Exception {
		return CMISFeedUtils.getRootFeedsFromRepo(this);
	}

    @Override
    public Fragment getDashboardActions() {
        return new CmisDashboardFragment(this);
    }

}
