/*
 * Holds TextViews looked up once from a ViewGroup and fills the owner name, mobile and install
 * date from VehicleLastPosData on each update call.
 */
package com.talmedor.anetu.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.talmedor.anetu.R
import com.talmedor.anetu.common.data.VehicleLastPosData
import java.text.SimpleDateFormat

class VehilcleOrderInfoViewHolder(group: ViewGroup) {
    private val textViewName = group.findViewById<TextView>(R.id.textViewName)
    private val textViewMobile = group.findViewById<TextView>(R.id.textViewMobile)
    private val textViewInstallDate = group.findViewById<TextView>(R.id.textViewInstallDate)
    private val companyName = group.findViewById<TextView>(R.id.companyName)
    private val textViewOrderNumber = group.findViewById<TextView>(R.id.textViewOrderNumber)
    private val textViewInsuranceNumber = group.findViewById<TextView>(R.id.textViewInsuranceNumber)
    private val firstOnlineDate = group.findViewById<TextView>(R.id.firstOnlineDate)
    private val firstOnlineAddress = group.findViewById<TextView>(R.id.firstOnlineAddress)

    private val f = SimpleDateFormat("yyyy-MM-dd HH:mm")

    fun update(data: VehicleLastPosData) {
        // basicData must be present; a null value makes the !! throw a NullPointerException.
        val basicdata = data.basicData!!
        textViewName.text = basicdata.ownerName
        textViewMobile.text = basicdata.ownerMobile

        // Uses the first product's install time. An empty product list or a missing time leaves
        // the date blank, and a present time is shown as year-month-day hour:minute.
        val installTime = data.prodData.firstOrNull()?.installTime
        textViewInstallDate.text = installTime?.let { f.format(it) } ?: ""
    }


}
