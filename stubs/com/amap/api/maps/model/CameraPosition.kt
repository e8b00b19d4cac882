// Stand-in for AMap's com.amap.api.maps.model.CameraPosition (3D map SDK): where the map view looks.
package com.amap.api.maps.model

data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float,
                          @JvmField val tilt: Float, @JvmField val bearing: Float)
