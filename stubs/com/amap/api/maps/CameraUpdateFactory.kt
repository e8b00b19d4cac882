// Stand-in for AMap's com.amap.api.maps.CameraUpdate and CameraUpdateFactory (3D map SDK): a camera
// move that AMap.moveCamera applies.
package com.amap.api.maps

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage

class CameraUpdate(val cameraUpdateFactoryDelegate: AbstractCameraUpdateMessage)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLng(p: LatLng) = CameraUpdate(AbstractCameraUpdateMessage().apply { target = p })

    @JvmStatic
    fun newLatLngZoom(p: LatLng, zoom: Float) = CameraUpdate(AbstractCameraUpdateMessage().apply { target = p; this.zoom = zoom })

    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate(AbstractCameraUpdateMessage().apply {
        this.bounds = bounds
        paddingLeft = padding; paddingTop = padding; paddingRight = padding; paddingBottom = padding
    })
}
