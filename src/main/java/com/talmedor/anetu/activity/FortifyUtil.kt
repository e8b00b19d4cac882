/*
 * Keeps a fortify circle, and a dotted line from the car to the fortify point, on a map in step
 * with the subclass's carLocation and fortifyData. update() refreshes both shapes. Each shape is
 * drawn only while fortifyData is non-null and show is true; otherwise it is removed and its field
 * cleared. The circle is moved in place when it already exists, while the line is removed and
 * rebuilt on every call.
 */
package com.talmedor.anetu.activity

import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.talmedor.anetu.common.data.Ydsf

abstract class FortifyUtil(val map: AMap, var show: Boolean=true) {
    private var circle: Circle? = null
    private var polyline: Polyline? = null

    /**
     * Both abstract values are read afresh on every update call, so subclasses may compute them
     * from live state.
     */
    abstract val carLocation: LatLng
    abstract val fortifyData: Ydsf?

    fun updatePolyline() {
        val fortify = fortifyData
        polyline = if (fortify != null && show)
                // A fortifyData whose latLng is null makes this throw; callers must supply
                // coordinates whenever data is present.
                drawFortifyLine(polyline, listOf(carLocation, fortify.latLng!!))
            else {
                polyline?.remove()
                null
            }
    }

    fun updateCircle() {
        val fortify = fortifyData
        circle = if (fortify != null && show)
            drawFortifyCircle(circle, fortify.latLng!!, fortify.radiusInDouble)
        else {
            circle?.remove()
            null
        }
    }

    fun update() {
        updatePolyline()
        updateCircle()
    }

    private fun drawFortifyCircle(old: Circle?, center: LatLng, radius: Double): Circle {
        // An existing circle has its centre and radius updated in place.
        return if (old != null) {
            old.center = center
            old.radius = radius
            old
        } else {
            val circle = CircleOptions().center(center)
                .radius(radius)
                .fillColor(Color.argb(50, Color.blue(0), Color.blue(0), Color.blue(0)))
                .strokeColor(Color.RED)
                .strokeWidth(2f)
            map.addCircle(circle)
        }
    }

    /**
     * The old line is always removed and a fresh one added, so each call costs one map removal and
     * one insertion.
     */
    private fun drawFortifyLine(old: Polyline?, points: List<LatLng>): Polyline {
        old?.remove()
        val polylineOptions = PolylineOptions()
            .setDottedLine(true)
            .addAll(points)
            .width(10f)
            .color(Color.argb(255, 1, 1, 1))
        return map.addPolyline(polylineOptions)
    }

    /**
     * Nulling the fields makes the next update add new shapes instead of moving or removing ones
     * already taken off the map.
     */
    fun remove() {
        circle?.remove()
        polyline?.remove()
        circle = null
        polyline = null
    }
}
