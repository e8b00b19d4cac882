/*
 * Wraps a car Marker, with an optional info Marker, behind IMarker. When isCustomerDevice is true,
 * icon and rotation changes are dropped, but position still moves both markers.
 */
package com.talmedor.anetu.common.util.map

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.talmedor.anetu.common.util.setIcon

class CarMarker(car: Marker) : IMarker {
  var car = car
  /**
   * Read from the current car marker on each access, so this follows removal and reassignment of
   * car.
   */
  override val isRemoved: Boolean
    get() = car.isRemoved

  /**
   * Follows the car's position and is shown or hidden by showInfo; while null, those calls do
   * nothing.
   */
  var info: Marker? = null
  var isCustomerDevice = false

  override fun icon(icon: Int) {
    if (!isCustomerDevice) {
      car.setIcon(icon)
    }
  }

  override fun showInfo(show: Boolean) {
    info?.isVisible = show
  }

  override var tag: Any?
    get() = car.`object`
    set(value) {
      car.`object` = value
    }

  override var position: LatLng
    get() = car.position
    set(value) {
      info?.position = value
      car.position = value
    }

  override var rotateAngle: Float
    get() = car.rotateAngle
    set(value) {
      if (!isCustomerDevice) {
        car.rotateAngle = value
      }
    }

}
