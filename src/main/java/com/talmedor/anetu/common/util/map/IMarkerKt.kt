/*
 * Heading from curPos toward nextPos in degrees, offset by the camera bearing: due north gives 360
 * plus bearing, and due east gives 270 plus bearing.
 */
package com.talmedor.anetu.common.util.map

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.talmedor.anetu.common.util.minus
import kotlin.math.atan2

fun getRotate(amap: AMap, curPos: LatLng, nextPos: LatLng): Float {
  val delta = nextPos - curPos

  return 360f - (atan2(delta.longitude, delta.latitude) / Math.PI * 180).toFloat() + amap.cameraPosition.bearing
}
