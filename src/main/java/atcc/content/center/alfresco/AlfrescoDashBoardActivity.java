/*
 * Shows a dashboard for an Alfresco repository and opens site features for the chosen share site.
 * With a titles container in the layout, a sites list fragment is loaded into it; otherwise each
 * resume attaches this activity to loader 0, whose SitesLoader fills a spinner of share sites.
 * Each feature button first calls loadShareSite, which takes the site from the spinner or from the
 * repository, stores it in the repository and only then starts the feature. refresh calls
 * SitesLoader.refresh and then restarts whichever loader feeds the sites.
 */
package atcc.content.center.alfresco;

import alfresco.content.center.lite.R;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.activities.ActivitiesActivity;
import atcc.content.center.alfresco.calendar.CalendarActivity;
import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.link.LinksActivity;
import atcc.content.center.alfresco.member.MemberViewerActivity;
import atcc.content.center.alfresco.member.MembersActivity;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.alfresco.site.ShareSiteItem;
import atcc.content.center.alfresco.site.ShareSitesAdapter;
import atcc.content.center.alfresco.site.SitesActivity;
import atcc.content.center.alfresco.site.SitesFragment;
import atcc.content.center.alfresco.site.SitesLoader;
import atcc.content.center.alfresco.wiki.WikiListActivity;
import atcc.content.center.cmis.asynctask.FavoriteOpenTask;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.common.about.AboutActivity;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.fe.preferences.FileExplorerPreferenceActivity;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.system.StorageException;

import java.util.List;

