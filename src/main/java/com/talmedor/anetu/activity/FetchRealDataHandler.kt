/*
 * Chooses which real-time data to report. The fetched realdata is used only when it is present and
 * online; otherwise the callback receives the caller's current data, so it always gets a value.
 */
package com.talmedor.anetu.activity

import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.VehicleData

private class FetchRealDataHandler(
    private val cb: (RealData) -> Unit,
    private val current: RealData
) : Function1<Response<VehicleData>, Unit> {
    override fun invoke(it: Response<VehicleData>) {
        val realData = it.data?.realdata
        cb.invoke(if (realData?.isOnline == true) realData else current)
    }
}
