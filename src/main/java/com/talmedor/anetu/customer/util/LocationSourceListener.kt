package com.talmedor.anetu.customer.util

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.LocationSource

/**
 * Feeds the location client's fixes to the map's own-position layer while the map has it
 * activated.
 */
open class LocationSourceListener : LocationSource, AMapLocationListener {
    private var listener: LocationSource.OnLocationChangedListener? = null
    var autoUpdate = true

    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        this.listener = listener
    }

    override fun deactivate() {
        listener = null
    }

    override fun onLocationChanged(loc: AMapLocation) {
        listener?.onLocationChanged(loc)
    }
}