public class AlfrescoDashBoardActivity extends GenericListFragmentActivity
		implements LoaderManager.LoaderCallbacks<List<ShareSiteItem>> {

	/**
	 * Cleared and set again on every loadShareSite call; actionCmisExplorer reads its short name.
	 */
	private ShareSiteItem shareSiteItem;
	private Spinner spinner;

	private ListView listView;
	private LoaderManager loaderManager;
	private AlfrescoFragmentManager fragmentManager;


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		initSorting();
		initTheme();
		super.onCreate(savedInstanceState);

		// Inflate your view
		setContentView(R.layout.alf_dashboard);
		// Set the ActionBar
		addActionBar(R.layout.alf_dashboard_actionbar);

		// A titles container means the sites list is shown as a fragment with its own loader, so
		// createSiteList starts none here.
		if (findViewById(R.id.titles) != null) {
			fragmentManager = new AlfrescoFragmentManager();
			fragmentManager.loadFragment(this, R.id.titles,
					"SitesListFragment");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the spinner to loader 0 each time the screen comes back.
		createSiteList();
	}

	public void actionSitesExplorer(View v) {
		

			Intent i = new Intent(this, SitesActivity.class);
			startActivity(i);
	

	}

	/**
	 * Open a web browser at the shared site link
	 */
	public void actionDisplay(View v) {
		Intent i = new Intent(android.content.Intent.ACTION_VIEW);

		// Unlike the other site actions, this does not call loadShareSite first and uses the
		// repository's display URL directly.
		i.setData(Uri.parse(this.getAlfrescoRepository()
				.getDisplayShareSiteUrl()));
		startActivity(i);
	}

	public void actionProfil(View v) {
		Intent i = new Intent(this, MemberViewerActivity.class);
		i.setAction("atcc.alfresco.view.people");
		startActivity(i);
	}

	public void actionPrefs(View v) {

		startActivity(new Intent(this, FileExplorerPreferenceActivity.class));
	}

	public void actionAbout(View v) {

		startActivity(new Intent(this, AboutActivity.class));
	}

	public void actionLinks(View v) {
		// The feature opens only when a share site was resolved and stored in the repository.
		if (loadShareSite()) {
			Intent i = new Intent(this, LinksActivity.class);
			startActivity(i);
		}

	}

	public void actionActivities(View v) {
		if (loadShareSite()) {
			Intent i = new Intent(this, ActivitiesActivity.class);
			startActivity(i);
		}

	}

	public void actionCalendar(View v) {
		if (loadShareSite()) {
			Intent i = new Intent(this, CalendarActivity.class);
			startActivity(i);
		}

	}

	public void actionWiki(View v) {
		if (loadShareSite()) {
			Intent i = new Intent(this, WikiListActivity.class);
			startActivity(i);
		}

	}

	public void actionMembers(View v) {
		if (loadShareSite()) {
			Intent i = new Intent(this, MembersActivity.class);
			i.setAction("atcc.alfresco.view.member");
			startActivity(i);
		}

	}

	public void actionCmisExplorer(View v) {

		if (loadShareSite()) {
			// Opens the selected site's folder, found by its short name, through the
			// favourite-open task.
			new FavoriteOpenTask(this, shareSiteItem.getShortName(),
					FavoriteOpenTask.DISPLAY_FOLDER, false, true)
					.execute();

		}

	}

	public void createSiteList() {
		spinner = (Spinner) findViewById(R.id.shareSitelist);
		listView = (ListView) findViewById(android.R.id.list);
		// Only the layout without a titles container uses this activity's own loader for the
		// spinner.
		if (findViewById(R.id.titles) == null) {
			this.loaderManager = getSupportLoaderManager();
			Loader<Object> loader = this.loaderManager
					.getLoader(0);
			// For an existing loader, initLoader reattaches this activity as its callback and
			// delivers any data it already holds. A new loader comes from onCreateLoader and is
			// started explicitly.
			if (loader != null) {
				this.loaderManager.initLoader(0, null, this);
			} else {
				this.loaderManager.initLoader(0, null, this);
				this.loaderManager.getLoader(0).startLoading();
			}
		}
	}

	/**
	 * Returns true only when a site was found and stored without a feed error. In the spinner
	 * layout, a negative position (nothing selected, for example an empty list) gives a no-server
	 * message. In the list layout the repository's current site is used. With neither view present
	 * the item stays null and a generic error is shown.
	 */
	protected Boolean loadShareSite() {
		// selected share site
		shareSiteItem = null;

		if (spinner != null) {
			if (spinner.getSelectedItemPosition() < 0) {
				MessageUtils.displayMessage(this, getText(R.string.no_server)
						.toString(), Toast.LENGTH_LONG);
				return false;
			} else {

				shareSiteItem = (ShareSiteItem) spinner.getSelectedItem();
			}
		} else if (listView != null) {

			if (getAlfrescoRepository() == null
					|| getAlfrescoRepository().getShareSite() == null) {
				MessageUtils.displayMessage(this, R.string.no_server,
						Toast.LENGTH_LONG);

				return false;
			} else {

				shareSiteItem = getAlfrescoRepository().getShareSite();
			}

		}
		if (shareSiteItem != null) {
			try {
				getAlfrescoRepository().setShareSite(shareSiteItem);
				return true;
			} catch (FeedLoadException fle) {
				fle.printStackTrace();
				MessageUtils.displayMessage(this,
						R.string.generic_error);
			}
		} else {
			MessageUtils.displayMessage(this,
					R.string.generic_error);
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		// The chosen site is cleared before leaving, so features opened later must pick a site
		// again.
		getAlfrescoRepository().setShareSite(null);
		finish();

	}

	@Override
	protected ACCApplication getFeApp() {
		return (ACCApplication) this.getApplicationContext();
	}

	public CmisRepository getCMISRepository() {

		// The cast throws ClassCastException if the active repository is not a CmisRepository.
		return (CmisRepository) getRepository();
	}

	public AlfrescoRepository getAlfrescoRepository() {

		return (AlfrescoRepository) getRepository();
	}

	@Override
	protected void reload() {
		// Prefers the sites fragment's loader; otherwise it restarts the loader that feeds the
		// spinner.
		SitesFragment f = (SitesFragment) getSupportFragmentManager()
				.findFragmentByTag("SitesListFragment");
		if (f != null) {
			f.getLoaderManager().restartLoader(0, null, f);
		} else if (spinner != null) {
			// the spinner's sites come from this activity's own loader
			getSupportLoaderManager().restartLoader(0, null, this);
		}

	}

	@Override
	protected void refresh() {
		try {
			// Refreshes the stored sites first, then reloads, so the loaders read the updated
			// data.
			SitesLoader.refresh(this, getAlfrescoRepository());
			
			reload();
			
		} catch (StorageException e) {
		
			e.printStackTrace();
			MessageUtils.displayMessage(this,"Error during refresh");
		}

		

	}

	@Override
	protected void initSorting() {
		// Name is the only sort option offered on this screen.
		sorting.add(R.string.action_sorting_name);
		sortingValueLabel.add(this.getText(R.string.action_sorting_name).toString());

	}

	@Override
	public Loader<List<ShareSiteItem>> onCreateLoader(int id, Bundle args) {
		return new SitesLoader(this, getAlfrescoRepository());
	}

	@Override
	public void onLoadFinished(Loader<List<ShareSiteItem>> loader,
			List<ShareSiteItem> itemCollection) {

		// Results are ignored when they are null or the layout has no spinner. Otherwise the
		// current share site, if any, is preselected.
		if (itemCollection != null && spinner != null) {
			ShareSitesAdapter shareAdapter = new ShareSitesAdapter(this,
					R.layout.file_list_row_details_normal, itemCollection, true);
			shareAdapter
					.setDropDownViewResource(R.layout.file_list_row_details_normal);
			spinner.setAdapter(shareAdapter);
			if (getAlfrescoRepository() != null
					&& getAlfrescoRepository().getShareSite() != null) {
				spinner.setSelection(shareAdapter
						.getPosition(getAlfrescoRepository().getShareSite()));
			}
		}
	}

	/**
	 * Left empty, so the spinner keeps its adapter and the old list after a reset.
	 */
	@Override
	public void onLoaderReset(Loader<List<ShareSiteItem>> loader) {

	}

}
