package com.talmedor.anetu.customer.activity

import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.talmedor.anetu.common.mqtt.toLatLonPoint
import com.talmedor.anetu.customer.data.ITripData

/**
 * Both queries run one after the other and can throw; if the start query throws, endRoad keeps its
 * previous value.
 */
@Throws(AMapException::class)
fun ITripData.fetchRoad(geocodeSearch: GeocodeSearch) {
    // Searches within 500 of the point, read as GPS coordinates; a null result stores null.
    this.startRoad =
        geocodeSearch.getFromLocation(RegeocodeQuery(startPoint.toLatLonPoint(), 500f, GeocodeSearch.GPS))
            ?.roadName
    this.endRoad =
        geocodeSearch.getFromLocation(RegeocodeQuery(endPoint.toLatLonPoint(), 500f, GeocodeSearch.GPS))?.roadName


}


/**
 * First road name, or the formatted address without its province/city/district/township prefix.
 */
val RegeocodeAddress.roadName: String?
    get() = roads.firstOrNull()?.name ?: formatAddress.substring("$province$city$district$township".length)
