package com.talmedor.anetu.util

import com.amap.api.maps.model.Marker
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.common.util.map.IMarker
import com.talmedor.anetu.data.DataBuffer

/**
 * The cast throws if the marker's object is not a MarkerHolder.
 */
var Marker.holder: MarkerHolder
    get() = `object` as MarkerHolder
    set(value) { `object` = value }

var IMarker.holder: MarkerHolder
    get() = tag as MarkerHolder
    set(value) { tag = value }

/**
 * True only when this GPS time is strictly newer than the buffered one; null or missing data gives
 * false.
 */
val VehicleLastPosData?.isUpToDate: Boolean
    get() {
        if (this == null) return false
        val nowVehiclePosData =
            DataBuffer.vehiclePosDatas.firstOrNull { it.vehicleId == vehicleId }
        return if (realData != null && nowVehiclePosData?.realData != null)
            realData!!.gpsTime.time > nowVehiclePosData.realData!!.gpsTime.time else false
    }
