/*
 * Shows one vehicle tag in a list row by writing its name into the row view, which must be a
 * TextView or the cast throws when the holder is built.
 */
package com.talmedor.anetu.adapter

import android.view.View
import android.widget.TextView
import com.garrolia.adapterx.IViewHolder
import com.talmedor.anetu.R
import com.talmedor.anetu.common.data.VehicleTagDueMark

class VehicleTagHolder(v: View) : IViewHolder<VehicleTagDueMark.Tag>(v, R.layout.tag_due_mark_item) {
    private val tv = itemView as TextView
    override fun update(data: VehicleTagDueMark.Tag, position: Int) {
        tv.text = data.name
    }
}
