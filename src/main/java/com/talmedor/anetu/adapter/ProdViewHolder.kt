/*
 * Binds one VehicleData to a simple device row: product number, status label and background color,
 * wired or wireless power type, GPS time and formatted address. Time and address become empty text
 * when realdata or the value is missing.
 */
package com.talmedor.anetu.adapter

import android.view.View
import com.garrolia.adapterx.IViewHolder
import com.garrolia.xintent.format
import com.garrolia.xintent.formatText
import com.talmedor.anetu.R
import com.talmedor.anetu.common.data.VehicleData
import kotlinx.android.synthetic.main.product_simple_info_item.view.*

class ProdViewHolder(v: View) : IViewHolder<VehicleData>(v, R.layout.product_simple_info_item) {
    override fun update(data: VehicleData, position: Int) {
        itemView.apply {
            textViewProductNum.formatText(data.proddata.prodnum)
            textViewStatus.text = data.status.label
            textViewStatus.setBackgroundResource(data.status.colorRes)
            tvProdPowerType.text = if (data.proddata.isWired) "有线" else "无线"
            textViewGpsDate.formatText(data.realdata?.gpsTime?.format().orEmpty())
            textViewAddress.formatText(data.realdata?.formatAddress.orEmpty())
        }
    }
}
