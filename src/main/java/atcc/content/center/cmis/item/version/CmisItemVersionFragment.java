/*
 * Loads the version list of one CMIS item through loader 0 and shows it in a list or a grid,
 * depending on the current view type. onActivityCreated looks up the views, resolves the item and
 * starts the loader. onCreateLoader shows the progress bar and builds a CmisExplorerLoader on the
 * item's version URL. onLoadFinished builds a CmisItemsAdapter in VERSION state, shows either the
 * list or the grid (or the empty view), restores the scroll position and hides the progress bar.
 * selectedPosition is shared: the scroll listeners and onSaveInstanceState set it through
 * savePosition, and onLoadFinished reads it. Clicking an entry opens that document's details.
 */
package atcc.content.center.cmis.item.version;

import alfresco.content.center.lite.R;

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

import atcc.content.center.cmis.CmisExplorerFragment;
import atcc.content.center.cmis.CmisExplorerLoader;
import atcc.content.center.cmis.CmisItemsAdapter;
import atcc.content.center.cmis.GenericCmisExplorerActivity;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.item.CmisItemCollection;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.cmis.utils.CmisActionUtils;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.CommonMethods;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.GenericViewType;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

/**
 * Fragment used to display item version
 */
public class CmisItemVersionFragment extends Fragment implements LoaderManager.LoaderCallbacks<CmisItemCollection>
{
    /**
     * Used by the activity to find this fragment, and also as the log tag in onLoadFinished.
     */
    public final static String FRAG_TAG = "CmisItemVersionFragment";

    /**
     * First visible position of whichever view is active; 0 means the top, and onLoadFinished only
     * calls setSelection for non-zero values.
     */
    protected int selectedPosition = 0;
    protected String feed;
    protected String orderParam;
    protected CmisExplorerFragment.OnCmisExplorerFragmentListener mListener;
    protected CmisItemLazy currentCmisItem;
    protected LoaderManager lm;
    protected CmisItemsAdapter cmisAdapter;
    protected ViewGroup tracks;
    protected Integer stateAdapter;
    protected TextView emptyView;

    // display mode grid &list
    protected ListView listView;
    protected GridView gridView;

    /**
     * Used by the system when it recreates the fragment; onActivityCreated then takes the item
     * saved by onSaveInstanceState.
     */
    public CmisItemVersionFragment()
    {
        this(null);
    }

    /**
     * The item may be null; onActivityCreated then falls back to the saved state or to the
     * application's search item.
     */
    public CmisItemVersionFragment(CmisItemLazy fileCmisItemCmis)
    {
        this.currentCmisItem = fileCmisItemCmis;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.cmis_version, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // A retained instance keeps its fields across configuration changes, so a non-null
        // currentCmisItem survives and the fallbacks below are skipped.
        this.setRetainInstance(true);

        // The views must be found before any loader callback runs, because onLoadFinished writes
        // to listView, gridView and emptyView.
        this.initDataView(new CmisItemSelectedListener());

        // The item is resolved in this order: the constructor or retained field, then the saved
        // bundle, then the application's search item.
        if (this.currentCmisItem == null && savedInstanceState != null)
        {
            this.currentCmisItem = (CmisItemLazy) savedInstanceState.getSerializable("item");
        }
        if (this.currentCmisItem == null)
        {
            this.currentCmisItem = (CmisItemLazy) CommonMethods.getACC(getActivity()).getSearchItem();
            // The search item is cleared once taken, so it is consumed by only one fragment.
            CommonMethods.getACC(getActivity()).setSearchItem(null);

        }
        lm = this.getLoaderManager();

        // An existing loader 0, for example after a rotation, is reconnected by initLoader and
        // redelivers its data. onCreateLoader is not called in that case, so the progress bar is
        // hidden here.
        if (lm.getLoader(0) != null)
        {
            this.setListShown(true);
            lm.initLoader(0, null, this);
        }
        else
        {
            // With no loader yet, initLoader creates one through onCreateLoader, which shows the
            // progress bar, and startLoading then forces the first load.
            lm.initLoader(0, null, this);
            lm.getLoader(0).startLoading();
        }

        // currentCmisItem must be non-null by this point, or getTitle fails.
        CommonMethods.setDetailsTitle(getActivity(), getText(R.string.version_history) + " : " + this.currentCmisItem.getTitle());
    }

    protected void initView()
    {
        // The views are looked up on the whole activity, so these ids must be unique in the
        // activity's layout.
        listView = (ListView) getActivity().findViewById(R.id.listview_version);
        gridView = (GridView) getActivity().findViewById(R.id.gridview_version);
        emptyView = (TextView) getActivity().findViewById(R.id.empty_version);
    }

