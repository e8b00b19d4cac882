// Stand-in for AMap's com.amap.api.maps.model.LatLng and LatLngBounds (3D map SDK): plain
// coordinate values, the members the app calls.
package com.amap.api.maps.model

/**
 * Unlike the SDK's LatLng, latitude is not clamped and longitude not wrapped; values stay as
 * given.
 */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng) {

    fun contains(p: LatLng) = p.latitude in southwest.latitude..northeast.latitude &&
            p.longitude in southwest.longitude..northeast.longitude

    class Builder {
        private var s = Double.NaN
        private var w = Double.NaN
        private var n = Double.NaN
        private var e = Double.NaN

        fun include(p: LatLng): Builder {
            if (s.isNaN()) { s = p.latitude; n = p.latitude; w = p.longitude; e = p.longitude }
            s = minOf(s, p.latitude); n = maxOf(n, p.latitude)
            w = minOf(w, p.longitude); e = maxOf(e, p.longitude)
            return this
        }

        fun build() = LatLngBounds(LatLng(s, w), LatLng(n, e))
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
