/*
 * Lists product statuses with a colour resource and label, and derives one from real-time data. No
 * data or OFFLINE gives OFFLINE, INVALID_LOCATION gives INVALID_POSITION, and any other state
 * gives ONLINE.
 */
package com.talmedor.anetu.common.data

import androidx.annotation.ColorRes
import com.talmedor.anetu.common.DeviceState
import com.talmedor.anetu.common.R

enum class ProductStatus(@ColorRes val colorRes: Int, val label: String) {
    /** 在线 */
    ONLINE(R.color.common_product_status_online, "在线"),

    /** 离线 */
    OFFLINE(R.color.common_product_status_offline, "离线"),

    /** 已拆除 */
    REMOVED(R.color.common_product_status_offline, "已拆除"),

    /** 无效定位 */
    INVALID_POSITION(R.color.common_product_status_invalid_position, "无效定位"),
    ;

    companion object {
        @JvmStatic
        fun parse(realData: RealData?) = when (realData?.state) {
            // Null matches both a null realData and a null state.
            null, DeviceState.OFFLINE -> OFFLINE
            DeviceState.INVALID_LOCATION -> INVALID_POSITION
            else -> ONLINE
        }
    }
}
