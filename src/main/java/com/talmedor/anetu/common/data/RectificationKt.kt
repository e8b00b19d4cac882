/*
 * Extension form of Rectification.transformWGStoGCJ for a LatLng receiver.
 */
package com.talmedor.anetu.common.data

import com.amap.api.maps.model.LatLng

fun LatLng.corrected() = Rectification.transformWGStoGCJ(this)
