/*
 * Alfresco version of the CMIS dashboard. initItems registers four tiles. onClick starts the Share
 * site dashboard or the workflow task list for two of those tiles, and then passes every click on
 * to the parent handler.
 */
package atcc.content.center.alfresco.fragment;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.view.View;

import atcc.content.center.alfresco.AlfrescoDashBoardActivity;
import atcc.content.center.alfresco.task.WorkflowTasksActivity;
import atcc.content.center.cmis.fragment.CmisDashboardFragment;
import atcc.content.center.icommon.server.Server;

public class AlfrescoDashboardFragment extends CmisDashboardFragment {

    public static final String FRAG_TAG = "AlfrescoDashboardFragment";

    public AlfrescoDashboardFragment(Server server) {
        super(server);
    }

    /**
     * Android needs a public no-argument constructor to re-create the fragment from saved state.
     * This one leaves the server unset.
     */
    public AlfrescoDashboardFragment() {
    }

    @Override
    public void initItems() {
        addItem(R.id.dashboard_cmis, R.string.cmis_explorer, R.drawable.dashboard_cmis);
        addItem(R.id.dashboard_alfresco_share, R.string.alf_share_site, R.drawable.dashboard_sharesite);
        addItem(R.id.dashboard_fileexplorer, R.string.fe_explorer, R.drawable.dashboard_folder);
        addItem(R.id.dashboard_workflow, R.string.workflow_explorer, R.drawable.dashboard_workflow);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dashboard_alfresco_share:
                Intent shareIntent = new Intent(getActivity(), AlfrescoDashBoardActivity.class);
                // CLEAR_TOP closes any activities above an existing instance of the target in the
                // back stack, instead of stacking a second copy.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                checkServer(shareIntent);
                break;
            case R.id.dashboard_workflow:
                Intent workflowIntent = new Intent(getActivity(), WorkflowTasksActivity.class);
                workflowIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                checkServer(workflowIntent);
                break;
        }
        // This runs for every view id, including the two handled above. The CMIS and file-explorer
        // tiles have no case here.
        super.onClick(view);
    }
}
