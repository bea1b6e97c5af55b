package atcc.content.center.icommon.fragment;

import android.content.Intent;

import atcc.content.center.LoginDialogFragment;
import atcc.content.center.common.fragment.GenericDashboardFragment;
import atcc.content.center.icommon.repo.ACCRepositoryManager;
import atcc.content.center.icommon.repo.Repository;
import atcc.content.center.icommon.server.Server;
import atcc.content.center.icommon.server.asynctask.ServerInitTask;

/**
 * Dashboard actions of a server; without a server, only the items every dashboard has.
 */
public class IcommonDashboardFragment extends GenericDashboardFragment {

	protected Server server;

	public IcommonDashboardFragment() {
	}

	public IcommonDashboardFragment(Server server) {
		this.server = server;
	}

	@Override
	public void initItems() {
	}

	/**
	 * Opens target on this fragment's server: at once when its repository is the active one,
	 * through the login dialog when its password is not kept, else after connecting.
	 */
	protected void checkServer(Intent target) {
		Repository active = ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
		if (active != null && server.equals(active.getServer())) {
			startActivity(target);
		} else if (server.getPassword() == null || server.getPassword().length() == 0) {
			LoginDialogFragment.newInstance(server, target).show(getFragmentManager(), "dialog");
		} else {
			new ServerInitTask(getActivity(), server, target).execute();
		}
	}
}
