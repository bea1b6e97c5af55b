/*
 * Activity that hosts the server edition fragment, loaded under the tag "ServerEditsFragment" into
 * R.id.details. View click handlers and the workspace list calls are forwarded to that fragment,
 * looked up by tag each time. When the fragment reports a validated server through OnValidate, the
 * activity simply finishes.
 */
package atcc.content.center.icommon.server;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.view.View;

import atcc.content.center.common.fragment.GenericFragmentActivity;

import java.util.List;

public class ServerEditionActivity extends GenericFragmentActivity	implements ServerEditionFragment.OnEditServerFragmentListener {

	private ServerEditionFragment editionFragment;
	private ServerFragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initState and initTheme run before super.onCreate and before the layout is set.
		initState();
		initTheme();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_rightpanel);
		
		// Start the Manager
		fragmentManager = new ServerFragmentManager();
		fragmentManager.loadFragment(this, R.id.details, "ServerEditsFragment");

		super.addActionBar(-1);
		
	}

	@Override
	protected void reload() {
	}

	@Override
	protected void refresh() {
	}

	public void actionChooseType(View v) {
		// Looked up on each call so a fragment recreated by the system is still reached; if no
		// fragment has this tag, the call throws NullPointerException.
		editionFragment = (ServerEditionFragment) getSupportFragmentManager().findFragmentByTag("ServerEditsFragment");
		editionFragment.actionChooseType(v);
	}

	public void actionHttpsSwitch(View v) {
		editionFragment = (ServerEditionFragment) getSupportFragmentManager().findFragmentByTag("ServerEditsFragment");
		editionFragment.actionHttpsSwitch(v);
	}

	public void showCheckConfig(List<String> workspaces) {
		editionFragment = (ServerEditionFragment) getSupportFragmentManager().findFragmentByTag("ServerEditsFragment");
		editionFragment.showCheckConfig(workspaces);
	}
	
	public void showChooseWorkspace(List<String> workspaces) {
		editionFragment = (ServerEditionFragment) getSupportFragmentManager().findFragmentByTag("ServerEditsFragment");
		editionFragment.showChooseWorkspace(workspaces);
	}

	@Override
	public void OnValidate(Server s) {
		// The validated server is not used here; the activity only closes.
		this.finish();
	}

}
