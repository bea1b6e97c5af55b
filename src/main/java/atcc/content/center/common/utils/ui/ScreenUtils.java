package atcc.content.center.common.utils.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Class qui gere l'affichage de la page (rotation,...)
 *
 */
public class ScreenUtils {

	/**
	 * Bloque le sreen sur sa position actuelle
	 */
	@SuppressWarnings("deprecation")
	public static void blockScreenOrientation(Activity activity){
		int orientation = activity.getResources().getConfiguration().orientation;
		// ORIENTATION_PORTRAIT and SCREEN_ORIENTATION_PORTRAIT share the value 1, so only
		// landscape needs mapping.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE){
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		activity.setRequestedOrientation(orientation);
	}
	
	/**
	 * Debloque le sreen
	 */
	public static void unBlockScreenOrientation(Activity activity){
		// SENSOR lets the screen follow the device rotation again.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
}
