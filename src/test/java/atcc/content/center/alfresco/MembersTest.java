package atcc.content.center.alfresco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.Application;
import android.content.Intent;
import android.view.ActionMode;
import android.widget.ListView;

import atcc.content.center.alfresco.member.MemberActionBarHelper;
import atcc.content.center.alfresco.member.MemberViewerActivity;
import atcc.content.center.alfresco.member.MembersActivity;
import atcc.content.center.common.fragment.GenericFragmentActivity;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.system.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MembersTest extends AlfrescoScreens {

	/** Opens the contact actions of a profile and taps one; the intent it starts. */
	private static Intent contact(MemberViewerActivity profile, int action) {
		shadowOf(profile).clickMenuItem(GenericFragmentActivity.ACTIONS_IDVALUE);
		MemberActionBarHelper actions = (MemberActionBarHelper) profile.getActionBarHelper();
		ActionMode mode = actions.getmCurrentActionMode();
		actions.getmContentSelectionActionModeCallback().onActionItemClicked(mode, mode.getMenu().findItem(action));
		return shadowOf(profile).getNextStartedActivity();
	}

	@Test
	public void myProfileShowsMyDetails() {
		AlfrescoDashBoardActivity dashboard = shareSites();
		button(dashboard, R.string.profile).performClick();
		MemberViewerActivity profile = next(dashboard, MemberViewerActivity.class);
		waitFor(() -> text(profile, R.id.toptext_profile).length() > 0);
		assertEquals("Alice Martin", text(profile, R.id.toptext_profile));
		assertEquals("Marketing lead", text(profile, R.id.bottomtext_profile));
		assertEquals("alice@example.com", text(profile, R.id.prop_email));
		assertEquals("Preparing the spring campaign", text(profile, R.id.prop_userstatus));

		Intent im = contact(profile, ActionItemRegistry.IM_ID).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("imto://gtalk/alice%40im.example.com", im.getDataString());
	}

	/** With the cache on, a profile the server refuses (404) fails its load and its error page is not cached. */
	@Test
	public void anUnknownPersonsErrorPageIsNotKeptAsTheirProfile() throws Exception {
		shareSites();
		Application app = RuntimeEnvironment.getApplication();
		PreferenceRegistry.getSecurityPreferences(app).setActivateCache(true);
		String url = repository().getPeopleUrl("nobody");
		try {
			FeedUtils.getFeedInputStream(app, url, repository().getServer(), 2).close();
			fail("an error page came back as the profile");
		} catch (FeedLoadException expected) {
			assertFalse(StorageUtils.isFeedInCache(app, url, repository().getServer(), 2));
		}
	}

	@Test
	public void siteMembersListOpensAMembersProfile() {
		AlfrescoDashBoardActivity dashboard = site(1);
		button(dashboard, R.string.members).performClick();
		MembersActivity members = next(dashboard, MembersActivity.class);
		ListView list = list(members, 3);
		assertEquals(Arrays.asList("Alice Martin", "Bob Durand", "Carol Petit"), rows(list));
		click(list, 1);
		MemberViewerActivity profile = next(members, MemberViewerActivity.class);
		waitFor(() -> text(profile, R.id.toptext_profile).length() > 0);
		assertEquals("Bob Durand", text(profile, R.id.toptext_profile));
		assertEquals("Paris", text(profile, R.id.prop_location));

		shadowOf(profile).clickMenuItem(ActionItemRegistry.IC_ADD_CONTACT_ID);
		Intent contact = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_INSERT, contact.getAction());
		assertEquals("bob@example.com", contact.getStringExtra("email"));

		assertEquals("tel:+33 1 00 00 00 02", contact(profile, ActionItemRegistry.DIAL_ID).getDataString());
	}
}
