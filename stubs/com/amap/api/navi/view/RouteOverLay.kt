// Stand-in for AMap's com.amap.api.navi.view.RouteOverLay (navigation SDK): draws a planned route
// as a line on the map and fits the camera to it.
package com.amap.api.navi.view

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.navi.model.AMapNaviPath

class RouteOverLay(private val amap: AMap, private var path: AMapNaviPath?, context: Context) {
    private var line: Polyline? = null

    fun setAMapNaviPath(path: AMapNaviPath?) { this.path = path }

    private fun points() = path?.coordList.orEmpty().map { LatLng(it.latitude, it.longitude) }

    /**
     * Unlike the SDK's RouteOverLay, only one plain blue line is drawn, with no start or end
     * markers and no traffic colours.
     */
    fun addToMap() {
        removeFromMap()
        line = amap.addPolyline(PolylineOptions().addAll(points()).width(20f).color(Color.rgb(0, 120, 255)))
    }

    fun removeFromMap() {
        line?.remove()
        line = null
    }

    fun zoomToSpan() {
        val points = points()
        if (points.isEmpty()) return
        val bounds = LatLngBounds.Builder().apply { points.forEach { include(it) } }.build()
        amap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
    }
}
