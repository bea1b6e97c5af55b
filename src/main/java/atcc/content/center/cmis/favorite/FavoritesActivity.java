package atcc.content.center.cmis.favorite;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import atcc.content.center.common.fragment.GenericListFragmentActivity;

/**
 * Title : FavoritesActivity
 * <p>
 * Description : This one will contain all the favorites on the application. Multi-server.
 */

public class FavoritesActivity extends GenericListFragmentActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Set theme before UI init
        initTheme();
        // Initialize sorting's tools
        initSorting();

        // initTheme and initSorting run before this call.
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.generic_rightpanel);
        this.addActionBar(R.layout.generic_list_actionbar);

        // Add the favorite list fragment only if it is not already there
        if (getSupportFragmentManager().findFragmentByTag(FavoriteListFragment.FRAG_TAG) == null) {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // R.id.details must exist in the generic_rightpanel layout set above.
            ft.add(R.id.details, new FavoriteListFragment(), FavoriteListFragment.FRAG_TAG);
            ft.commit();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh() {
        // Refresh the content
        reload();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reload() {
        // This assumes the fragment was added under FRAG_TAG in onCreate. The reload keeps the
        // fragment's current server and sort settings.
        FavoriteListFragment f = (FavoriteListFragment) getSupportFragmentManager().findFragmentByTag(FavoriteListFragment.FRAG_TAG);
        f.refresh();

    }

    /**
     * Initilize the sort property possibility.
     */
    @Override
    protected void initSorting() {
        // Name is the only sort offered, which matches FavoriteListFragment.defaultSort. The
        // entries in sorting and sortingValueLabel must stay index-aligned.
        sorting.add(R.string.action_sorting_name);
        sortingValueLabel.add(getText(R.string.action_sorting_name).toString());
    }
}
