/*
 * Maps a fragment tag to a new fragment: "ServersFragment" or ServerEditionFragment.FRAG_TAG; any
 * other tag gives null.
 */
package atcc.content.center.icommon.server;

import android.support.v4.app.Fragment;

import atcc.content.center.common.fragment.GenericFragmentManager;

public class ServerFragmentManager extends GenericFragmentManager{

	@Override
	public Fragment createInstance(String tag) {
		return "ServersFragment".equals(tag) ? new ServersFragment() : 
			(ServerEditionFragment.FRAG_TAG.equals(tag)? new ServerEditionFragment() : null);
	}

}
