/*
 * Converts an AMapLocation fix into a LatLng for map APIs.
 */
package com.talmedor.anetu.customer.util

import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng

fun AMapLocation.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}
