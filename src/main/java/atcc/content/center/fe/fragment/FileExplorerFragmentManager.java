/*
 * Builds a new fragment for the file explorer screens from a tag string; ClipBoardActivity hands
 * ClipBoardFragment.FRAG_TAG to the inherited loadFragment for its clipboard view.
 */
package atcc.content.center.fe.fragment;

import android.support.v4.app.Fragment;

import atcc.content.center.common.fragment.GenericFragmentManager;
import atcc.content.center.fe.FileExplorerFragment;
import atcc.content.center.fe.FileExplorerSearchFragment;
import atcc.content.center.fe.FileExplorerShortcutFragment;
import atcc.content.center.fe.clipboard.ClipBoardFragment;
import atcc.content.center.images.ImageZoomFragment;

public class FileExplorerFragmentManager extends GenericFragmentManager {
	
	/**
	 * Create a new Fragment Instance.
	 */
	@Override
	public Fragment createInstance(String fragmentTag) {
		// Tags must match exactly, case included; each check calls equals on the constant, so a
		// null tag matches nothing.
		if ("FileExplorerFragment".equals(fragmentTag)) {
			return new FileExplorerFragment();
		} else if ("FileExplorerShortcutFragment".equals(fragmentTag)) {
			return new FileExplorerShortcutFragment();
		} else if("FileExplorerSearchFragment".equals(fragmentTag)) {
			return new FileExplorerSearchFragment();
		} else if("ImageZoomFragment".equals(fragmentTag)) {
			return new ImageZoomFragment();
		} else if(ClipBoardFragment.FRAG_TAG.equals(fragmentTag)) {
			return new ClipBoardFragment();
		}
		// Unknown or null tags reach here and return null instead of throwing.
		return null;
	}
}
