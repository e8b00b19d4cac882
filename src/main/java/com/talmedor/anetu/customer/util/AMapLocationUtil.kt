/*
 * Runs continuous AMap location updates for a BaseActivity, tied to its lifecycle by an observer
 * registered in the constructor. Each resume starts the client if fine location is granted, and
 * otherwise asks for it once per instance; pause stops the client and destroy releases it. Results
 * are read through the public client, and checkError logs failed fixes in debug builds.
 */
package com.talmedor.anetu.customer.util

import android.Manifest
import android.content.pm.PackageManager
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.BaseActivity
import com.talmedor.anetu.share.util.requestPermissionsCompat

class AMapLocationUtil(
    private val activity: BaseActivity,
    private val requestPermissionTip: String
) : LifecycleObserver {

    /**
     * Keeps the permission prompt to one per instance. If it is denied, later resumes do nothing;
     * once it is granted, the next resume starts locating.
     */
    private var permissionRequested = false
    val client: AMapLocationClient = AMapLocationClient(activity)

    init {
        activity.lifecycle.addObserver(this)
        // Options are set before any resume can start the client.
        client.setLocationOption(getLocationOption())
    }

    private val hasPermissions get() = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        if (hasPermissions) {
            client.startLocation()
        } else if (!permissionRequested) {
            permissionRequested = true
            activity.requestPermissionsCompat(requestPermissionTip, Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    fun checkError(loc: AMapLocation) {
        if (AppBuildConfig.isDebug() && loc.errorCode != 0) {
            Log.e("AMapLocationUtil", "errorCode: ${loc.errorCode}, ${loc.errorInfo}")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        client.stopLocation()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        client.onDestroy()
    }

    /**
     * Continuous high-accuracy, GPS-first updates every 2000 ms, with addresses and a 30 000 ms
     * network timeout.
     */
    private fun getLocationOption(): AMapLocationClientOption {
        return AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            isGpsFirst = true //可选，设置是否gps优先
            httpTimeOut = 30 * 1000 //可选，设置网络请求超时时间
            interval = 2000 //可选，设置定位间隔
            isNeedAddress = true //可选，设置是否返回逆地理地址信息
            isOnceLocation = false //可选，设置是否单次定位
            isOnceLocationLatest = false //可选，设置是否等待wifi刷新
            isSensorEnable = true //可选，设置是否使用传感器
            isWifiScan = true //可选，设置是否开启wifi扫描
            isLocationCacheEnable = true //可选，设置是否使用缓存定位
        }
    }
}
