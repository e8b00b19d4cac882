/*
 * Wraps the system WifiManager in one process-wide instance that reports and switches Wi-Fi state,
 * joins a network by SSID and password, and reads the gateway address. Registered listeners hear
 * connections through notifyWifiConnect and error codes from connectWifi. connectWifi checks that
 * Wi-Fi is on, saves the SSID and password to preferences, then adds and enables a configuration.
 * An error code goes to listeners when Wi-Fi is off or the network cannot be added or enabled.
 * Listeners are always called from a copy of the list, so they may unregister while being called.
 */
package com.jieli.stream.dv.running2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.jieli.stream.dv.running2.interfaces.OnWifiCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Wi-Fi access: the current connection, joining a device hotspot and the gateway (the device
 * address). Joining saves the SSID as "current_wifi_ssid" and the password under the SSID.
 */
public class WifiHelper {
    private static WifiHelper instance;
    private final WifiManager wifiManager;
    private final List<OnWifiCallBack> callbacks = new ArrayList<>();

    private WifiHelper(Context context) {
        // The application context is taken, so the singleton keeps no reference to the context the
        // first caller passed.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Only the first call builds the instance; later calls ignore their context argument.
     */
    public static synchronized WifiHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WifiHelper(context);
        }
        return instance;
    }

    /** Drops the quotes Android puts around an SSID: "\"wifi_camera_1\"" gives "wifi_camera_1". */
    public static String formatSSID(String ssid) {
        if (ssid == null) return "";
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    public WifiInfo getWifiConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    public boolean isWifiOpen() {
        return wifiManager.isWifiEnabled();
    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    public void openWifi() {
        wifiManager.setWifiEnabled(true);
    }

    /** The gateway of the Wi-Fi network as a dotted address, or null when there is none. */
    public String getGateWay(Context context) {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // A zero gateway is treated as no gateway.
        if (dhcpInfo == null || dhcpInfo.gateway == 0) return null;
        int g = dhcpInfo.gateway;
        // DhcpInfo keeps the first octet in the lowest byte, so bytes are read from low to high:
        // 0x0101A8C0 gives 192.168.1.1.
        return String.format(Locale.US, "%d.%d.%d.%d", g & 0xff, (g >> 8) & 0xff, (g >> 16) & 0xff, (g >> 24) & 0xff);
    }

    public void registerOnWifiCallback(OnWifiCallBack callback) {
        // Duplicates by equals are ignored, so a listener is called once per event.
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterOnWifiCallback(OnWifiCallBack callback) {
        callbacks.remove(callback);
    }

    public void notifyWifiConnect(WifiInfo wifiInfo) {
        if (wifiInfo == null) return;
        // Iterating a copy lets a callback register or unregister without a
        // ConcurrentModificationException.
        for (OnWifiCallBack callback : new ArrayList<>(callbacks)) {
            callback.onConnected(wifiInfo);
        }
    }

    private void notifyError(int error) {
        for (OnWifiCallBack callback : new ArrayList<>(callbacks)) {
            callback.onError(error);
        }
    }

    @SuppressWarnings("deprecation")
    public void connectWifi(Context context, String ssid, String password) {
        if (!isWifiOpen()) {
            // With Wi-Fi off, nothing is saved or added; listeners only get this code.
            notifyError(61172);
            return;
        }
        SharedPreferences.Editor editor = PreferencesHelper.getSharedPreferences(context).edit();
        editor.putString("current_wifi_ssid", ssid);
        // An empty password leaves any password saved earlier for this SSID in place.
        if (!TextUtils.isEmpty(password)) editor.putString(ssid, password);
        editor.apply();
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration wants the SSID and key in quotes; without a password the network is
        // set up as open, with no key management.
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        // addNetwork gives -1 on failure; that or a refused enable sends 61171. Success is not
        // reported here.
        int networkId = wifiManager.addNetwork(config);
        if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
            notifyError(61171);
        }
    }
}
