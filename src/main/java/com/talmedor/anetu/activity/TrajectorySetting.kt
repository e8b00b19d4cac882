/*
 * Lists trajectory display options, each with a label; the four point kinds also carry a marker
 * icon and z-index, and the mutable show flag, shared app-wide, defaults to true except for the
 * last two.
 */
package com.talmedor.anetu.activity

import com.talmedor.anetu.R

enum class TrajectorySetting(val label: String, val icon: Int? = null, val zIndex: PointZIndex? = null, var show: Boolean = true) {
    STOP("停车点",R.drawable.point_stop,PointZIndex.STOP),
    LBS("LBS点",R.drawable.point_lbs,PointZIndex.LBS),
    WARNING("报警点",R.drawable.point_warning,PointZIndex.WARNING),
    ERROR("异常点",R.drawable.point_error,PointZIndex.ERROR),
    FORTIFY("原地设防",show = false),
    ELECTRONIC_FENCE("电子围栏",show = false)
}
