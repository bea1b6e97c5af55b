/*
 * Reports whether the installed package name contains lite, which marks the lite build.
 */
package atcc.content.center.common.utils;

import android.content.Context;

public class LiteUtils {
	
	public static final String LITE_VERSION = "lite";
	
	public static Boolean istLiteVersion(Context ac){
		
		if(ac.getApplicationInfo().packageName.contains(LITE_VERSION)){
			return true;
		}
		else{
			return false;
		}
	}

}
