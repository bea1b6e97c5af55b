/*
 * Shared helpers for activities: one casts the application context to ACCApplication, and one sets
 * the details title only when the details layout is present on screen.
 */
package atcc.content.center.common.utils;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import atcc.content.center.ACCApplication;

public class CommonMethods {

    
	public static ACCApplication getACC(Context activity){
		return (ACCApplication) activity.getApplicationContext();
	}
	
	
	public static void setDetailsTitle(Activity activity, String title){
		if(activity.findViewById(R.id.details_layout)!=null){
			((TextView)activity.findViewById(R.id.details_title)).setText(title);
		}
	}
	

}
