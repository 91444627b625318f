/*
 * Static helpers that ask the system on every call whether a network is connected and whether the
 * screen has tablet size.
 */
package pelririo.sensortest.bubble.leveler.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Static device checks. Each call asks the system anew, with nothing cached.
 */
public class DeviceUtils {

    /**
     * Private, so the class is used only through its static methods.
     */
    private DeviceUtils() {
    }

    /**
     * True when a network is connected, the only time an ad can load. False when the service is
     * unavailable or there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as unavailable.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * True when the smallest screen width is at least 600dp, the usual tablet size.
     */
    public static boolean isTablet(Context context) {
        // Uses the smallest width, so rotating the device does not change the answer; 600dp is a
        // tablet and 599dp is not.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
