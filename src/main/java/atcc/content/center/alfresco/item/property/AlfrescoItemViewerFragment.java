/*
 * Shows the children of a package item as a clickable list loaded through AlfrescoItemLoader. Once
 * the activity exists, the fragment finds its list and progress bar in the activity's layout. It
 * takes the id from the repository's workflow task item when one is set and starts loader 0.
 * onCreateLoader builds the loader from that id. onLoadFinished fills the list with an
 * AlfrescoItemAdapter and hides the progress bar. A click on a row opens the document details for
 * that item through CmisActionUtils, using the active repository's server.
 */
package atcc.content.center.alfresco.item.property;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.utils.CmisActionUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.util.List;

public class AlfrescoItemViewerFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<CmisItem>> {

    /**
     * Tag used to store the fragment in the FragmentManager
     */
    public static final String FRAG_TAG = "AlfrescoItemViewerFragment";

    /**
     * A flag indicating if we are in Single or Dual pane mode
     */
    private boolean mDualPane;

    private boolean isGlobal;

    /**
     * The id passed to the loader. The one-argument constructor sets it, and the workflow task's
     * "bpm_package" property replaces it when that task is present.
     */
    private String id;

    private ListView listView;

    private ProgressBar p;

    /**
     * A fragment built this way has no id until onActivityCreated reads one from the workflow task
     * item.
     */
    public AlfrescoItemViewerFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach the layout to, so no view is created.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.alf_workflow_package, container, false);
    }

    public AlfrescoItemViewerFragment(String id) {
        this.id = id;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onActivityCreated (android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retain this fragment across configuration changes

        setRetainInstance(true);
        // Views are looked up through the activity, not through this fragment's own view, so they
        // must be in the activity's layout when this runs.
        listView = (ListView) getActivity().findViewById(R.id.list_package);

        listView.setTextFilterEnabled(true);
        listView.setClickable(true);

        listView.setSelector(R.drawable.action_btn);
        // A fully transparent cache color hint stops the list from drawing an opaque background
        // while it scrolls.
        listView.setCacheColorHint(Color.parseColor("#00000000"));

        p = (ProgressBar) getActivity().findViewById(R.id.progressbar_package);
        p.setVisibility(View.VISIBLE);

        if (getAlfrescoRepository() != null && getAlfrescoRepository().getWorkflowTaskItem() != null) {
            id = getAlfrescoRepository().getWorkflowTaskItem().getProperties().get("bpm_package");
        }
        // Without an id no loader starts, and the progress bar stays visible.
        if (id != null) {
            LoaderManager lm = this.getLoaderManager();

            lm.initLoader(0, null, this);
            if (lm.<List<CmisItem>>getLoader(0) != null) {
                lm.restartLoader(0, null, this);
            } else {
                lm.<List<CmisItem>>getLoader(0).startLoading();
            }
        }

        // Check to see if we have a details view
        View detailsFrame = getActivity().findViewById(R.id.details);
        mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;

        // Open the details of the clicked item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                listView.setItemChecked(position, true);

                // The row object comes from the adapter set in onLoadFinished.
                CmisItem wp = (CmisItem) listView.getItemAtPosition(position);
                Intent i = CmisActionUtils.getDocumentDetailsIntent(AlfrescoItemViewerFragment.this.getActivity(), getAlfrescoRepository().getServer(), wp);

                startActivity(i);
            }

        });

    }



    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onSaveInstanceState (android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    public AlfrescoRepository getAlfrescoRepository() {
       return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(
               getActivity()).getActiveRepository();
    }


    public Loader<List<CmisItem>> onCreateLoader(int arg0, Bundle arg1) {
        AlfrescoItemLoader mLoader = new AlfrescoItemLoader(this.getActivity(), id);
        return mLoader;
    }

    public void onLoadFinished(Loader<List<CmisItem>> arg0, List<CmisItem> itemCollection) {
        // A new adapter is made for each result. While the loader is started it delivers an empty
        // list in place of null, so a failed load shows an empty list.
        listView.setAdapter(new AlfrescoItemAdapter(this.getActivity(), R.layout.file_list_row_details_normal, itemCollection));
        p.setVisibility(View.INVISIBLE);

    }

    public void onLoaderReset(Loader<List<CmisItem>> arg0) {
    }

}
