/*
 * Accepts a text address and optionally yields a map coordinate.
 */
package com.talmedor.anetu.customer.data

import com.amap.api.maps.model.LatLng

interface IAddress {
    fun setAddress(address: String)
    fun getGcjLatLng(): LatLng?
}
