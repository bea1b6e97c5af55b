/*
 * Shows the member list of the active share site, with a details pane when the layout provides a
 * details container. onCreate loads the list fragment, plus the viewer fragment in two-pane
 * layouts, and chooses the action bar and title from that layout and site. refresh deletes the
 * cached membership feed and then calls reload. reload clears the repository's selected member,
 * restarts the list fragment's loader 0 and drops the details fragment. The options menu offers an
 * add-contact action and a selection action mode built on a member action-bar helper.
 */
package atcc.content.center.alfresco.member;

import alfresco.content.center.lite.R;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.utils.ALFActionUtils;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.icommon.system.StorageException;

public class MembersActivity extends GenericListFragmentActivity {

    private boolean detailsFragmentVisible = false;
    private AlfrescoFragmentManager fragmentManager;

    public static final String ACTION_VIEW_MEMBER = "atcc.alfresco.view.member";
    public static final String ACTION_VIEW_PEOPLE = "atcc.alfresco.view.people";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme and sort lists are set up before the base class's onCreate runs.
        initTheme();
        initSorting();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_listdetails);

        fragmentManager = new AlfrescoFragmentManager();
        fragmentManager.loadFragment(this, R.id.titles, MembersFragment.FRAG_TAG);
        // The presence of the details container alone decides two-pane mode for this activity.
        if (findViewById(R.id.details) != null) {
            detailsFragmentVisible = true;
            fragmentManager.loadFragment(this, R.id.details, "MemberViewerFragment");
        }

        if (detailsFragmentVisible) {
            addActionBar(R.layout.alf_profile_actionbar);
        } else {
            addActionBar(R.layout.generic_list_actionbar);
        }

        // getShareSite must return a site here, since its title is read without a check.
        setTitleList(getText(R.string.members) + " : " + getAlfrescoRepository().getShareSite().getTitle());

    }

    @Override
    protected void refresh() {
        try {
            MembersLoader.refresh(this, getAlfrescoRepository());
            // reload runs only when deleting the cache did not throw; on StorageException a
            // message is shown and the list is left as it was.
            reload();
        } catch (StorageException e) {
            e.printStackTrace();
            MessageUtils.displayMessage(this, "Error during refresh");
        }
    }

    @Override
    public void reload() {
        // Clearing the selection means the adapter built in onLoadFinished receives null as its
        // member item.
        getAlfrescoRepository().setMemberItem(null);
        MembersFragment f = (MembersFragment) getSupportFragmentManager().findFragmentByTag(MembersFragment.FRAG_TAG);
        // Loader id 0 matches the id MembersFragment uses. restartLoader discards the old loader
        // and its cached list, so the feed is read again. The fragment must be registered under
        // FRAG_TAG, otherwise the lookup returns null and this call throws.
        f.getLoaderManager().restartLoader(0, null, f);
        // Si y'a un panneau on reset le panneau
        if (detailsFragmentVisible) {
            fragmentManager.removeFragment(this, "MemberViewerFragment");
        }
    }

    @Override
    protected void initSorting() {
        // Each sort option is added to both lists together, which keeps the id and its label at
        // the same index; name is the only option.
        sorting.add(R.string.action_sorting_name);
        sortingValueLabel.add(getText(R.string.action_sorting_name).toString());
    }

    public void actionAddContact(View v) {
        ALFActionUtils.actionAddContact(v.getContext(), getAlfrescoRepository());
    }

    public AlfrescoRepository getAlfrescoRepository() {

        return (AlfrescoRepository) getRepository();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The add-contact item is added only on API level 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            MenuUtils.addMenu(menu, ActionItemRegistry.IC_ADD_CONTACT_ID, 0, ActionItemRegistry.IC_ADD_CONTACT_ID);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mItem) {
        // When the base class handles the item it returns true, and this class's own cases are not
        // checked.
        if (!super.onOptionsItemSelected(mItem)) {
            switch (mItem.getItemId()) {
                case ActionItemRegistry.IC_ADD_CONTACT_ID:
                    ALFActionUtils.actionAddContact(this, getAlfrescoRepository());
                    break;
                case ACTIONS_IDVALUE:
                    // A new helper replaces the inherited actionBarHelper field on each selection
                    // before its action mode starts.
                    actionBarHelper = new MemberActionBarHelper();
                    actionBarHelper.initItemSelectCallBack(this, getAlfrescoRepository());
                    startActionMode(actionBarHelper.getmContentSelectionActionModeCallback());
                    break;

                default:
                    return false;
            }
            return true;
        } else {
            return true;
        }
    }

}
