/*
 * Shows the results of a CMIS search in either a list or a grid, and lets the user open a chosen
 * result's details or its folder. When the activity is created, it takes the pending search item
 * from the application object and starts or reattaches loader 0. onCreateLoader builds the search
 * feed from the intent's query text and query type. onLoadFinished picks the list or grid layout
 * from the current view type, installs a new adapter and restores the scroll position held in
 * selectedPosition. The host activity must implement OnCmisSearchFragmentListener and is cast to
 * both GenericCmisExplorerActivity and GenericListFragmentActivity.
 */
package atcc.content.center.cmis.search;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import atcc.content.center.cmis.CmisItemsAdapter;
import atcc.content.center.cmis.GenericCmisExplorerActivity;
import atcc.content.center.cmis.asynctask.FavoriteOpenTask;
import atcc.content.center.cmis.asynctask.FavoriteTask;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.item.CmisItemCollection;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.CommonMethods;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.GenericViewType;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

/**
 * cmis search list fragment
 * 
 */
public class CmisSearchFragment extends Fragment implements LoaderManager.LoaderCallbacks<CmisItemCollection> {
	/**
	 * Log tag used in onLoadFinished.
	 */
	public static final String FRAG_TAG = "CmisSearchFragment";

	protected ListView listView;

	protected GridView gridView;

	protected Integer stateAdapter;

	protected TextView emptyView;

	/**
	 * First visible position of whichever view is active. savePosition overwrites it each time
	 * scrolling stops and when state is saved, and onLoadFinished restores it only when it is
	 * nonzero.
	 */
	protected int selectedPosition = 0;

	protected ViewGroup tracks;

	protected LoaderManager lm;

	protected OnCmisSearchFragmentListener mListener;

	protected CmisItemsAdapter cmisAdapter;
	protected String feed;
	protected String orderParam;
	/**
	 * Filled once from the application's search item. The instance is retained, so the null check
	 * keeps the same item across re-creation of the activity.
	 */
	protected CmisItemLazy currentCmisItem;

	private String queryString;
	private String searchFeed;

	private boolean firstStart = false;

	// implémenté par l'activité parente
	public interface OnCmisSearchFragmentListener {
		/**
		 * Receives the chosen action, FavoriteOpenTask.DISPLAY_DETAILS or DISPLAY_FOLDER, together
		 * with the clicked item.
		 */
		public void OnSearchLoadFinished(int typeAction, CmisItem item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cmis_version layout holds the list, grid, empty text and progress views that
		// initView and setListShown look up by id.
		return inflater.inflate(R.layout.cmis_version, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Conserver l'état de l'instance
		setRetainInstance(true);
		// listview
		initDataView(new CmisItemSelectedListener());
        // item courant
		if (currentCmisItem == null) {
			// The item is read and then cleared on the application object, so it is handed to this
			// fragment only once.
			currentCmisItem = (CmisItemLazy) CommonMethods.getACC(getActivity()).getSearchItem();
			CommonMethods.getACC(getActivity()).setSearchItem(null);
		}

		lm = getLoaderManager();
		// If loader 0 already exists, for example after a configuration change, initLoader
		// reconnects to it and redelivers its last result, so the progress indicator stays hidden.
		// Otherwise a new loader is created and started explicitly, with the progress indicator
		// shown until onLoadFinished.
		if (lm.getLoader(0) != null) {
			setListShown(true);
			lm.initLoader(0, null, this);
		} else {
			setListShown(false);
			lm.initLoader(0, null, this);
			lm.getLoader(0).startLoading();
		}
	}

	protected void initView() {
		// The views are found through the activity, not through the fragment's own view, so they
		// must be in the activity's current hierarchy when this runs.
		listView = (ListView) getActivity().findViewById(R.id.listview_version);
		gridView = (GridView) getActivity().findViewById(R.id.gridview_version);
		emptyView = (TextView) getActivity().findViewById(R.id.empty_version);
	}

	protected void initDataView(AdapterView.OnItemClickListener onItemClickListenerCustom) {
		// The views must be looked up before any listener is attached below. Both views get the
		// same click and scroll handling, so whichever one is visible behaves the same way.
		initView();
		// liste
		listView.setOnCreateContextMenuListener(this);
		listView.setTextFilterEnabled(true);
		// un item recoit un clic impliquant une action.
		listView.setOnItemClickListener(onItemClickListenerCustom);
		listView.setItemsCanFocus(true);
		listView.setClickable(true);
		// position de la liste
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView aview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A scroll state of 0 is SCROLL_STATE_IDLE, so the position is saved only when
				// scrolling stops, not on every scroll step.
				if (scrollState == 0)
					savePosition();
			}
		});

