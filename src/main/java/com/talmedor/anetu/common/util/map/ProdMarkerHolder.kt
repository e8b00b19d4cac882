/*
 * Pairs a text marker and an oval marker for one product, so they are removed, shown and hidden
 * together; position is read from the oval.
 */
package com.talmedor.anetu.common.util.map

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker

class ProdMarkerHolder(val vid: Long, val prodNum: String, private val txt: Marker, private val oval: Marker) {

  fun remove() {
    txt.remove()
    oval.remove()
  }

  val position: LatLng
    get() = oval.position

  var isVisible: Boolean
    get() = oval.isVisible
    set(value) {
      txt.isVisible = value
      oval.isVisible = value
    }

}
