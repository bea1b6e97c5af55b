/*
 * Specializes the CMIS server type for Alfresco, keeping the CmisServer setup from a Context and
 * supplying its own icon plus an AlfrescoDashboardFragment bound to this server instance for
 * dashboard actions.
 */
package atcc.content.center.alfresco.server;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.support.v4.app.Fragment;

import atcc.content.center.alfresco.fragment.AlfrescoDashboardFragment;
import atcc.content.center.cmis.server.CmisServer;

/**
 * represents an Alfresco Server Instance
 * 
 */
public class AlfrescoServer extends CmisServer {

	private static final long serialVersionUID = 1L;

	public AlfrescoServer(Context context) {
		super(context);
	}

	@Override
	public int getIconResourceId() {
		return R.drawable.alfresco;
	}

	@Override
	public Fragment getDashboardActions() {
		return new AlfrescoDashboardFragment(this);
	}
}
