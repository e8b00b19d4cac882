/*
 * Extension helpers for the AMap SDK that convert a map LatLng to a navigation NaviLatLng, set
 * marker icons from a drawable resource, a Bitmap or a View, move the camera with an optional
 * zoom, and subtract two coordinates.
 */
package com.talmedor.anetu.common.util

import android.graphics.Bitmap
import android.view.View
import androidx.annotation.DrawableRes
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.navi.model.NaviLatLng

fun LatLng.toNavi(): NaviLatLng {
    return NaviLatLng(this.latitude, this.longitude)
}

/**
 * Each overload wraps its source in a BitmapDescriptor through BitmapDescriptorFactory and passes
 * it to the SDK's own icon setter.
 */
fun MarkerOptions.icon(@DrawableRes icon: Int): MarkerOptions = icon(BitmapDescriptorFactory.fromResource(icon))
fun MarkerOptions.icon(icon: Bitmap): MarkerOptions = icon(BitmapDescriptorFactory.fromBitmap(icon))
fun MarkerOptions.icon(icon: View): MarkerOptions = icon(BitmapDescriptorFactory.fromView(icon))
fun Marker.setIcon(@DrawableRes icon: Int) = setIcon(BitmapDescriptorFactory.fromResource(icon))

/**
 * A null zoom uses newLatLng, which keeps the current zoom level; any other value also sets the
 * zoom.
 */
fun AMap.moveCamera(latLng: LatLng, zoom: Float? = null) {
    moveCamera(
            when (zoom) {
                null -> CameraUpdateFactory.newLatLng(latLng)
                else -> CameraUpdateFactory.newLatLngZoom(latLng, zoom)
            }
    )
}

/**
 * Subtracts latitude and longitude separately, so (30.5, 120.2) minus (30.0, 120.0) gives (0.5,
 * 0.2).
 */
operator fun LatLng.minus(other: LatLng): LatLng {
    return LatLng(this.latitude - other.latitude, this.longitude - other.longitude)
}
