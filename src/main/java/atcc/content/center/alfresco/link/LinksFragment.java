/*
 * Lists the site's links through loader id 0, which supplies a LinksLoader. Each load hides the
 * list until onLoadFinished sets a new LinksAdapter, which is also given the repository's current
 * link. A click stores that link as the shared selection. The link then either opens in an
 * external viewer when there is no details pane, or replaces the details pane with
 * LinkViewerFragment.
 */
package atcc.content.center.alfresco.link;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.ListUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.util.List;

public class LinksFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<GenericItem>>
{
	/**
	 * Position of the last clicked row; this class only writes it.
	 */
	int mCurCheckPosition = 0;
	private LoaderManager lm;
	public static final String FRAG_TAG = "LinksFragment";

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);
		ListUtils.initListParams(this, getListView());
		// Loader
		lm = getLoaderManager();
		// Both branches initialise loader 0, but only a newly created loader is started
		// explicitly. An existing one is reattached, and its data is delivered again.
		if (lm.<List<GenericItem>>getLoader(0) != null)
		{
			lm.initLoader(0, null, this);
		}
		else
		{
			lm.initLoader(0, null, this);
			lm.getLoader(0).startLoading();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		mCurCheckPosition = position;
		getListView().setItemChecked(position, true);

		LinkItem link = (LinkItem) l.getItemAtPosition(position);
		getAlfrescoRepository().setLinkItem(link);
		// Loader 0 already exists here, so initLoader reuses it instead of starting a new load.
		lm.initLoader(0, null, this);

		// With one pane, the URL goes out as an ACTION_VIEW intent, so an http link opens in
		// whatever app handles it.
		if (getActivity().findViewById(R.id.details) == null)
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(link.getUrl()));
			startActivity(i);
		}
		else
		{
			new AlfrescoFragmentManager().replaceFragment(getActivity(), R.id.details, LinkViewerFragment.FRAG_TAG, false);
		}

	}

	public AlfrescoRepository getAlfrescoRepository()
	{
		return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
	}

	@Override
	public Loader<List<GenericItem>> onCreateLoader(int id, Bundle args)
	{
		// The list stays hidden until onLoadFinished shows it again.
		setListShown(false);
		return new LinksLoader(getActivity(), getAlfrescoRepository());
	}

	@Override
	public void onLoadFinished(Loader<List<GenericItem>> loader, List<GenericItem> itemCollection)
	{
		// Set the new data in the adapter.

		setListAdapter(new LinksAdapter(getActivity(), R.layout.file_list_row_details_normal, itemCollection, getAlfrescoRepository().getLinkItem()));
		// Every delivery builds a new adapter. After a reload the current link passed to it is
		// null, because LinksActivity.reload clears the selection first.
		setListShown(true);
	}

	/**
	 * The current adapter is left in place when the loader resets.
	 */
	@Override
	public void onLoaderReset(Loader<List<GenericItem>> loader)
	{

	}

}
