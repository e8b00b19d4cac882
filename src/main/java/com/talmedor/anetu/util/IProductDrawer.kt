/*
 * Callback that draws one product of a vehicle on the map, or clears it.
 */
package com.talmedor.anetu.util

import com.amap.api.maps.model.LatLng

interface IProductDrawer {

    fun draw(vid: Long, wired: Boolean, latLng: LatLng?, prodNum: String)
}
