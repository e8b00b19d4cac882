/*
 * Enumerates map vehicle statuses, each with a code, a label and a car-top drawable, and derives
 * one from real-time data. Both parse overloads reach the same mapping, via the RealData?.status
 * extension.
 */
package com.talmedor.anetu.common.data

import androidx.annotation.DrawableRes
import com.talmedor.anetu.common.DeviceState
import com.talmedor.anetu.common.R
import com.talmedor.anetu.common.interfaces.IVehicle
import java.io.Serializable

enum class CarStatus(val code: Int, val label: String, @DrawableRes val icon: Int) : Serializable {
    /** 离线 */
    offline(1, "离线", R.drawable.car_top_offline),

    /** 停车 */
    stop(2, "停车", R.drawable.car_top_stop),

    /** 报警 */
    warning(3, "报警", R.drawable.car_top_warning),

    /** 未定位 */
    unlocation(4, "未定位", R.drawable.car_top_unlocation),

    /** 行驶 */
    running(-1, "行驶", R.drawable.car_top_online),
    ;

    companion object {
        fun parse(vehicle: IVehicle) = vehicle.realData.status

        @JvmStatic
        fun parse(realData: RealData?) = when (realData?.state) {
            // A matched state means realData is non-null for the !!. Speed 0 yields stop, e.g.
            // RUNNING at 0 gives stop.
            DeviceState.HEARTBEAT,
            DeviceState.RUNNING -> if (realData!!.speed > 0) running else stop
            DeviceState.STOP -> stop
            DeviceState.WARNING -> warning
            else -> offline
        }
    }
}
