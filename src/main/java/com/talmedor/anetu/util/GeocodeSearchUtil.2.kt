package com.talmedor.anetu.util

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

/**
 * LatLonPoint takes latitude first, matching the LatLng field order.
 */
fun LatLng.toLatLonPoint(): LatLonPoint = LatLonPoint(latitude, longitude)

/**
 * Reverse-geocodes this point; the address arrives through callback, not as a return value.
 */
fun LatLng.fetchAddress(context: Context, callback: (String) -> Unit) =
    GeocodeSearchUtil.regeocodeQuery(context, true, this, callback)

fun LatLng.fetchAddressWithErrorCode(
    context: Context,
    callback: (address: String, errorCode: Int) -> Unit
) = GeocodeSearchUtil.regeocodeQueryWithErrorCode(context, true, this, callback)
