/*
 * Builds the dashboard that offers a CMIS explorer and a local file explorer. initItems registers
 * the two tiles, and onClick dispatches on the clicked view's id: the CMIS intent goes to the
 * inherited checkServer, and the file explorer starts at once. Every click, handled here or not,
 * then reaches the base class handler.
 */
package atcc.content.center.cmis.fragment;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.view.View;

import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.fe.FileExplorerActivity;
import atcc.content.center.icommon.fragment.IcommonDashboardFragment;
import atcc.content.center.icommon.server.Server;

public class CmisDashboardFragment extends IcommonDashboardFragment {

    public final static String FRAG_TAG = "CmisDashboardFragment";

    public CmisDashboardFragment() {
    }

    public CmisDashboardFragment(Server aServer) {
        super(aServer);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dashboard_cmis:
            Intent lIntent = new Intent(getActivity(), CmisExplorerActivity.class);
            // With CLEAR_TOP, an explorer already in the task is brought forward and the
            // activities above it are finished, rather than a second explorer being stacked.
            lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The prepared intent goes to the inherited checkServer instead of startActivity.
            checkServer(lIntent);
            break;
        case R.id.dashboard_fileexplorer:
            startActivity(new Intent(getActivity(), FileExplorerActivity.class));
            break;
        }

        // This runs after the switch for every click, including the two handled above.
        super.onClick(v);
    }

    @Override
    public void initItems() {
        // These ids must match the case labels in onClick, or the tiles show but do nothing.
        addItem(R.id.dashboard_cmis, R.string.cmis_explorer, R.drawable.dashboard_cmis);
        addItem(R.id.dashboard_fileexplorer, R.string.fe_explorer, R.drawable.dashboard_folder);
    }

}
