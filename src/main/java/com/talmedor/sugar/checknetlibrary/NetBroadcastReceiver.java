/*
 * Forwards connectivity broadcasts to a NetEvevt callback, turning each one into NetUtil's int
 * state by querying the network at the moment it is received.
 */
package com.talmedor.sugar.checknetlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Passes each connectivity change on to its NetEvevt as NetUtil's state.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    private final NetEvevt evevt;

    public NetBroadcastReceiver(NetEvevt evevt) {
        this.evevt = evevt;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and a null callback are ignored, and the state is read afresh rather than
        // taken from the intent's extras.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && evevt != null) {
            evevt.onNetChange(NetUtil.getNetWorkState(context));
        }
    }
}
