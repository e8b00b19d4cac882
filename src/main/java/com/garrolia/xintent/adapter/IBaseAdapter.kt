/*
 * Backs a ListView with a fixed list: count, item and id come from datas and position. getView
 * reuses convertView or inflates layoutId, then hands the view to updateItemView.
 */
package com.garrolia.xintent.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/** A list adapter that inflates layoutId for each item and lets updateItemView fill it. */
abstract class IBaseAdapter<T>(context: Context, val datas: List<T>, private val layoutId: Int) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)

    abstract fun updateItemView(data: T, position: Int, convertView: View, parent: ViewGroup)

    override fun getCount() = datas.size
    override fun getItem(position: Int) = datas[position]
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(layoutId, parent, false)
        // Called for recycled views too, so the override must overwrite whatever an earlier item
        // left in the view.
        updateItemView(datas[position], position, view, parent)
        return view
    }
}
