/*
 * Shows the children of a CMIS folder, feed or repository root in a list or a grid, loading them
 * through one loader with id 0 whose CmisExplorerLoader is chosen in onCreateLoader from a Bundle
 * of feed, item, sort and paging arguments. onLoadFinished merges paged results into
 * backCollection, appends a "load more" marker row, chooses list or grid from the current view
 * type, and reports the loaded item to the hosting activity through
 * OnCmisExplorerFragmentListener. Scroll and save events record the first visible position, so a
 * later load can scroll back to it. The static setListShown toggles the activity's shared progress
 * bar around these steps.
 */
package atcc.content.center.cmis;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

public class CmisExplorerFragment extends Fragment implements LoaderManager.LoaderCallbacks<CmisItemCollection> {

	protected ViewGroup tracks;
	protected String feed;
	protected ListView listView;
	protected OnCmisExplorerFragmentListener mListener;
	protected CmisItemsAdapter cmisAdapter;
	protected CmisItemLazy currentCmisItem;
	protected String orderParam;
	protected LoaderManager lm;
	protected TextView emptyView;
	/**
	 * First visible position recorded by savePosition; onLoadFinished scrolls back to it only when
	 * it is non-zero.
	 */
	protected int selectedPosition = 0;
	protected Integer stateAdapter;
	protected GridView gridView;

	private Animation animation;
	/**
	 * Number of items already shown, excluding the marker row; passed to generateOrderParam so the
	 * query starts after them, and zero means a first page.
	 */
	private int skipCount;
	private Boolean refreshAdapter = false;
	/**
	 * Items accumulated over successive pages; onLoadFinished rebuilds the displayed collection
	 * from it when a further page arrives.
	 */
	private List<CmisItem> backCollection = new ArrayList<CmisItem>();
	/**
	 * Read from the loader Bundle; picks the slide direction used when the list appears.
	 */
	private boolean isBack = false;
	
	public static final String FRAG_TAG = "CmisExplorerFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cmis_listing, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment is retained, so fields such as currentCmisItem and backCollection survive a
		// configuration change; for the same reason the search item below is taken only when no
		// current item is set yet.
		setRetainInstance(true);

