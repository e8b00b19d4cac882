/*
 * Describes a place with editable address text, a point string and gcjLatLng.
 */
package com.talmedor.anetu.common.data

import com.amap.api.maps.model.LatLng

interface IAddress {
    var address: String

    val point: String
    val gcjLatLng: LatLng
}
