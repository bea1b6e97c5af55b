package atcc.content.center.alfresco.activities;

import android.app.Activity;
import android.content.Intent;

/**
 * This helper power the ActivitiesActivity
 *
 */
public class ActivitiesHelper {
	
	/**
	 * Verify if this is the global activities list or the site activities list
	 */
	public static boolean isGlobal(Activity activity){
		// Defaults to false: a missing action or any action other than ACTION_ACTIVITIES_USER
		// gives the site list.
		boolean result = false;
		
        Intent source = activity.getIntent();
        
		if ((source.getAction() != null)
				&& (ActivitiesActivity.ACTION_ACTIVITIES_USER.equals(activity.getIntent().getAction())))
		{
			result = true;
		}
		else if ((source.getAction() != null)
				&& (ActivitiesActivity.ACTION_ACTIVITIES_SITE.equals(activity.getIntent().getAction())))
		{
			result = false;
		}
		
		return result;
	}
}
