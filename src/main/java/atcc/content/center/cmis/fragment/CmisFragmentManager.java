/*
 * Turns a fragment tag string into a new fragment instance for the inherited manager. Each known
 * tag gets its own branch, which creates the fragment with its no-argument constructor. An unknown
 * tag returns null, and the caller must handle that.
 */
package atcc.content.center.cmis.fragment;

import android.support.v4.app.Fragment;

import atcc.content.center.cmis.CmisExplorerFragment;
import atcc.content.center.cmis.favorite.FavoriteListFragment;
import atcc.content.center.cmis.item.properties.PropertiesViewerFragment;
import atcc.content.center.cmis.search.CmisSearchFragment;
import atcc.content.center.common.fragment.GenericFragmentManager;
import atcc.content.center.icommon.server.ServerEditionFragment;
import atcc.content.center.icommon.server.ServersFragment;

public class CmisFragmentManager extends GenericFragmentManager {

    @Override
    public Fragment createInstance(String tag) {
        // Tags are compared with exact, case-sensitive equals, so a null tag fails every test and
        // reaches the null branch.
        if ("CmisExplorerFragment".equals(tag)) {
            // Each call returns a new instance with no arguments set, so any configuration is the
            // caller's job.
            return new CmisExplorerFragment();

        } else if ("PropertiesViewerFragment".equals(tag)) {
            return new PropertiesViewerFragment();

        } else if ("ServersFragment".equals(tag)) {
            return new ServersFragment();

        } else if ("ServerEditsFragment".equals(tag)) {
            // The tag "ServerEditsFragment" maps to ServerEditionFragment, so the tag is not the
            // class's simple name.
            return new ServerEditionFragment();

        } else if ("ServerEditsFragment".equals(tag)) {
            return new ServerEditionFragment();

        } else if ("FavoriteListFragment".equals(tag)) {
            return new FavoriteListFragment();

        } else if ("CmisSearchFragment".equals(tag)) {
            return new CmisSearchFragment();

        } else {
            // Returned for any tag not listed above, including null.
            return null;
        }
    }
    
}
