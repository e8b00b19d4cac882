/*
 * Wraps the Android WifiManager in one shared object that toggles Wi-Fi, scans, reads the current
 * connection and joins networks. Its suspending methods turn system broadcasts into coroutine
 * results. Each one registers a receiver and resumes once the wanted event arrives. The receiver
 * is removed either inside itself or when the caller is cancelled. The system service and a
 * high-performance Wi-Fi lock are created lazily from ContextHolder's application context.
 * Connecting reuses or adds a configuration, enables it, and then waits on NetworkManager's
 * network-type flow before comparing SSIDs, with one disconnect-and-retry.
 */
package com.fenlenor.android.manager

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fenlenor.functional.Optional
import com.fenlenor.log.Logger
import com.fenlenor.permission.PermissionHelper
import com.fenlenor.util.ContextHolder
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.suspendCancellableCoroutine

object WiFiManager {
    /**
     * Strips quotes only when both ends have one: "\"Home\"" becomes "Home", while "Home" is
     * returned unchanged.
     */
    private fun removeDoubleQuotes(str: String): String = str.removeSurrounding("\"")
    /**
     * Configured networks store SSIDs in this quoted form, so every lookup and write below
     * compares against "\"Home\"" rather than "Home".
     */
    internal fun surroundDoubleQuotes(str: String): String = "\"$str\""

