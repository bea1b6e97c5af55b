/*
 * Reports which kind of network is connected as an Integer code (WIFI, MOBILE or NO_INTERNET) by
 * scanning every network the connectivity service lists.
 */
package atcc.content.center.icommon.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {

    public static Integer NO_INTERNET = 0;
    public static Integer WIFI = 1;
    public static Integer MOBILE = 2;

    public static Integer hasInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        // Entries are checked in list order, so the first connected Wi-Fi or mobile entry decides
        // the result; entries with any other type name are skipped.
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    return WIFI;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    return MOBILE;
        }
        return NO_INTERNET;
    }
}
