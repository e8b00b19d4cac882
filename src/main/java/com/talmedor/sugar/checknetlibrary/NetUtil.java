/*
 * Reduces the active network to one of three int codes, which NetBroadcastReceiver reports on each
 * change.
 */
package com.talmedor.sugar.checknetlibrary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state as an int: NETWORK_NONE, NETWORK_MOBILE or NETWORK_WIFI.
 */
public class NetUtil {
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    @SuppressWarnings("deprecation")
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service, no active network and a network that is not connected
        // all give NETWORK_NONE. Any connected type other than Wi-Fi, such as Ethernet, counts as
        // NETWORK_MOBILE.
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