    /**
     * Built on first access, so ContextHolder must already hold a context by then.
     */
    internal val wifiMgr: WifiManager by lazy {
        ContextHolder.get().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }
    /**
     * One lock shared by every caller and tagged with this object's class name, so acquire and
     * release act on the same lock app-wide.
     */
    private val wifiLock: WifiManager.WifiLock by lazy {
        wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, WiFiManager::class.java.simpleName)
    }


    fun acquireWifiLock() {
       // The isHeld guard keeps repeated acquire calls from stacking holds, so a single release
       // frees the lock.
       if (!wifiLock.isHeld) {
           wifiLock.acquire()
       }
    }

    fun releaseWifiLock() {
        // The guard makes release a no-op when the lock is not held.
        if (wifiLock.isHeld) {
            wifiLock.release()
        }
    }

    val isWifiEnable: Boolean get() = wifiMgr.isWifiEnabled

    // Resumes once the system reports Wi-Fi as enabled
    suspend fun wifiEnabled(): Boolean = suspendCancellableCoroutine { continuation ->
        if (!wifiMgr.setWifiEnabled(true)) {
            // When the system refuses the toggle, the result is false at once and no receiver is
            // registered.
            continuation.resume(false)
        } else {
            val wifiEnabledReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Intermediate states such as ENABLING are ignored. A missing extra defaults
                    // to UNKNOWN and is ignored too, so only the ENABLED state resumes.
                    if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                        == WifiManager.WIFI_STATE_ENABLED) {
                        // Unregistering before resuming means later state broadcasts cannot reach
                        // this continuation again.
                        ContextHolder.get().unregisterReceiver(this)
                        continuation.resume(true)
                    }
                }
            }
            ContextHolder.get().registerReceiver(
                wifiEnabledReceiver, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
            )
            // Removes the receiver if the caller is cancelled before the enabled state arrives.
            continuation.invokeOnCancellation {
                ContextHolder.get().unregisterReceiver(wifiEnabledReceiver)
            }
        }
    }

    // Resumes once the system reports Wi-Fi as disabled
    suspend fun wifiDisabled(): Boolean = suspendCancellableCoroutine { continuation ->
        if (!wifiMgr.setWifiEnabled(false)) {
            // Same pattern as wifiEnabled: a refused toggle returns false without waiting.
            continuation.resume(false)
        } else {
            val wifiDisabledReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Only the DISABLED state completes the wait; DISABLING and other states are
                    // skipped.
                    if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                        == WifiManager.WIFI_STATE_DISABLED) {
                        ContextHolder.get().unregisterReceiver(this)
                        continuation.resume(true)
                    }
                }
            }
            ContextHolder.get().registerReceiver(
                wifiDisabledReceiver, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
            )
            continuation.invokeOnCancellation {
                ContextHolder.get().unregisterReceiver(wifiDisabledReceiver)
            }
        }
    }

    /**
     * The receiver is registered before startScan, so results that arrive quickly are still
     * caught. The first results broadcast completes the call, and until one arrives the coroutine
     * stays suspended or is cancelled.
     */
    internal suspend fun scanWIFI(): Array<WiFiHotspot> = suspendCancellableCoroutine { continuation ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                ContextHolder.get().unregisterReceiver(this)
                // The current connection is read once per scan and used to flag the matching
                // result as connected.
                val connected = getConnectedWifiHotSpot()
                // calculateSignalLevel with 100 levels maps RSSI onto 0..99. Encryption is left
                // UNKNOWN, and the raw capabilities string carries the security flags.
                continuation.resume(wifiMgr.scanResults.map { result ->
                    WiFiHotspot(
                        result.SSID,
                        result.BSSID ?: "",
                        result.capabilities,
                        WifiManager.calculateSignalLevel(result.level, 100),
                        EncryptionType.UNKNOWN,
                        result.SSID == connected?.SSID
                    )
                }.toTypedArray())
            }
        }
        ContextHolder.get().registerReceiver(receiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        continuation.invokeOnCancellation {
            ContextHolder.get().unregisterReceiver(receiver)
        }
        wifiMgr.startScan()
    }

    suspend fun scanWIFI(activity: FragmentActivity): Array<WiFiHotspot> {
        // Below Android M no runtime permission is requested. Otherwise coarse location must be
        // granted, or an empty array is returned without scanning.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionHelper.coRequestAllPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            scanWIFI()
        } else {
            emptyArray()
        }
    }

    suspend fun scanWIFI(fragment: Fragment): Array<WiFiHotspot> {
        // Same permission gate as the activity overload, requested through the fragment.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionHelper.coRequestAllPermissions(fragment, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            scanWIFI()
        } else {
            emptyArray()
        }
    }



    fun getConnectedWifiHotSpot(): WiFiHotspot? {
        // Returns null unless NetworkManager reports a Wi-Fi connection, even if connectionInfo
        // exists.
        if (NetworkManager.isWifiConnected) {
            // The SSID is unquoted here so callers can compare it with plain names. The
            // capabilities slot holds wifiInfo.toString().
            return wifiMgr.connectionInfo?.let { wifiInfo ->
                WiFiHotspot(
                    removeDoubleQuotes(wifiInfo.ssid),
                    wifiInfo.bssid ?: "",
                    wifiInfo.toString(),
                    WifiManager.calculateSignalLevel(wifiInfo.rssi, 100),
                    EncryptionType.UNKNOWN,
                    true
                )
            }
        }
        else {
            return  null
        }
    }

    private fun createWifiConfiguration(SSID: String,
                               encryptionType: EncryptionType,
                               SSIDPassword: String): WifiConfiguration {

        // All bitsets are cleared first, so only the bits set below end up in the configuration.
        val config = WifiConfiguration()
        config.allowedAuthAlgorithms.clear()
        config.allowedGroupCiphers.clear()
        config.allowedKeyManagement.clear()
        config.allowedPairwiseCiphers.clear()
        config.allowedProtocols.clear()

        config.SSID = surroundDoubleQuotes(SSID)

        // WEP stores the quoted key in slot 0. WPA and WPA2 store a quoted pre-shared key. Any
        // other type becomes an open network with key management NONE.
        when (encryptionType) {
            EncryptionType.WEP -> { // WEP Network
                config.hiddenSSID = true
                config.wepKeys[0] = surroundDoubleQuotes(SSIDPassword)
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.wepTxKeyIndex = 0
            }
            EncryptionType.WPA, EncryptionType.WPA2 -> { // WPA Network
                config.preSharedKey = surroundDoubleQuotes(SSIDPassword)
                config.hiddenSSID = true
                config.status = WifiConfiguration.Status.ENABLED
            }
            else -> {
                config.wepKeys[0] = ""
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.wepTxKeyIndex = 0
            }
        }
        // These group, pairwise and protocol bits are set for every encryption type, open networks
        // included.
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)

        // WPA_PSK is added here in addition to any management bits the branch above set.
        if (encryptionType == EncryptionType.WPA || encryptionType == EncryptionType.WPA2) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        }

        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)

        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA)
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN)

        return  config
    }

    /**
     * Removes every configured network whose quoted SSID matches. The result is true only if each
     * removal succeeds, and also true when nothing matches, because all() on an empty list is
     * true. Any exception is logged and gives false.
     */
    fun removeWifi(ssid: String): Boolean {
        try {
            wifiMgr.configuredNetworks.filter { it.SSID == surroundDoubleQuotes(ssid) }
                .map { wifiMgr.removeNetwork(it.networkId) }
                .all { it }.also {
                    return it
                }
        } catch (error: Exception) {
            Logger.printThrowable(error)
            return false
        }
    }

    suspend fun connectWiFiHotspot(ssid: String, encryptionType: EncryptionType, password: String): Boolean {
        // Skips reconfiguring when the unquoted current SSID already equals the target.
        if (getConnectedWifiHotSpot()?.SSID == ssid) {
            return true
        }

        // Reuse a configured network with this SSID, otherwise add a new configuration
        val netId = wifiMgr.configuredNetworks.firstOrNull{ it.SSID == surroundDoubleQuotes(ssid) }?.networkId ?: wifiMgr.addNetwork(
            createWifiConfiguration(ssid, encryptionType, password))

        // Wait for the network monitor to report a change before checking the connected SSID
        return if (wifiMgr.enableNetwork(netId, true)) {
            // Suspends until the flow emits WIFI while the active network is connected, available
            // and shows a signal level above 0. The value is discarded, and if the flow ends
            // without a match, the code goes straight to the SSID check.
            NetworkManager.networkTypeMonitor().firstOrNull {
                (it == NetworkType.WIFI) && ((ContextHolder.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.run {
                    isConnected && isAvailable && (WifiManager.calculateSignalLevel(wifiMgr.connectionInfo.rssi, 100) > 0)
                }?:false)
            }

            if (getConnectedWifiHotSpot()?.SSID == ssid) {
                true
            }
            else {
                // Retry path: disconnect, enable again, then wait with a looser condition that
                // drops the signal-level check.
                wifiMgr.disconnect()
                if (wifiMgr.enableNetwork(netId, true)) {
                    NetworkManager.networkTypeMonitor().firstOrNull {
                        (it == NetworkType.WIFI) && ((ContextHolder.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.run {
                            isConnected && isAvailable
                        } ?: false)
                    }
                    // The final answer depends only on whether the connected SSID now matches.
                    getConnectedWifiHotSpot()?.SSID == ssid
                }
                else {
                    false
                }
            }
        }
        else {
            false
        }
    }

    // Enables Wi-Fi first if needed, then connects to the hotspot
    suspend fun autoConnectWiFiHotspot(ssid: String, encryptionType: EncryptionType, password: String): Boolean {
        // Already enabled means no toggle and no broadcast wait. Otherwise the result of
        // wifiEnabled decides.
        val isWifiAvailable = if (isWifiEnable) {
            true
        }
        else {
            wifiEnabled()
        }

        return if (isWifiAvailable) {
            connectWiFiHotspot(ssid, encryptionType, password)
        }
        else {
            false
        }
    }

    val dhcpInfo: Optional<DhcpInfo>
        get() {
            return try {
                // Any exception thrown while reading DHCP info is turned into Optional.None
                // instead of propagating.
                Optional.ofNullable(wifiMgr.dhcpInfo)
            } catch (error: Exception) {
                Optional.None
            }
        }
}
