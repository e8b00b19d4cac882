/*
 * Marker operations that SmoothMoveMarker drives while animating.
 */
package com.talmedor.anetu.common.util.map

import com.amap.api.maps.model.LatLng

interface IMarker {
  fun icon(icon: Int)
  val isRemoved: Boolean
  fun showInfo(show: Boolean)
  var tag: Any?
  var position: LatLng
  var rotateAngle: Float
}
