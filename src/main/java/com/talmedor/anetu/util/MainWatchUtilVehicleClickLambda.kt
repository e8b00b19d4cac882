package com.talmedor.anetu.util

import com.talmedor.anetu.activity.FortifyActivity
import com.talmedor.anetu.common.data.Vehicle

private class MainWatchUtilVehicleClickLambda(
    private val util: MainWatchUtil
) : (Vehicle) -> Unit {

    /**
     * Throws if the vehicle id is null.
     */
    override fun invoke(v: Vehicle) =
        FortifyActivity.start(util.context, v.id!!)
}
