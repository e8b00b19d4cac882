/*
 * Binds plain strings to list rows whose root view is a TextView, showing each string as the row's
 * text.
 */
package com.talmedor.anetu.customer.activity

import android.view.View
import android.widget.TextView

import com.garrolia.adapterx.IViewHolder
import com.talmedor.anetu.customer.R

internal class SelectItemHolder(v: View) : IViewHolder<String>(v, R.layout.appc_select_item) {
    val tv = itemView as TextView
    override fun update(data: String, position: Int) {
        tv.text = data
    }
}
