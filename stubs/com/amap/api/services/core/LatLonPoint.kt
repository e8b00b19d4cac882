// Stand-in for AMap's com.amap.api.services.core.LatLonPoint (search SDK): a coordinate value.
package com.amap.api.services.core

data class LatLonPoint(val latitude: Double, val longitude: Double)
