/*
 * Lists the four vehicle tabs, each pairing a label with a fragment class. The mutable show flag
 * defaults to true and is shared by the whole process.
 */
package com.talmedor.anetu.activity.vehicleselect

import kotlin.reflect.KClass

enum class VehicleTab(
    val label: String,
    val fragment: KClass<out BaseVehicleFragment>,
    var show: Boolean = true
) {

    SELECTED("已监控车辆", SelectedVehicleFragment::class), ALL("全部车辆", AllVehicleFragment::class),
    GROUPED("分组车辆", VehicleGroupFragment::class), FOLLOWED("关注车辆", FollowedVehicleFragment::class),

}
