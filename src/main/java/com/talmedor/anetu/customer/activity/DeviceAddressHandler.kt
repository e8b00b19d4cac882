/*
 * Takes a resolved address for one device's RealData, stores it on that data, reveals the
 * current-location panel in MainActivity and fills its address and distance text, then binds the
 * find button to start navigation for prodNum.
 */
package com.talmedor.anetu.customer.activity

import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMapUtils
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.formatText
import com.garrolia.xintent.show
import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.moduleApi
import com.talmedor.anetu.customer.util.toLatLng
import ezy.ui.view.RoundButton

class DeviceAddressHandler(
    private val data: RealData,
    private val mainActivity: MainActivity,
    private val prodNum: String,
) : (String) -> Unit {
    override fun invoke(address: String) {
        data.formatAddress = address
        val viewById = mainActivity.findViewById<View>(R.id.current_location_layout)
        viewById.show()
        // Runs after show() so the guide view lays out again with the panel now visible.
        mainActivity.guideView?.requestLayout()
        mainActivity.findViewById<TextView>(R.id.tvAddress).text = address
        val lastKnownLocation = mainActivity.locationUtil.client.lastKnownLocation
        // Straight-line distance in metres from the phone's last known location to the device, or
        // 0 when there is no fix.
        val distance = lastKnownLocation?.let { AMapUtils.calculateLineDistance(it.toLatLng(), data.latLngC) } ?: 0f
        // Converted to kilometres, so 2500 m is shown as 2.5.
        mainActivity.findViewById<TextView>(R.id.tvDistance)
            .formatText(distance.div(1000)/*千米*/)
        mainActivity.findViewById<RoundButton>(R.id.tvFind)
            .setOnClickListener {
                // Each click fetches product detail for the current user and prodNum and passes
                // the response to NaviStartHandler.
                moduleApi.fetchProdDetail(mainActivity.user.id, prodNum)
                    .subscribeX(viewById.context, NaviStartHandler(mainActivity, prodNum))
            }
    }
}
