package com.jieli.stream.dv.running2.interfaces;

import android.net.wifi.WifiInfo;

/**
 * Wi-Fi events of WifiHelper. Error codes: 61171 joining a network failed, 61172 Wi-Fi is off.
 */
public interface OnWifiCallBack {
    void onConnected(WifiInfo wifiInfo);

    void onError(int error);
}
