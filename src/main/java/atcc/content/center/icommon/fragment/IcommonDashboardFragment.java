package atcc.content.center.icommon.fragment;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.view.View;

import atcc.content.center.LoginDialogFragment;
import atcc.content.center.common.fragment.GenericDashboardFragment;
import atcc.content.center.fe.FileExplorerActivity;
import atcc.content.center.icommon.repo.ACCRepositoryManager;
import atcc.content.center.icommon.repo.Repository;
import atcc.content.center.icommon.server.Server;
import atcc.content.center.icommon.server.asynctask.ServerInitTask;

/**
 * Dashboard actions of a server; without a server, the file explorer and the items every
 * dashboard has.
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
		addItem(R.id.dashboard_sdcard, R.string.fe_explorer, R.drawable.dashboard_folder);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dashboard_sdcard) {
			startActivity(new Intent(getActivity(), FileExplorerActivity.class));
		}
		super.onClick(v);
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
