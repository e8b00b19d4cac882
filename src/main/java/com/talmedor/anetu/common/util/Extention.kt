/*
 * Adds extension helpers that map RealData to a status icon and compare two last-position records
 * for the same vehicle.
 */
package com.talmedor.anetu.common.util

import com.talmedor.anetu.common.data.CarStatus
import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.common.data.VehicleLastPosData

fun RealData.carStatusIcon(): Int = CarStatus.parse(this).icon

/**
 * Returns false if either receiver or argument is null, has no realData, or has a different
 * vehicleId. Otherwise it delegates to RealData.isRepeat.
 */
fun VehicleLastPosData?.isRepeat(pos: VehicleLastPosData?): Boolean {
	if (this?.realData == null || pos?.realData == null
			|| vehicleId != pos.vehicleId) {
		return false
	}
	return realData!!.isRepeat(pos.realData)
}
