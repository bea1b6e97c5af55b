/*
 * Concrete server type that mainly provides UI pieces: a one-page properties adapter and a viewer
 * fragment showing its name and URL, a dashboard actions fragment and an icon. Login, dashboard,
 * extra edition and root feed lookups return null, and authenticate does nothing. Instances are
 * put into Bundles with putSerializable by the details fragment, so this type must stay
 * serializable.
 */
package atcc.content.center.icommon.server;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import atcc.content.center.icommon.fragment.IcommonDashboardFragment;

import java.util.List;

public class Server extends GenericServer {
	private static final long serialVersionUID = 1L;

	public Server(Context context) {
		super(context);
	}

	@Override
	public FragmentPagerAdapter getPropertiesPagerAdapter(Context context, FragmentManager fm) {
		// Builds a new adapter bound to this server on every call.
		return new ServerDetailsPagerAdapter(context, fm, this);
	}


	@Override
	public Fragment getPropertiesViewerFragment() {
		return new ServerDetailsViewerFragment(this);
	}

	@Override
	public Fragment getExtraEditionFragment() {
		return null;
	}

	@Override
	public List<String> getRootFeedsFromRepo() throws Exception {
		// Returns null rather than an empty list, so callers must check for null.
		return null;
	}

	@Override
	public Fragment login() {
		return null;
	}

	@Override
	public Fragment getDashboardFragment() {
		return null;
	}

	@Override
	public void authenticate() {
	}

	@Override
	public int getIconResourceId() {
		return R.drawable.repository;
	}

	@Override
	public Fragment getDashboardActions() {
		return new IcommonDashboardFragment(this);
	}

}
