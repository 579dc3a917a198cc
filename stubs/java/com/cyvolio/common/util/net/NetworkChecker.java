// Stand-in for the maker's shared network-state helper, on ConnectivityManager.
package com.cyvolio.common.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean check(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    /** ConnectivityManager type of the connected network (1 Wi-Fi, 0 mobile), or -1 with none. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
