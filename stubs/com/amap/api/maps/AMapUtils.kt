// Stand-in for AMap's com.amap.api.maps.AMapUtils (3D map SDK): the great-circle distance in metres.
package com.amap.api.maps

import com.amap.api.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object AMapUtils {
    @JvmStatic
    fun calculateLineDistance(a: LatLng, b: LatLng): Float {
        val r = Math.PI / 180
        val h = sin((b.latitude - a.latitude) * r / 2).let { it * it } +
                cos(a.latitude * r) * cos(b.latitude * r) * sin((b.longitude - a.longitude) * r / 2).let { it * it }
        return (2 * 6371008.8 * asin(sqrt(h))).toFloat()
    }
}