    /**
     * Both views get the same click listener and save the position when scrolling stops, so
     * selectedPosition follows whichever view is visible.
     */
    protected void initDataView(AdapterView.OnItemClickListener c)
    {

        initView();

        listView.setOnCreateContextMenuListener(this);
        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(c);
        listView.setItemsCanFocus(true);
        listView.setClickable(true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // The position is saved only when scrolling settles, not on every onScroll call.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                	savePosition();
                }
            }
        });

        gridView.setOnCreateContextMenuListener(this);
        gridView.setTextFilterEnabled(true);

        gridView.setOnItemClickListener(c);
        gridView.setClickable(true);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState)
            {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                	savePosition();
                }
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The position is refreshed first, so curChoice reflects the current scroll rather than
        // the last idle state.
        this.savePosition();
        outState.putInt("curChoice", selectedPosition);
        // When the field holds a CmisItem, a new CmisItemLazy built from it is stored, so the
        // restored value passes the CmisItemLazy cast in onActivityCreated.
        outState.putSerializable("item", currentCmisItem instanceof CmisItem ? new CmisItemLazy((CmisItem) currentCmisItem) : currentCmisItem);
    }

    @Override
    public Loader<CmisItemCollection> onCreateLoader(int id, Bundle args)
    {
        // main window's progressbar
        this.setListShown(false);

        return new CmisExplorerLoader((GenericListFragmentActivity) getActivity(), this.getCmisRepository(), this.currentCmisItem.getVersionUrl(), true);
    }

    /**
     * Save listView position
     */
    public int savePosition()
    {
        // Uses the grid when the view type is GRIDVIEW, or CUSTOM with a custom preference of
        // GRIDVIEW, and the list otherwise. For example, CUSTOM with a list preference reads
        // listView. onLoadFinished uses the same test, so the position comes from the view that is
        // actually shown.
        selectedPosition = 0;

        // list unless the grid mode is active
        if (GenericViewType.GRIDVIEW != CommonMethods.getACC(this.getActivity()).getCurrentTypeView()
                && (GenericViewType.CUSTOM != CommonMethods.getACC(this.getActivity()).getCurrentTypeView() || PreferenceRegistry.getCustomViewPreferences(getActivity())
                .getViewType().intValue() != GenericViewType.GRIDVIEW))
        {
            selectedPosition = listView.getFirstVisiblePosition();
        }
        else
        {
            // grid
            selectedPosition = gridView.getFirstVisiblePosition();
        }
        return selectedPosition;
    }

    @Override
    public void onLoadFinished(Loader<CmisItemCollection> loader, CmisItemCollection fileList)
    {
        // Logs the number of versions received.
        Log.d(FRAG_TAG, "" + fileList.getItems().size());

        try
        {

            // list unless the grid mode is active
            if (GenericViewType.GRIDVIEW != CommonMethods.getACC(this.getActivity()).getCurrentTypeView()
                    && (GenericViewType.CUSTOM != CommonMethods.getACC(this.getActivity()).getCurrentTypeView() || PreferenceRegistry.getCustomViewPreferences(getActivity())
                    .getViewType().intValue() != GenericViewType.GRIDVIEW))
            {
                // The row layout differs by mode: file_list_row_normal for the list,
                // file_grid_row_normal for the grid.
                cmisAdapter = new CmisItemsAdapter(((GenericCmisExplorerActivity) getActivity()), R.layout.file_list_row_normal, fileList, getStateAdapter());
                listView.setAdapter(cmisAdapter);
                listView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                if (selectedPosition != 0)
                {
                    listView.setSelection(selectedPosition);
                }
            }
            else
            {
                cmisAdapter = new CmisItemsAdapter(((GenericCmisExplorerActivity) getActivity()), R.layout.file_grid_row_normal, fileList, getStateAdapter());
                gridView.setAdapter(cmisAdapter);
                // grid view
                listView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                if (selectedPosition != 0)
                {
                    gridView.setSelection(selectedPosition);
                }
            }

            // The empty case overrides the visibility just set, hiding both the list and the grid.
            if (fileList.isEmpty())
            {
                listView.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyView.setVisibility(View.GONE);
            }

            // Does nothing in this class; it is protected so a subclass can act after each load.
            this.sendCallback();

            this.setListShown(true);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // An exception thrown before setListShown(true) leaves the progress bar visible and
            // only shows the message.
            MessageUtils.displayMessage(getActivity(), e.getMessage());
        }

    }

    public CmisRepository getCmisRepository()
    {
        // The active repository is cast to CmisRepository, so this fragment only works while a
        // CMIS repository is active.
        return (CmisRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
    }

    @Override
    public void onLoaderReset(Loader<CmisItemCollection> loader)
    {
    }

    protected class CmisItemSelectedListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> viewAdapter, View view, int position, long id)
        {
            // The adapter's entries are cast to CmisItem; the details screen is opened for the
            // tapped entry.
            CmisItem selectedEntry = (CmisItem) viewAdapter.getItemAtPosition(position);
            CmisActionUtils.displayDocumentDetails(getActivity(), selectedEntry);
        }
    }

    /**
     * Send Callback
     */
    protected void sendCallback()
    {

    }

    /**
     * Set the list shown or not
     * 
     */
    protected void setListShown(boolean shown)
    {
        ViewGroup pbc = (ViewGroup) this.getActivity().findViewById(R.id.progressbar_version_container);
        ProgressBar pb = (ProgressBar) this.getActivity().findViewById(R.id.progressbar_version);

        // The progress bar and its container are always shown or hidden together.
        if (shown)
        {
            pb.setVisibility(View.GONE);
            pbc.setVisibility(View.GONE);
        }
        else
        {
            pb.setVisibility(ProgressBar.VISIBLE);
            pbc.setVisibility(ProgressBar.VISIBLE);
        }
    }

    public void reload()
    {
        lm = getLoaderManager();
        // Unlike the activity's reload, initLoader reuses an existing loader 0 and does not force
        // a new fetch.
        lm.initLoader(0, null, this);
    }

    public Integer getStateAdapter()
    {
        // Every adapter built here receives the VERSION state.
        return CmisItemsAdapter.VERSION;

    }

    /**
     * Set title list
     * 
     * @param title
     */
    public void setTitleList(String title)
    {
        // The title view may be missing from the layout, so the text is only set when the view is
        // found.
        if (this.getActivity().findViewById(R.id.titles_title) != null)
        {
            ((TextView) this.getActivity().findViewById(R.id.titles_title)).setText(title);
        }
    }
}