		// fitlre les items lors de la saisie
		gridView.setOnCreateContextMenuListener(this);
		gridView.setTextFilterEnabled(true);
		gridView.setOnItemClickListener(onItemClickListenerCustom);
		gridView.setClickable(true);
		// position de la liste
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView aview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == 0)
					savePosition();
			}

		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		savePosition();
		// Stores the freshly saved first visible position under "curChoice".
		outState.putInt("curChoice", selectedPosition);
	}

	@Override
	public Loader<CmisItemCollection> onCreateLoader(int id, Bundle args) {
		// initialiser le layout detail si ce n'est pas le cas
		if (getActivity().findViewById(R.id.details_layout) != null && getActivity().findViewById(R.id.details_layout).getVisibility() == View.GONE)
			getActivity().findViewById(R.id.details_layout).setVisibility(View.VISIBLE);
		
		// The raw query text also appears in the results title in onLoadFinished.
		queryString = getActivity().getIntent().getStringExtra(SearchManager.QUERY);
		QueryType type = getQueryTypeFromIntent(getActivity().getIntent());
		// The repository turns the query type and text into a relative search feed. The loader
		// receives that feed as its search text, plus the server URL joined with the feed, which
		// it hashes into a cache key.
		searchFeed = getRepository().getSearchFeed(getActivity(), type, queryString);
		return new CmisSearchLoader((GenericListFragmentActivity) getActivity(), getRepository(), searchFeed, getRepository().getServer().getUrl() + searchFeed);
	}

	/** Return the query type based on a search intent. */
	private QueryType getQueryTypeFromIntent(Intent searchIntent) {
		// Without app data the search defaults to FULLTEXT. A bundle lacking the QueryType key
		// makes valueOf throw NullPointerException, and an unknown name makes it throw
		// IllegalArgumentException.
		QueryType outQueryType;
		Bundle appData = searchIntent.getBundleExtra(SearchManager.APP_DATA);
		if (appData != null) {
			String s = appData.getString(QueryType.class.getName());
			outQueryType = QueryType.valueOf(s);
		} else
			outQueryType = QueryType.FULLTEXT;

		return outQueryType;
	}

	public int savePosition() {
		// The grid is active when the current view type is GRIDVIEW, or when it is CUSTOM and the
		// custom view preferences choose GRIDVIEW; otherwise the list is active. onLoadFinished
		// uses the same test, so the saved position belongs to the view that is shown.
		selectedPosition = 0;
		if (GenericViewType.GRIDVIEW == CommonMethods.getACC(getActivity()).getCurrentTypeView()
				|| (GenericViewType.CUSTOM == CommonMethods.getACC(getActivity()).getCurrentTypeView()
						&& PreferenceRegistry.getCustomViewPreferences(getActivity()).getViewType().intValue() == GenericViewType.GRIDVIEW)) {
			selectedPosition = gridView.getFirstVisiblePosition();
		} else
			selectedPosition = listView.getFirstVisiblePosition();
		return selectedPosition;
	}

	public void onLoadFinished(Loader<CmisItemCollection> loader, CmisItemCollection cmisItemList) {
		// Logs how many results arrived.
		Log.d(FRAG_TAG, "" + cmisItemList.getItems().size());
		// titre
		if (getActivity().findViewById(R.id.details_layout) != null)
			((TextView) getActivity().findViewById(R.id.details_title)).setText("Search Results : " + queryString);
		else
			((TextView) getActivity().findViewById(R.id.titles_title)).setText("Search Results : " + queryString);
		try {
			// A new adapter is built on every delivery, using the grid or list row layout for the
			// view chosen by the same test as in savePosition.
			if (GenericViewType.GRIDVIEW == CommonMethods.getACC(getActivity()).getCurrentTypeView()
					|| (GenericViewType.CUSTOM == CommonMethods.getACC(getActivity()).getCurrentTypeView()
							&& PreferenceRegistry.getCustomViewPreferences(getActivity()).getViewType().intValue() == GenericViewType.GRIDVIEW)) {
				cmisAdapter = new CmisItemsAdapter((GenericCmisExplorerActivity) getActivity(), R.layout.file_grid_row_normal, cmisItemList, getStateAdapter());
				gridView.setAdapter(cmisAdapter);
				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				// Position 0 is skipped because a freshly set adapter already starts at the top.
				if (selectedPosition != 0) {
					gridView.setSelection(selectedPosition);
				}
			} else {
				cmisAdapter = new CmisItemsAdapter((GenericCmisExplorerActivity) getActivity(), R.layout.file_list_row_normal, cmisItemList, getStateAdapter());
				listView.setAdapter(cmisAdapter);
				listView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				if (selectedPosition != 0) {
					listView.setSelection(selectedPosition);
				}
			}
			// gestion de la liste vide
			if (cmisItemList.isEmpty()) {
				// An empty result hides both views and shows only the empty text.
				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else
				emptyView.setVisibility(View.GONE);
			setListShown(true);
		} catch (Exception e) {
			e.printStackTrace();
			MessageUtils.displayMessage(getActivity(), e.getMessage());
		}

	}

	public void onLoaderReset(Loader<CmisItemCollection> loader) {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast checks the listener contract at attach time; a host that does not implement
			// the interface fails right away with ClassCastException.
			mListener = (OnCmisSearchFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFileExplorerLoadFinished");
		}
	}

	public CmisRepository getCmisRepository() {
		return (CmisRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
	}

	/**
	 * Control whether the list is being displayed. You can make it not displayed if you are waiting for the initial data to show in it. During this time an
	 * indeterminant progress indicator will be shown instead.
	 * 
	 * @param shown
	 *            If true, the list view is shown; if false, the progress indicator.
	 */
	protected void setListShown(boolean shown) {
		// Both the container and the bar are toggled together; they are found through the activity
		// like the other views.
		ViewGroup pBar = (ViewGroup) getActivity().findViewById(R.id.progressbar_version_container);
		ProgressBar pBarValue = (ProgressBar) getActivity().findViewById(R.id.progressbar_version);
		if (shown) {
			pBarValue.setVisibility(View.GONE);
			pBar.setVisibility(View.GONE);
		} else {
			pBarValue.setVisibility(View.VISIBLE);
			pBar.setVisibility(View.VISIBLE);
		}
	}

	public void reload() {
		lm = getLoaderManager();
		// When loader 0 exists, initLoader reuses it and its current data instead of running the
		// query again.
		lm.initLoader(0, null, this);
	}

	public Integer getStateAdapter() {
		// Always DEFAULT here; subclasses can override this to change the adapter state.
		return CmisItemsAdapter.DEFAULT;
	}

	public CmisRepository getRepository() {
		return (CmisRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
	}

	private boolean launchFavorite(int typeAction, String url) {
		// With no active repository, or while firstStart is false, FavoriteOpenTask opens the URL;
		// only when firstStart is true does FavoriteTask run against the active server. A
		// FeedLoadException shows the generic error. The method returns true in every case.
		try {
			if (this.getRepository() == null) {
				new FavoriteOpenTask(getActivity(), url, typeAction).execute();
			} else if (firstStart) {
				new FavoriteTask(getActivity(), this.getRepository().getServer(), typeAction, url).execute();
			} else {
				new FavoriteOpenTask(getActivity(), url, typeAction).execute();
			}
		} catch (FeedLoadException e) {
			MessageUtils.displayMessage(getActivity(), R.string.generic_error);
		}
		return true;
	}

	// creer un menu dialog avec deux choix
	protected class CmisItemSelectedListener implements AdapterView.OnItemClickListener {

		/**
		 * The item clicked last; the dialog buttons read it when pressed.
		 */
		private CmisItem doc;

		public void onItemClick(AdapterView<?> viewAdapter, View view, int position, long id) {
			doc = (CmisItem) viewAdapter.getItemAtPosition(position);

			// Positive button opens the item's details, negative button opens its folder.
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getActivity().getText(R.string.favorite_open)).setCancelable(true)
					.setPositiveButton(getActivity().getText(R.string.favorite_open_details), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String feed = doc.getSelfUrl();
							// An item without a self URL gets one built from its id by the active
							// repository. The URL is stored on the item so later clicks reuse it.
							if (doc.getSelfUrl() == null)
								doc.setSelfUrl(feed = getCmisRepository().getUrlObjectById(doc.getId()));

							// When an active repository exists and the server ids match, the item
							// goes straight to the host activity; otherwise launchFavorite opens
							// it from its URL.
							if (getCmisRepository() != null && getRepository().getServer().getId() == getCmisRepository().getServer().getId()) {
								mListener.OnSearchLoadFinished(FavoriteOpenTask.DISPLAY_DETAILS, doc);
							} else
								launchFavorite(FavoriteOpenTask.DISPLAY_DETAILS, feed);

						}
					}).setNegativeButton(getActivity().getText(R.string.favorite_open_folder), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String feed = doc.getSelfUrl();
							if (doc.getSelfUrl() == null)
								doc.setSelfUrl(feed = getCmisRepository().getUrlObjectById(doc.getId()));
							if (getCmisRepository() != null && getRepository().getServer().getId() == getCmisRepository().getServer().getId()) {
								mListener.OnSearchLoadFinished(FavoriteOpenTask.DISPLAY_FOLDER, doc);
							} else
								launchFavorite(FavoriteOpenTask.DISPLAY_FOLDER, feed);
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
