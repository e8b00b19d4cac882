/*
 * Lets the user choose which device data items appear on the home screen, using two four-column
 * grids: the top grid holds shown items and the bottom grid holds the rest. Both grids share one
 * onEdit callback. Tapping an item's edit icon flips its shown flag and toggles its membership in
 * each adapter's list, which moves it between the grids. The number of shown items is kept between
 * one and four.
 */
package com.talmedor.anetu.customer.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garrolia.adapterx.AdapterX
import com.garrolia.adapterx.IViewHolder
import com.garrolia.xintent.toast
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.data.DeviceDataItem

class DeviceDataActivity : BaseActivity() {
    /**
     * Both adapters are assigned in initShowDeviceData before any click can reach onEdit, which
     * reads them.
     */
    private lateinit var adapterShown: AdapterX<GridHolder, DeviceDataItem>
    private lateinit var adapterMore: AdapterX<GridHolder, DeviceDataItem>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_data)
        initShowDeviceData()
    }

    private fun initShowDeviceData() {
        findViewById<RecyclerView>(R.id.rvDataShown).layoutManager = GridLayoutManager(context, 4)
        findViewById<RecyclerView>(R.id.rvDataMore).layoutManager = GridLayoutManager(context, 4)
        // All four items start in the shown grid, so the other grid starts empty.
        val datas = mutableListOf<DeviceDataItem>()
        datas += DeviceDataItem().apply { label = "行驶里程\n(km)" }
        datas += DeviceDataItem().apply { label = "平均速度\n(km/h)" }
        datas += DeviceDataItem().apply { label = "行驶时长\n(小时)" }
        datas += DeviceDataItem().apply { label = "停车时长\n(天)" }
        val onEdit: (DeviceDataItem) -> Unit
        // Example: with all four shown, tapping one sets shown false, removes it from adapterShown
        // (count 4 to 3) and appends it to adapterMore. Tapping it again there appends it to the
        // end of the shown grid.
        onEdit = { item ->
            if (item.shown) {
                // Hiding is refused for the last shown item.
                if (adapterShown.itemCount == 1)
                    toast("首页数据显示至少1个")
                else {
                    item.shown = false
                    adapterShown.notifyItemChanged(item)
                    adapterMore.notifyItemChanged(item)
                }
            } else {
                // Showing is refused once four items are already shown.
                if (adapterShown.itemCount == 4)
                    toast("首页数据最多显示4个")
                else {
                    item.shown = true
                    adapterShown.notifyItemChanged(item)
                    adapterMore.notifyItemChanged(item)
                }
            }
            adapterShown.notifyDataSetChanged()
            adapterMore.notifyDataSetChanged()
        }
        // the shown list is a copy, so it can change independently of the sublist backing adapterMore
        adapterShown = AdapterX(context, GridHolder::class, ArrayList(datas.subList(0, 4)).apply { forEach { it.shown = true } }, onEdit)
        adapterMore = AdapterX(context, GridHolder::class, datas.subList(4, datas.size).apply { forEach { it.shown = false } }, onEdit)
        findViewById<RecyclerView>(R.id.rvDataShown).adapter = adapterShown
        findViewById<RecyclerView>(R.id.rvDataMore).adapter = adapterMore
    }

    /**
     * Toggles membership of data. If it is present, it is removed at its index and a removal is
     * notified. Otherwise it is appended and an insertion at the last position is notified.
     * Calling this on both adapters moves an item from one list to the other.
     */
    fun <HOLDER : IViewHolder<DATA>, DATA> AdapterX<HOLDER, DATA>.notifyItemChanged(data: DATA) {
        val index = datas.indexOf(data)
        if (index != -1) {
            datas.removeAt(index)
            notifyItemRemoved(index)
        } else {
            datas.add(data)
            notifyItemInserted(datas.size - 1)
        }
    }

    class GridHolder(v: View, onEdit: (DeviceDataItem) -> Unit) : IViewHolder<DeviceDataItem>(v, R.layout.device_data_item) {
        init {
            itemView.findViewById<ImageView>(R.id.imageEdit)
                .setOnClickListener {
                    // The tag set in update tells the click which item this recycled holder
                    // currently shows.
                    onEdit(itemView.tag as DeviceDataItem)
                }
        }

        override fun update(data: DeviceDataItem, position: Int) {
            itemView.tag = data
            itemView.apply {
                findViewById<TextView>(R.id.tvLabel).text = data.label
                // The icon's selected state shows whether the item is on the home screen.
                findViewById<ImageView>(R.id.imageEdit).isSelected = data.shown
            }
        }
    }
}
