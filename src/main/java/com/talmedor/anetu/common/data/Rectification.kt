/*
 * Shifts a latitude/longitude by a fixed nonlinear formula and returns a map LatLng. Every public
 * overload ends in the (lat, lng) version. That version subtracts 105 from the longitude and 35
 * from the latitude, then evaluates two polynomial-plus-sine series for raw offsets. It scales
 * those offsets into degrees using a, ee and the sine of the latitude, then adds them to the
 * input. The object keeps no state.
 */
package com.talmedor.anetu.common.data

import com.amap.api.maps.model.LatLng
import com.talmedor.anetu.common.interfaces.ILatLng
import kotlin.jvm.JvmStatic
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

@Suppress("NAME_SHADOWING", "LocalVariableName", "FunctionName", "unused")
object Rectification {
    private const val PI = Math.PI

    @Suppress("SimplifiableCallChain", "LiftReturnOrAssignment")
    @JvmStatic
    private fun transformLon(lng: Double, lat: Double): Double {
        var lng = lng
        var lat = lat
        var d = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * sqrt(Math.abs(lng))
        d += (20.0 * sin(6.0 * lng * PI) + 20.0 * sin(2.0 * lng * PI)) * 2.0 / 3.0
        d += (20.0 * sin(lng * PI) + 40.0 * sin(lng / 3.0 * PI)) * 2.0 / 3.0
        d += (150.0 * sin(lng / 12.0 * PI) + 300.0 * sin(lng / 30.0 * PI)) * 2.0 / 3.0
        return d
    }

    @Suppress("SimplifiableCallChain", "LiftReturnOrAssignment")
    @JvmStatic
    private fun transformLat(lng: Double, lat: Double): Double {
        var lng = lng
        var lat = lat
        var d = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * sqrt(Math.abs(lng))
        d += (20.0 * sin(6.0 * lng * PI) + 20.0 * sin(2.0 * lng * PI)) * 2.0 / 3.0
        d += (20.0 * sin(lat * PI) + 40.0 * sin(lat / 3.0 * PI)) * 2.0 / 3.0
        d += (160.0 * sin(lat / 12.0 * PI) + 320 * sin(lat * PI / 30.0)) * 2.0 / 3.0
        return d
    }

    @JvmStatic
    fun transformWGStoGCJ(latLng: ILatLng): LatLng = transformWGStoGCJ(latLng.lat, latLng.lng)

    @Suppress("SimplifiableCallChain")
    @JvmStatic
    fun transformWGStoGCJ(latLng: LatLng): LatLng = transformWGStoGCJ(latLng.latitude, latLng.longitude)

    /**
     * Takes latitude first, and the ILatLng and LatLng overloads pass their fields in that order.
     */
    @JvmStatic
    fun transformWGStoGCJ(wgLat: Double, wgLng: Double): LatLng {
        val a = 6378245.0
        val ee = 0.00669342162296594323
        var dLat = transformLat(wgLng - 105.0, wgLat - 35.0)
        var dLon = transformLon(wgLng - 105.0, wgLat - 35.0)
        val radLat = wgLat / 180.0 * PI
        var magic = sin(radLat)
        magic = 1 - ee * magic * magic
        val sqrtMagic = sqrt(magic)
        dLat = dLat * 180.0 / (a * (1 - ee) / (magic * sqrtMagic) * PI)
        dLon = dLon * 180.0 / (a / sqrtMagic * cos(radLat) * PI)
        val mgLat = wgLat + dLat
        val mgLon = wgLng + dLon
        return LatLng(mgLat, mgLon)
    }
}