		initDataView(new CmisItemSelectedListener());
		if (currentCmisItem == null) {
			// The item left on the application object is taken once and then cleared, so it does
			// not leak into a later explorer screen.
			currentCmisItem = (CmisItemLazy) CommonMethods.getACC(this.getActivity()).getSearchItem();
			CommonMethods.getACC(getActivity()).setSearchItem(null);
		}
		lm = this.getLoaderManager();
		Loader<CmisItemCollection> loader = lm.getLoader(0);
		// An existing loader means this is a re-creation: the progress bar is hidden and
		// initLoader reattaches, letting the loader hand back its cached result. Otherwise the
		// loader is created with a null Bundle and started explicitly.
		if (loader != null) {
			setListShown(getActivity(), true);
			this.lm.initLoader(0, null, this);
		} else {
			this.lm.initLoader(0, null, this);
			loader = this.lm.getLoader(0);
			loader.startLoading();
		}
	}

	public void setCurrentCmisItem(CmisItemLazy currentCmisItem) {
		this.currentCmisItem = currentCmisItem;
	}

	protected void initView() {
		this.listView = (ListView) this.getActivity().findViewById(R.id.listview);
		this.gridView = (GridView) this.getActivity().findViewById(R.id.gridview);
		this.emptyView = (TextView) this.getActivity().findViewById(R.id.empty);

	}

	protected void initDataView(AdapterView.OnItemClickListener listener) {

		initView();

		this.listView.setOnCreateContextMenuListener(this);
		this.listView.setTextFilterEnabled(true);

		this.listView.setOnItemClickListener(listener);

		this.listView.setItemsCanFocus(true);
		this.listView.setClickable(true);

		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The position is saved only once scrolling stops, not on every scroll frame.
				if (scrollState == SCROLL_STATE_IDLE) {
					savePosition();
				}
			}
		});

		this.gridView.setOnCreateContextMenuListener(this);
		this.gridView.setTextFilterEnabled(true);

		this.gridView.setOnItemClickListener(listener);
		this.gridView.setClickable(true);

		this.gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					savePosition();
				}
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		savePosition();
		outState.putInt("curChoice", this.selectedPosition);
	}

	/**
	 * A null Bundle builds a loader for currentCmisItem, or for the repository root when there is
	 * none; a Bundle builds either a feed loader, when it carries "feed", or an item loader with
	 * paging.
	 */
	public Loader<CmisItemCollection> onCreateLoader(int id, Bundle bundle) {
		if(!PreferenceRegistry.getCommonPreferences(getActivity()).isAnimated()){
			setListShown(getActivity(), false);
		}
		CmisExplorerLoader loader = null;
		GenericListFragmentActivity activity = (GenericListFragmentActivity) getActivity();
		if (bundle != null) {
			isBack = bundle.getBoolean("isBack");
			skipCount = bundle.getInt("skipCount");
			// A skip count of zero marks a first page, so pages accumulated earlier are dropped.
			if (skipCount == 0)
				backCollection.clear();
			if (bundle.getString("feed") != null) {
				feed = bundle.getString("feed");
				loader = new CmisExplorerLoader((GenericListFragmentActivity) getActivity(), getCmisRepository(),
						feed, orderParam);
			} else {
				currentCmisItem = (CmisItemLazy) bundle.getSerializable("CmisItemLazy");
				orderParam = bundle.getString("orderParam");
				// addItems never puts "orderParam", so this reads null and the sort parameter is
				// rebuilt with the current skip count; for example skipCount 20 asks the query to
				// start after the first 20 items.
				if (orderParam == null)
					orderParam = ((CmisExplorerActivity) this.getActivity()).generateOrderParam(
							activity.getDefaultSort(), activity.isSortOrder(), skipCount);

				loader = new CmisExplorerLoader((GenericListFragmentActivity) getActivity(), getCmisRepository(),
						currentCmisItem, orderParam);
			}
		} else {
			if (currentCmisItem != null) {
				setListShown(getActivity(), false);
				loader = new CmisExplorerLoader(activity, getCmisRepository(), currentCmisItem,
						((CmisExplorerActivity) this.getActivity()).generateOrderParam(activity.getDefaultSort(),
								activity.isSortOrder(), skipCount));
			} else {
				setListShown(getActivity(), false);
				loader = new CmisExplorerLoader((GenericListFragmentActivity) getActivity(), getCmisRepository());
			}
		}
		return loader;

	}

	/**
	 * The list is used unless the view type is the grid, or custom with a grid preference; the
	 * same test picks the adapter in onLoadFinished.
	 */
	public int savePosition() {
		selectedPosition = 0;
		if (GenericViewType.GRIDVIEW != CommonMethods.getACC(getActivity()).getCurrentTypeView()
				&& (GenericViewType.CUSTOM != CommonMethods.getACC(getActivity()).getCurrentTypeView() || PreferenceRegistry
						.getCustomViewPreferences(getActivity()).getViewType().intValue() != GenericViewType.GRIDVIEW)) {
			selectedPosition = this.listView.getFirstVisiblePosition();
		} else {
			selectedPosition = this.gridView.getFirstVisiblePosition();
		}
		return selectedPosition;
	}

	public void onLoadFinished(Loader<CmisItemCollection> loader, CmisItemCollection itemCollection) {

		Log.d(FRAG_TAG, "" + itemCollection.getItems().size());
		// A non-zero status is the error code put into an empty collection by the loader, so only
		// the error is shown and the progress bar hidden.
		if (itemCollection.getStatut() != 0) {
			FeedLoadException.displayUIErrorMessage(getActivity(), itemCollection.getStatut());
			setListShown(getActivity(), true);
		} else {
			try {
				if (itemCollection.isPaging()) {
					// First page: its items start backCollection, and a marker row with id "+" is
					// appended whenever the collection is paged.
					if (backCollection == null || backCollection.isEmpty()) {
						backCollection.addAll(itemCollection.getItems());
						CmisItem cmi = new CmisItem();
						cmi.setId("+");
						cmi.setTitle("Click to load other items...");
						itemCollection.getItems().add(cmi);
					} else {
						// A later page is merged only if it does not already hold every
						// accumulated item; the marker is re-added only while more items remain,
						// for example 45 in total against 40 shown.
						if (!itemCollection.getItems().containsAll(backCollection)) {
							backCollection.addAll(itemCollection.getItems());
							itemCollection.getItems().clear();
							itemCollection.getItems().addAll(backCollection);
							if (itemCollection.getNumberItems() > itemCollection.getItems().size()) {
								CmisItem cmi = new CmisItem();
								cmi.setId("+");
								cmi.setTitle("Click to load other items...");
								itemCollection.getItems().add(cmi);
							}
						}
					}
				}

				if (GenericViewType.GRIDVIEW != CommonMethods.getACC(getActivity()).getCurrentTypeView()
						&& (GenericViewType.CUSTOM != CommonMethods.getACC(getActivity()).getCurrentTypeView() || PreferenceRegistry
								.getCustomViewPreferences(getActivity()).getViewType().intValue() != GenericViewType.GRIDVIEW)) {
					cmisAdapter = new CmisItemsAdapter((GenericCmisExplorerActivity) getActivity(),
							R.layout.file_list_row_normal, itemCollection, getStateAdapter());
					this.listView.setAdapter(cmisAdapter);
					this.listView.setVisibility(View.VISIBLE);
					this.gridView.setVisibility(View.GONE);
					// Zero is the default position, so no scroll is requested for it.
					if (this.selectedPosition != 0) {
						this.listView.setSelection(this.selectedPosition);
					}
					animate(this.listView, isBack);
				} else {
					cmisAdapter = new CmisItemsAdapter((GenericCmisExplorerActivity) getActivity(),
							R.layout.file_grid_row_normal, itemCollection, getStateAdapter());
					this.gridView.setAdapter(cmisAdapter);
					this.listView.setVisibility(View.GONE);
					this.gridView.setVisibility(View.VISIBLE);
					if (this.selectedPosition != 0) {
						this.gridView.setSelection(this.selectedPosition);
					}
					animate(this.gridView, isBack);
				}

				// An empty collection hides both the list and the grid and shows only the empty
				// text.
				if (itemCollection.isEmpty()) {
					this.listView.setVisibility(View.GONE);
					this.gridView.setVisibility(View.GONE);
					this.emptyView.setVisibility(View.VISIBLE);
				} else {
					this.emptyView.setVisibility(View.GONE);
				}

				// The listener is notified before the progress bar is hidden.
				this.sendCallback();
				setListShown(getActivity(), true);
			} catch (Exception e) {
				e.printStackTrace();
				MessageUtils.displayMessage(getActivity(), e.getMessage());
			}
		}
	}

	/**
	 * With animations turned off the progress bar is shown here; onLoadFinished hides it again
	 * right after calling this.
	 */
	public void animate(View v, boolean isBack) {
		if(PreferenceRegistry.getCommonPreferences(getActivity()).isAnimated()){
			if (isBack)
				animate(android.R.anim.slide_in_left, v);
			else
				animate(R.anim.slide_in_right, v);
		}else{
			setListShown(getActivity(), false);
		}
	}
	
	/**
	 * Animates whichever of the list or grid is visible; nothing happens when neither is visible
	 * or animations are off.
	 */
	public void animate(Integer animId) {
		if(PreferenceRegistry.getCommonPreferences(getActivity()).isAnimated()){
			if (this.listView.getVisibility() == View.VISIBLE)
				animate(animId, this.listView);
			else if (this.gridView.getVisibility() == View.VISIBLE)
				animate(animId, this.gridView);
		}
	}
	
	private void animate(Integer animId,View objectToAnime){
		animation = AnimationUtils.loadAnimation(getActivity(), animId);
		Animation.AnimationListener animListener = new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Only after the two slide-out animations is the progress bar shown, once the view
				// has slid away.
				if(android.R.anim.slide_out_right == animId || R.anim.slide_out_left == animId)
				setListShown(getActivity(), false);
			}
		};
		animation.setAnimationListener(animListener);
		objectToAnime.startAnimation(animation);
	}

	/**
	 * After a feed-based load the activity's current item is reported, since the loader may have
	 * set it from a root feed; feed is then cleared so later loads report currentCmisItem.
	 */
	protected void sendCallback() {
		if (feed != null) {
			mListener.OnFileExplorerLoadFinished(((GenericCmisExplorerActivity) getActivity()).getItem());
			feed = null;
		} else
			mListener.OnFileExplorerLoadFinished(currentCmisItem);

	}

	public void onLoaderReset(Loader<CmisItemCollection> loader) {
	}

	/**
	 * The hosting activity must implement this, as onAttach enforces.
	 */
	public static interface OnCmisExplorerFragmentListener {
		public void OnFileExplorerSelected(CmisItem item, View v);

		public void OnFileExplorerLoadFinished(CmisItemLazy currentCmisItem);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.mListener = (OnCmisExplorerFragmentListener) activity;
		} catch (ClassCastException e) {
			// Rethrown with a message naming the activity that lacks the interface.
			throw new ClassCastException(activity.toString() + " must implement OnFileExplorerLoadFinished");
		}
	}

	protected class CmisItemSelectedListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			mListener.OnFileExplorerSelected((CmisItem) l.getItemAtPosition(position), v);
		}
	}

	public CmisRepository getCmisRepository() {
		return (CmisRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
	}

	/**
	 * true hides the progress bar and its container, false shows both; nothing happens if the
	 * layout lacks either view.
	 */
	public static void setListShown(Activity activity, boolean shown) {
		ViewGroup pbc = (ViewGroup) activity.findViewById(R.id.progressbar_container);
		ProgressBar pb = (ProgressBar) activity.findViewById(R.id.progressbar_listing);
		if (pb != null && pbc!=null) {
			if (shown) {
				pb.setVisibility(View.GONE);
				pbc.setVisibility(View.GONE);
			} else {
				pb.setVisibility(View.VISIBLE);
				pbc.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * initLoader reuses loader 0 when it already exists, in which case the Bundle is not used.
	 */
	public void reload() {
		lm = this.getLoaderManager();
		Bundle bundle = new Bundle();
		bundle.putBoolean("refreshAdapter", true);
		lm.initLoader(0, bundle, this);
	}

	public void addItems(CmisItemLazy item) {
		lm = this.getLoaderManager();
		Bundle bundle = new Bundle();
		// The adapter count includes the marker row, so one is subtracted: 21 rows with the marker
		// give a skip count of 20.
		skipCount = this.cmisAdapter.getCount() - 1;
		if (item != null)
			bundle.putSerializable("CmisItemLazy", item);
		bundle.putInt("skipCount", skipCount);
		// restartLoader replaces loader 0, so onCreateLoader runs again with this Bundle and
		// builds the next page's loader.
		lm.restartLoader(0, bundle, this);
	}

	public void reset() {
		setListShown(getActivity(), false);
		cmisAdapter.clear();
	}
	
	/**
	 * Passed to each new CmisItemsAdapter; this class always returns DEFAULT.
	 */
	public Integer getStateAdapter(){
		return CmisItemsAdapter.DEFAULT;
	}
	
	public void setRefreshAdapter(Boolean refreshAdapter){
		this.refreshAdapter = refreshAdapter;
	}
	
	public Boolean getRefreshAdapter(){
		return this.refreshAdapter;
	}
}
