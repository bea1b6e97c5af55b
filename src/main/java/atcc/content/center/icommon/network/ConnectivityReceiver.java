package atcc.content.center.icommon.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import atcc.content.center.ACCApplication;

/*
 * Broadcast receiver to react whenever connectivity changes
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /*
     * Detect and update Application global values about connectivity
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context must be an ACCApplication instance, or this cast throws
        // ClassCastException.
        ACCApplication application = (ACCApplication) context.getApplicationContext();

        // Update connectivity type
        application.setConnectivityType(ConnectivityUtils.hasInternet(context));

        // Update application state vs connectivity
        if (application.hasInternet()) {
            // The offline flag is always the negation of application.hasInternet(), read after the
            // connectivity type is updated.
            application.setOffline(false);
        } else {
            application.setOffline(true);
        }
    }
}
