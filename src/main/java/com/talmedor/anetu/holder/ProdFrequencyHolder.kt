package com.talmedor.anetu.holder

import android.widget.TextView
import android.view.View
import com.garrolia.adapterx.IViewHolder
import com.talmedor.anetu.R
import com.talmedor.anetu.data.jt.FrequencyDict

/**
 * One report frequency in ProdHolder's picker; the one in use ([FrequencyDict.using]) is selected.
 */
class ProdFrequencyHolder(v: View) : IViewHolder<FrequencyDict>(v, R.layout.prod_frequency_item) {
    override fun update(data: FrequencyDict, position: Int) {
        (itemView as TextView).text = data.label
        itemView.isSelected = data.value == FrequencyDict.using
    }
}
