/*
 * Once vehicle data arrives, bundles the matching device, the last known location and the response
 * data into a CustomerDeviceNavi, posts it as a sticky EventBus event and opens StartNaviActivity.
 */
package com.talmedor.anetu.customer.activity

import com.talmedor.anetu.common.data.VehicleData
import com.talmedor.anetu.common.data.customer.CustomerDeviceNavi
import com.talmedor.anetu.share.net.data.Response
import org.greenrobot.eventbus.EventBus

class NaviStartHandler(
    private val mainActivity: MainActivity,
    private val prodNum: String,
) : (Response<VehicleData>) -> Unit {
    override fun invoke(r: Response<VehicleData>) {
        val naviData = CustomerDeviceNavi()
        // Null when no loaded device has this prodNum.
        naviData.device = mainActivity.devices.firstOrNull { it.prodNum == prodNum }
        naviData.currentLocation = mainActivity.getLastKnownLocation()
        naviData.vehicleData = r.data
        // The event is posted as sticky before the activity starts, so it can still be read after
        // the new screen registers.
        EventBus.getDefault().postSticky(naviData)
        mainActivity.startActivity("com.talmedor.anetu.activity.StartNaviActivity")
    }
}
