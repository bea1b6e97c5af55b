/*
 * Lists site members delivered by MembersLoader on loader id 0. The adapter highlights whatever
 * member the repository holds as selected. A click stores the chosen member in the shared
 * repository, then opens MemberViewerActivity in single-pane mode. In dual-pane mode it closes any
 * open action mode and replaces the details fragment instead. The checked position is saved under
 * "curChoice", and the intent action sets isGlobal.
 */
package atcc.content.center.alfresco.member;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericAdapter;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.ListUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

import java.util.List;

public class MembersFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<GenericItem>> {

    public static final String FRAG_TAG = "MemberListFragment";
    public static final String ACTION_VIEW_MEMBER = "atcc.alfresco.view.member";
    public static final String ACTION_VIEW_PEOPLE = "atcc.alfresco.view.people";

    int mCurCheckPosition = 0;
    private boolean mDualPane;
    private LoaderManager lm;
    private boolean isGlobal;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment instance is kept across configuration changes, so its fields and loader
        // manager reference survive recreation.
        setRetainInstance(true);
        ListUtils.initListParams(this, getListView());

        // The people action gives false and the member action gives true; any other or null action
        // leaves isGlobal unchanged.
        if (getActivity().getIntent().getAction() != null && ACTION_VIEW_PEOPLE.equals(getActivity().getIntent().getAction())) {
            isGlobal = false;
        } else if (getActivity().getIntent().getAction() != null && ACTION_VIEW_MEMBER.equals(getActivity().getIntent().getAction())) {
            isGlobal = true;
        }

        lm = getLoaderManager();
        // Both branches call initLoader; only when no loader existed yet is startLoading also
        // called on the newly created one.
        if (lm.getLoader(0) != null) {
            lm.initLoader(0, null, this);
        } else {
            lm.initLoader(0, null, this);
            lm.getLoader(0).startLoading();
        }

        View detailsFrame = getActivity().findViewById(R.id.details);
        // Dual pane requires the details frame to exist and be visible, which is stricter than the
        // activity's presence-only check.
        mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        if (savedInstanceState != null) {
            // Restored from saved state, defaulting to 0.
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curChoice", mCurCheckPosition);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        mCurCheckPosition = position;
        getListView().setItemChecked(position, true);

        MemberItem member = (MemberItem) l.getItemAtPosition(position);
        // The selection is passed through the shared repository; the intent started below carries
        // no extras.
        getAlfrescoRepository().setMemberItem(member);

        // With loader 0 already present, initLoader reuses it and its cached list rather than
        // reloading the feed.
        lm.initLoader(0, null, this);
        if (!mDualPane) {
            Intent i = new Intent(getActivity(), MemberViewerActivity.class);
            startActivity(i);

        } else {

            // Any open action mode is finished before the details pane is swapped.
            if (((GenericFragmentActivity) getActivity()).getActionBarHelper() != null && ((GenericFragmentActivity) getActivity()).getActionBarHelper().hasActionMode()) {
                ((GenericFragmentActivity) getActivity()).getActionBarHelper().getmCurrentActionMode().finish();
            }
            new AlfrescoFragmentManager().replaceFragment(this.getActivity(), R.id.details, "MemberViewerFragment", false);
        }
    }

    public AlfrescoRepository getAlfrescoRepository() {
        return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
    }

    @Override
    public Loader<List<GenericItem>> onCreateLoader(int arg0, Bundle arg1) {
        // Hides the list behind the progress indicator until onLoadFinished shows it again.
        setListShown(false);
        return new MembersLoader(getActivity(), getAlfrescoRepository());
    }

    @Override
    public void onLoadFinished(Loader<List<GenericItem>> arg0, List<GenericItem> itemCollection) {
        // The selected member is read from the repository when loading finishes, not when the load
        // started.
        setListAdapter(new GenericAdapter(getActivity(), R.layout.file_list_row_details_normal, itemCollection, getAlfrescoRepository().getMemberItem()));
        setListShown(true);
    }

    @Override
    public void onLoaderReset(Loader<List<GenericItem>> arg0) {

    }

}
