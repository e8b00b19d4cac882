package com.talmedor.anetu.common.util

import com.amap.api.maps.AMap
import com.talmedor.anetu.common.data.RealData

object AMapUtil {

    /**
     * Centres the map on the vehicle's corrected (GCJ-02) position at the given zoom; without data
     * the camera stays.
     */
    fun moveCameraAfterRectification(amap: AMap, realData: RealData?, zoom: Int) {
        realData?.let { amap.moveCamera(it.latLngC, zoom.toFloat()) }
    }
}
