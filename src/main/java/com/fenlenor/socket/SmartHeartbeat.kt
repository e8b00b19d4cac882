/*
 * Picks a heartbeat interval in seconds that adapts separately for each network. An id is built
 * from the active network's type and subtype, plus the Wi-Fi SSID and BSSID when ACCESS_WIFI_STATE
 * is granted, and each id keeps its own HeartbeatInfo. Callers read heartbeat and then report
 * heartbeatSuccess or heartbeatFail. After successes the interval rises toward the last failing
 * value; after repeated failures it moves back toward the minimum, until it settles.
 */
package com.fenlenor.socket

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import com.fenlenor.android.manager.NetworkManager
import com.fenlenor.android.manager.WiFiManager
import com.fenlenor.permission.PermissionHelper
import com.fenlenor.util.ContextHolder
import java.util.concurrent.TimeUnit

/**
 *
 * 心跳包
 *
 */
class SmartHeartbeat(private val minHeartbeat: Int = 120,
                     private val maxHeartbeat: Int = 300,
                     private val startHeartbeat: Int = minHeartbeat,
                     private val degree: Int = 30
) {

    private val connectivityManager = ContextHolder.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val heartbeatInfoMap = HashMap<String, HeartbeatInfo>()

    private fun getNetworkID(): String {//获取当前网络标识
        val builder = StringBuilder()
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            builder.append(activeNetworkInfo.typeName)
            builder.append("_")
            builder.append(activeNetworkInfo.subtypeName)
            if (PermissionHelper.hasAllPermissions(Manifest.permission.ACCESS_WIFI_STATE)) {
                val connectedWifiHotSpot = WiFiManager.getConnectedWifiHotSpot()
                connectedWifiHotSpot?.apply {
                    builder.append("_")
                    builder.append(SSID)
                    builder.append("_")
                    builder.append(BSSID)
                }
            }
        }
        return builder.toString()
    }

    private fun getHeartbeatInfo(): HeartbeatInfo {
        val networkID = getNetworkID()
        // Entries are created lazily and are never removed; resetAll only resets them.
        return heartbeatInfoMap.getOrPut(networkID) {
            HeartbeatInfo(minHeartbeat, maxHeartbeat, startHeartbeat, degree)
        }
    }

    val heartbeat: Int
        get() = getHeartbeatInfo().heartbeat

    val heartbeatByMillis: Long
        get() =TimeUnit.SECONDS.toMillis(heartbeat.toLong())

    fun heartbeatSuccess() {
        getHeartbeatInfo().success()
    }

    fun heartbeatFail() {
        getHeartbeatInfo().fail()
    }

    fun reset() {
        getHeartbeatInfo().reset()
    }

    fun resetAll() {
        heartbeatInfoMap.values.forEach {
            it.reset()
        }
    }

    private class HeartbeatInfo(private val minHeartbeat: Int, private val maxHeartbeat: Int, private val startHeartbeat: Int, private val degree: Int) {

        // 当前可用心跳包
        private var curHeartbeat = startHeartbeat
        // 坏的心跳包
        private var badHeartbeat = maxHeartbeat
        // 成功多少次
        private var successCount = 0
        // 失败多少次
        private var failCount = 0
        private var stabled = false

        val heartbeat: Int
            get() = curHeartbeat

        fun reset() {
            curHeartbeat = startHeartbeat
            badHeartbeat = maxHeartbeat
            successCount = 0
            failCount = 0
            stabled = false
        }

        /**
         * Every third success moves the interval halfway to badHeartbeat. The count runs from the
         * last reset or third failure, and single failures do not clear it. With defaults
         * 120/300/30 the interval goes 120 to 210, 255, then 277. Next, 277+30 >= 300, so it
         * becomes stable, and further successes only clear failCount.
         */
        fun success() {
            failCount = 0
            if (stabled) {
                return
            }
            if (++successCount >= 3) {
                successCount = 0
                if (curHeartbeat + degree >= badHeartbeat) {
                    stabled = true
                } else {
                    // 向坏心跳值逼近
                    curHeartbeat = (curHeartbeat + badHeartbeat) / 2
                }
            }
        }

        fun fail() {
            // Failures reported while NetworkManager.isConnected is false do not count toward the
            // three.
            if (!NetworkManager.isConnected) return
            // Three failures with no success between them: a stable interval starts over from
            // startHeartbeat. Otherwise the current value becomes the new upper bound and the
            // interval moves halfway to the minimum; for example, if 210 fails, badHeartbeat
            // becomes 210 and the interval becomes 165.
            if (++failCount >= 3) {
                successCount = 0
                failCount = 0
                if (stabled) {
                    reset()
                } else {
                    // 当前心跳记为坏值，向最小值回退
                    badHeartbeat = curHeartbeat
                    curHeartbeat = (minHeartbeat + curHeartbeat) / 2
                }
            }
        }

    }
}
