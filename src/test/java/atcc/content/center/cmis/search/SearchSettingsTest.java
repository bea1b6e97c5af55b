/*
 * Walks from the dashboard through settings and the CMIS settings to the search settings using the
 * Screens helpers, and turns on exact search. It then shows that a title search with part of a
 * name finds nothing, while the whole name still finds its matches.
 */
package atcc.content.center.cmis.search;

import static atcc.content.center.CmisScreens.title;
import static atcc.content.center.common.Screens.dashboard;
import static atcc.content.center.common.Screens.follow;
import static atcc.content.center.common.Screens.tap;
import static atcc.content.center.common.Screens.tapPreference;
import static org.junit.Assert.assertEquals;

import alfresco.content.center.lite.R;

import android.widget.ListView;

import atcc.content.center.CmisScreens;
import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.cmis.preferences.CmisPreferenceActivity;
import atcc.content.center.common.preferences.CommonPreferenceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Search settings reached from the CMIS settings: exact search makes a title search match whole
 * names only.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSettingsTest {

	/** Lets the work the test started end within it (see CmisScreens.settle). */
	@After
	public void settle() {
		CmisScreens.settle();
	}

	@Test
	public void exactSearchFromTheCmisSettings() {
		CmisScreens.online();
		ActivityController<CommonPreferenceActivity> settings = tap(dashboard(), R.id.dashboard_settings);
		tapPreference(settings.get(), R.string.cmis_settings);
		ActivityController<CmisPreferenceActivity> cmis = follow(settings.get());
		tapPreference(cmis.get(), R.string.cmis_repo_search_pref);
		ActivityController<SearchPreferencesActivity> search = follow(cmis.get());
		tapPreference(search.get(), R.string.cmis_repo_exact_search);
		// Pausing leaves the search settings before the explorer opens, so the search runs with
		// the changed setting.
		search.pause();

		CmisExplorerActivity explorer = CmisScreens.openExplorer();
		// "Document-1-1" is only part of the name "My_Document-1-1", and with exact search on it
		// matches no row.
		assertEquals(0, SearchTest.search(explorer, 1000, QueryType.TITLE, "Document-1-1").getAdapter().getCount());
		// Back leaves the empty result list so the next search starts from the explorer.
		explorer.onBackPressed();
		ListView whole = SearchTest.search(explorer, 1000, QueryType.TITLE, "My_Document-1-1");
		// Two rows, and both of them carry the whole name.
		assertEquals(2, whole.getAdapter().getCount());
		assertEquals("My_Document-1-1", title(whole, 0));
		assertEquals("My_Document-1-1", title(whole, 1));
	}
}
