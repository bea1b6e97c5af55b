/*
 * Runs a site search with the search query carried by the host activity's intent, and lists the
 * matching sites. A tap on a row is handed to that row's icon view.
 */
package atcc.content.center.alfresco.site;

import alfresco.content.center.lite.R;

import android.app.SearchManager;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import java.util.List;

public class SitesSearchFragment extends SitesFragment {

	private String queryString;
	public static final String FRAG_TAG="SitesSearchFragment";
	@Override
	public Loader<List<ShareSiteItem>> onCreateLoader(int arg0, Bundle arg1) {
		setListShown(false);

		// The query is read again each time a loader is created, so the empty text and the loader
		// always use the query the activity's intent holds now. A missing extra gives null, which
		// string concatenation prints as "null".
		queryString = getActivity().getIntent().getStringExtra(SearchManager.QUERY);
		setEmptyText(this
				.getActivity()
				.getResources()
				.getString(R.string.no_content)
				+ " : "
				+ queryString);

		return new SitesLoader(getActivity(), getAlfrescoRepository(), queryString);
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
        // Delegates the tap to the icon's own click handling, so each row layout needs a view with
        // id icon.
        View icon = v.findViewById(R.id.icon);
        icon.performClick();
	}

	@Override
	public void onLoadFinished(Loader<List<ShareSiteItem>> arg0,
			List<ShareSiteItem> itemCollection) {
		this.setListAdapter(new ShareSitesAdapter(getActivity(),
				R.layout.file_list_row_details_normal, itemCollection));
		this.setListShown(true);
		
	}
				
}
