/*
 * Immutable value type wrapping a single map LatLng coordinate.
 */
package com.talmedor.anetu.activity

import com.amap.api.maps.model.LatLng

data class UpdateNaviLocationMessage(val p: LatLng)
