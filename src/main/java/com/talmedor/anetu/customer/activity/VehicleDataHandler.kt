/*
 * Applies a vehicle data response to the current device's status and, when real data is present,
 * centres the map on it at SHOW_CAR_ZOOM.
 */
package com.talmedor.anetu.customer.activity

import com.amap.api.maps.CameraUpdateFactory
import com.talmedor.anetu.common.data.VehicleData
import com.talmedor.anetu.share.net.data.Response

class VehicleDataHandler(
    private val mainActivity: MainActivity,
) : (Response<VehicleData>) -> Unit {
    override fun invoke(r: Response<VehicleData>) {
        val data = r.data?.realdata
        // currentProdNum must be set beforehand; the status is updated even when data is null.
        mainActivity.updateDeviceStatus(mainActivity.currentProdNum!!, data)
        if (data != null) mainActivity.amap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                data.latLngC,
                mainActivity.SHOW_CAR_ZOOM
            )
        )
    }
}
