/*
 * Binds a DeviceDataItem into the same device_data_item layout as a read-only cell. The edit icon
 * is hidden and the label recolored once per holder, and each update writes only the label text.
 */
package com.talmedor.anetu.customer.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.garrolia.adapterx.IViewHolder
import com.garrolia.xintent.gone
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.data.DeviceDataItem

class DeviceDataChartHolder(v: View) : IViewHolder<DeviceDataItem>(v, R.layout.device_data_item) {
    /**
     * These view changes are made once here, because update never resets them, so they persist
     * across rebinds.
     */
    init {
        itemView.apply {
            findViewById<ImageView>(R.id.imageEdit).gone()
            findViewById<TextView>(R.id.tvLabel).setTextColor(Color.parseColor("#BFCCD5"))
        }
    }

    override fun update(data: DeviceDataItem, position: Int) {
        itemView.apply {
            findViewById<TextView>(R.id.tvLabel).text = data.label
            findViewById<TextView>(R.id.tvData).text
        }
    }
}
