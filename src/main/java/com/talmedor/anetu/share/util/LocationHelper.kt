/*
 * Gets a single location fix from the AMap client and hands it to one callback. peekLocation
 * stores the callback and start time, rebuilds the client if the last fix destroyed it, then
 * starts locating. The listener set in setupClient passes the first result on, clears the
 * callback, then stops and destroys the client.
 */
package com.talmedor.anetu.share.util

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.talmedor.anetu.share.AppBase

class LocationHelper {
    private var locationClient: AMapLocationClient = AMapLocationClient(AppBase.context.applicationContext)
    private var destroyed = false

    init {
        setupClient()
    }

    private fun setupClient() {
        locationClient.setLocationOption(getLocationOption())
        // A second peekLocation before this fires replaces callback, so only the newest caller
        // receives the fix.
        locationClient.setLocationListener {
            callback?.invoke(it)
            callback = null
            locationClient.stopLocation()
            locationClient.onDestroy()
            destroyed = true
            println("peekLocation costTimeMS:${System.currentTimeMillis() - startTime}")
        }
    }

    private var startTime: Long = 0L
    private var callback: ((AMapLocation) -> Unit)? = null
    private fun getLocationOption(): AMapLocationClientOption = AMapLocationClientOption()
        .apply { isNeedAddress = false }
        .apply { isOnceLocation = true }
        .apply { isOnceLocationLatest = false }

    fun peekLocation(callback: (AMapLocation) -> Unit) {
        startTime = System.currentTimeMillis()
        this.callback = callback
        if (destroyed) {
            locationClient = AMapLocationClient(AppBase.context.applicationContext)
            setupClient()
            destroyed = false
        }
        locationClient.startLocation()
    }

}
