/*
 * Contract for views refreshed from a vehicle position snapshot, showing progress by default.
 */
package com.talmedor.anetu.adapter

import com.talmedor.anetu.common.data.VehicleLastPosData

/**
 * 更新信息
 */
interface UpdateInfo {
    fun update(data: VehicleLastPosData, showProgress: Boolean = true)
}
