/*
 * Static helpers that turn a member's contact details into Android intents: a map search, the
 * dialer, an email or SMS composer, an IM conversation through an imto URI, or a new phone
 * contact. The email, SMS and IM helpers wrap their intent in a chooser and catch
 * ActivityNotFoundException, showing the application_not_available message instead. The map and
 * dial helpers have no such catch, so that exception reaches their callers. deleteAlfLink sends a
 * POST through ALFHttpUtils and returns its HTTP status code.
 */
package atcc.content.center.alfresco.utils;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import atcc.content.center.alfresco.member.MemberItem;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.network.FeedLoadException;

public class ALFActionUtils {

	public static void launchMapIntent(Activity activity, String location, String Title) {
		// The title goes in parentheses after the location, so "Paris" and "HQ" give the
		// encoded query "Paris (HQ)". The 0,0 centre leaves the query to choose the place.
		String uri = "geo:0,0?q=" + Uri.encode(location + " (" + Title + ")");
		// No chooser and no catch here, so if no installed app handles geo URIs the
		// ActivityNotFoundException reaches the caller.
		activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	public static void launchDialIntent(Activity activity, String phone) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call. As
		// with the map helper, a missing handler throws to the caller.
		activity.startActivity(new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static void launchEmailIntent(Activity activity, String email, String title,
			String message) {

		// A null title or message becomes an empty string, so the subject and body extras are
		// never null.
		String mTitle = title;
		if (title == null) {
			mTitle = "";
		}
		String mBody = message;
		if (message == null) {
			mBody = "";
		}

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		// EXTRA_EMAIL takes an array of addresses, so the single address goes into a one-element
		// array.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mTitle);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mBody);

		try {
			activity.startActivity(Intent.createChooser(emailIntent, "Select email application."));
		} catch (ActivityNotFoundException e) {
			MessageUtils.displayMessage(activity, R.string.application_not_available);
		}
	}

	public static void launchSMSIntent(Activity activity, String number) {

		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		// The "address" and "sms_body" extras with the mms-sms type open the composer addressed to
		// the number, with an empty body.
		sendIntent.putExtra("address", number);
		sendIntent.setType("vnd.android-dir/mms-sms");
		sendIntent.putExtra("sms_body", "");
		try {
			activity.startActivity(Intent.createChooser(sendIntent, "Select SMS application."));
		} catch (ActivityNotFoundException e) {
			MessageUtils.displayMessage(activity, R.string.application_not_available);
		}
	}

	public static void launchGTalkIntent(Activity activity, String user) {
		Uri uri = new Uri.Builder().scheme("imto").authority("gtalk").appendPath(user).build();
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		try {
			activity.startActivity(Intent.createChooser(intent, "Select IM application."));
		} catch (ActivityNotFoundException e) {
			MessageUtils.displayMessage(activity, R.string.application_not_available);
		}
	}

	public static void launchSkypeIntent(Activity activity, String user) {
		Uri uri = new Uri.Builder().scheme("imto").authority("skype").appendPath(user).build();
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		try {
			activity.startActivity(Intent.createChooser(intent, "Select IM application."));
		} catch (ActivityNotFoundException e) {
			MessageUtils.displayMessage(activity, R.string.application_not_available);
		}
	}

	public static void actionAddContact(Context context, AlfrescoRepository alfrepo) {
		// Add contact to phone
		MemberItem member = alfrepo.getMemberItem();
		// check add contact
		if (member != null) {
			// The member comes from the repository's current selection. When nothing is selected,
			// the user is asked to choose a member and no intent is sent.
			Intent i = new Intent(android.content.Intent.ACTION_INSERT);
			i.setType("vnd.android.cursor.dir/contact");
			// name of the person
			i.putExtra("name", member.getLastName() + " " + member.getFirstName());
			// Phones
			i.putExtra("phone", member.getTelephone());
			// The office telephone is flagged as primary and the mobile number goes in as the
			// secondary phone, each with its own numeric type code.
			i.putExtra("phone_isprimary", true);
			i.putExtra("phone_type", 3);

			i.putExtra("secondary_phone", member.getMobile());
			i.putExtra("secondary_phone_type", 17);

			// IM
			if ((member.getSkype() != null) && (member.getSkype().length() > 0)) {
				i.putExtra("im_handle", member.getSkype());
				i.putExtra("im_protocol", 3);
			} else if ((member.getGoogleusername() != null)
					&& (member.getGoogleusername().length() > 0)) {
				i.putExtra("im_handle", member.getGoogleusername());
				i.putExtra("im_protocol", 5);
			} else if ((member.getInstantmsg() != null) && (member.getInstantmsg().length() > 0)) {
				i.putExtra("im_handle", member.getInstantmsg());
			}

			i.putExtra("company", member.getOrganization());
			i.putExtra("job_title", member.getJobtitle());
			i.putExtra("email", member.getEmail());

			context.startActivity(Intent.createChooser(i, "Add contact"));
		} else {
			MessageUtils.displayMessage(context, "Please choose a member.");
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Feed utils
	// ///////////////////////////////////////////////////////////////////////////
	public static Integer deleteAlfLink(Activity context, String url, String user, String password)
			throws FeedLoadException {
		// Every failure, including I/O and protocol errors, is wrapped in FeedLoadException, so
		// callers catch a single type.
		try {
			// Get Status Code
			return ALFHttpUtils.getPostStatusCode(context, url, user, password);
		} catch (Exception e) {
			throw new FeedLoadException(e);
		}
	}

}
