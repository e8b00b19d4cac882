/*
 * Defines the vehicle-list tabs with their label, fragment class and whether each shows by
 * default. Settings store tabs by ordinal, so reordering or removing constants changes what saved
 * settings select.
 */
package com.talmedor.anetu.activity.vehicleselect

import com.talmedor.anetu.data.settings.AppSettings
import kotlin.reflect.KClass

/**
 * count is a var on an enum constant, so every user of a tab shares one value.
 */
enum class CarTab(val label: String, val fragment: KClass<out BaseVehicleFragment>, val show: Boolean = true, var count: Int = 0) {
    WATCH("已监控", WatchVehicleFragment::class),
    ALL("全部", AllVehicleFragment::class),
    ONLINE("在线", OnlineVehicleFragment::class),
    OFFLINE("离线", OfflineVehicleFragment::class),
    GROUPED("分组", VehicleGroupFragment::class, false),
    FOLLOWED("关注", FollowedVehicleFragment::class)
}

/** The tabs that AppSettings.carTabOrdinals names, else every tab that shows. */
val AppSettings.carTabList: List<CarTab>
    get() = carTabOrdinals?.map { CarTab.values()[it] } ?: CarTab.values().filter { it.show }
