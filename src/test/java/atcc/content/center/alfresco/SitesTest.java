/*
 * Tests the Share sites flow. A server is added through the app's own dialog and edit screen, and
 * the site chosen in the dashboard spinner becomes the repository's active site. On the sites
 * screen, a public site can be searched, joined and left, and a search with no match shows an
 * empty view. The chosen site's document library opens in the CMIS explorer, and Share opens in
 * the browser. Searches reach SitesActivity through the controller's newIntent, as the system
 * search would deliver them.
 */
package atcc.content.center.alfresco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import atcc.content.center.ACCApplication;
import atcc.content.center.MainTabActivity;
import atcc.content.center.alfresco.member.MembersActivity;
import atcc.content.center.alfresco.site.ShareSiteItem;
import atcc.content.center.alfresco.site.SitesActivity;
import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.icommon.server.ServerEditionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SitesTest extends AlfrescoScreens {

	@Test
	public void addedAlfrescoServerOpensMySitesAndTheChosenSiteIsUsed() {
		// No server is saved yet, so launching shows the add-repository dialog; its positive
		// button starts the server edit screen.
		MainTabActivity main = launch();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if ("Add Content Repository".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		}
		ServerEditionActivity edit = next(main, ServerEditionActivity.class);
		// The Alfresco server type is chosen before the fields are filled.
		edit.findViewById(R.id.server_alfresco).performClick();
		((TextView) edit.findViewById(R.id.cmis_repo_server_name)).setText("Stand-in");
		((TextView) edit.findViewById(R.id.cmis_repo_hostname)).setText("127.0.0.1");
		((TextView) edit.findViewById(R.id.server_port)).setText(String.valueOf(standIn.port()));
		((TextView) edit.findViewById(R.id.cmis_repo_user_id)).setText("alice");
		((TextView) edit.findViewById(R.id.cmis_repo_password_id)).setText("secret");
		((CompoundButton) edit.findViewById(R.id.remember_indicator)).setChecked(true);
		// Validation saves the server and then finishes the screen; waiting for it to finish
		// ensures the record exists before a fresh main activity reads it.
		edit.findViewById(R.id.validation_button).performClick();
		waitFor(() -> edit.isFinishing());

		AlfrescoDashBoardActivity dashboard = open(launch(), R.id.dashboard_alfresco_share, AlfrescoDashBoardActivity.class);
		Spinner sites = (Spinner) dashboard.findViewById(R.id.shareSitelist);
		waitFor(() -> sites.getAdapter() != null);
		// Both sites are listed in the spinner in order, so position 1 below is the second site.
		assertEquals(2, sites.getAdapter().getCount());
		assertEquals("Engineering", ((ShareSiteItem) sites.getItemAtPosition(0)).getTitle());
		sites.setSelection(1);
		button(dashboard, R.string.members).performClick();
		assertEquals(MembersActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		// Selecting a spinner position before tapping a dashboard button makes that site the
		// repository's active site, as its short name shows.
		assertEquals("marketing", repository().getShareSite().getShortName());
	}

	@Test
	public void searchedPublicSiteCanBeJoinedThenLeft() {
		AlfrescoDashBoardActivity dashboard = shareSites();
		button(dashboard, R.string.alf_sites).performClick();
		ActivityController<SitesActivity> controller = controller(dashboard, SitesActivity.class);
		SitesActivity sites = controller.get();
		// Site rows read "Title - shortName".
		assertEquals(Arrays.asList("Engineering - engineering", "Marketing - marketing"), rows(list(sites, 2)));

		shadowOf(sites).clickMenuItem(ActionItemRegistry.SEARCHING_ID);
		// The search menu item does not run a query by itself; the test delivers the ACTION_SEARCH
		// intent with the query as a new intent, as the system search would.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "comm"));
		idle();
		ListView found = list(sites, 1);
		assertEquals(Arrays.asList("Community - community"), rows(found));
		// For a site the user has not joined, leave is hidden and join is offered.
		assertEquals(View.GONE, quickAction(found, 0, R.string.leave_site).getVisibility());
		quickAction(found, 0, R.string.join_site).performClick();
		// Joining is asynchronous; the repository reaching three sites signals that it has
		// finished.
		waitFor(() -> repository().getShareSites().size() == 3);
		// The dashboard spinner reloads only on refresh, and then lists the joined site first.
		shadowOf(dashboard).clickMenuItem(GenericFragmentActivity.REFRESH_IDVALUE);
		Spinner mySites = (Spinner) dashboard.findViewById(R.id.shareSitelist);
		waitFor(() -> mySites.getAdapter().getCount() == 3);
		assertEquals("Community", ((ShareSiteItem) mySites.getItemAtPosition(0)).getTitle());

		// Back leaves the search results for the user's own sites; a refresh then reloads them
		// with the joined site at the top.
		sites.onBackPressed();
		idle();
		shadowOf(sites).clickMenuItem(GenericFragmentActivity.REFRESH_IDVALUE);
		waitFor(() -> rows(list(sites, 3)).get(0).equals("Community - community"));
		ListView mine = list(sites, 3);
		quickAction(mine, 0, R.string.leave_site).performClick();
		// A minimum of 0 rows lets the wait see the list shrink back to two.
		waitFor(() -> list(sites, 0).getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("Engineering - engineering", "Marketing - marketing"), rows(list(sites, 2)));
	}

	@Test
	public void leaveActsOnTheSiteWhoseMenuIsOpenEvenAfterTheRowsAreDrawnAgain() {
		AlfrescoDashBoardActivity dashboard = shareSites();
		button(dashboard, R.string.alf_sites).performClick();
		SitesActivity sites = next(dashboard, SitesActivity.class);
		ListView mine = list(sites, 2);
		// The leave button is taken from row 0's pop-up first; rows() then calls getView for every
		// row and draws them anew, yet the click must still leave row 0's site.
		Button leave = quickAction(mine, 0, R.string.leave_site);
		rows(mine);
		leave.performClick();
		waitFor(() -> list(sites, 0).getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("Marketing - marketing"), rows(list(sites, 1)));
	}

	@Test
	public void searchWithoutMatchSaysSo() {
		AlfrescoDashBoardActivity dashboard = shareSites();
		button(dashboard, R.string.alf_sites).performClick();
		ActivityController<SitesActivity> controller = controller(dashboard, SitesActivity.class);
		list(controller.get(), 2);
		// The query matches no site.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "nothing"));
		idle();
		TextView empty = (TextView) list(controller.get(), 0).getEmptyView();
		// The empty view's text is the no_content string, then " : ", then the query.
		assertEquals(controller.get().getText(R.string.no_content) + " : nothing", empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void documentLibraryOfTheChosenSiteOpensInTheCmisExplorer() {
		AlfrescoDashBoardActivity dashboard = site(1);
		button(dashboard, R.string.cmis_explorer).performClick();
		Intent explorer = started(dashboard);
		assertEquals(CmisExplorerActivity.class.getName(), explorer.getComponent().getClassName());
		// The explorer intent carries only the action "alfresco"; the folder to open is stored on
		// the application as its search item, which here is the chosen site's document library
		// node.
		assertEquals("alfresco", explorer.getAction());
		assertEquals("workspace://SpacesStore/doclib-marketing", ((CmisItemLazy) ((ACCApplication) dashboard.getApplication()).getSearchItem()).getId());
	}

	@Test
	public void shareOpensInTheBrowser() {
		AlfrescoDashBoardActivity dashboard = shareSites();
		button(dashboard, R.string.alf_open_share).performClick();
		Intent browser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Share's address is built from the local server's host and port plus the /share path.
		assertEquals("http://127.0.0.1:" + standIn.port() + "/share", browser.getDataString());
	}
}
