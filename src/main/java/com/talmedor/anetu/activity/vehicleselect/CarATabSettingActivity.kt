/*
 * Lets the user pick and order the vehicle-list tabs, which AppSettings stores as CarTab ordinals.
 * getData lists the saved tabs first, in saved order and checked, followed by the other tabs
 * unchecked. Switches and long-press drags edit adapter.datas in place. On back press the checked
 * tabs are saved in their current order. If the joined ordinal string differs from the one
 * captured in onCreate, VehicleSelectActivity is restarted.
 */
package com.talmedor.anetu.activity.vehicleselect

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.adapterx.AdapterX
import com.garrolia.adapterx.IViewHolder
import com.garrolia.xintent.ActivityKiller
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.toast
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.customer.util.ItemTouchMoveListener
import com.talmedor.anetu.customer.util.MyItemTouchHelperCallback
import com.talmedor.anetu.data.settings.AppSettings
import java.util.Collections

class CarATabSettingActivity : BaseActivity() {
    private lateinit var adapter: AdapterX<CarTabHolder, CarTabData>
    private lateinit var itemTouchHelper: ItemTouchHelper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_atab_setting)
        initDrag()
        // This snapshot is taken before any edit, so onBackPressed can tell whether the saved tabs
        // changed.
        oldTabs = getCarTabString()
        loadView()
        initResetData()
    }

    private var oldTabs: String? = null

    private fun initResetData() {
        findViewById<TextView>(R.id.btReset).setOnClickListener {
            // Reset saves the default shown tabs at once, and loadView builds a new adapter from
            // them, dropping unsaved drags and switches.
            saveData(CarTab.values().filter { it.show })
            loadView()
        }
    }

    private fun loadView() {
        adapter = AdapterX(this, CarTabHolder::class, getData(), this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private val appSettings: AppSettings by lazy {
        AppSettings.get(this)
    }

    private fun getCarTabString(): String? {
        // With ordinals [2,0] this gives "2,0"; with none saved it is null, which differs from any
        // saved string.
        return appSettings.carTabOrdinals?.joinToString(separator = ",")
    }

    /**
     * Example: saved [ONLINE, WATCH] gives ONLINE, WATCH, ALL, OFFLINE, GROUPED, FOLLOWED, with
     * only the first two checked.
     */
    private fun getData(): List<CarTabData> {
        val setting = appSettings.carTabList
        val list: MutableList<CarTab> = CarTab.values().toMutableList()
        list.removeAll(setting)
        list.addAll(0, setting)
        return list.map { CarTabData(it, setting.contains(it)) }
    }

    private fun saveData(data: List<CarTab>) {
        val ordinals = data.map { it.ordinal }
        appSettings.carTabOrdinals = ordinals
        appSettings.save(this)
    }

    override fun onBackPressed() {
        // The order of adapter.datas after any drags becomes the saved tab order.
        val selected = adapter.datas.filter { it.checked }.map { it.tab }
        saveData(selected)
        if (oldTabs != getCarTabString()) {
            ActivityKiller.kill(VehicleSelectActivity::class)
            XIntent.startActivity(context, VehicleSelectActivity::class)
        }
        super.onBackPressed()
    }

    private fun initDrag() {
        itemTouchHelper = ItemTouchHelper(MyItemTouchHelperCallback(object : ItemTouchMoveListener {
            override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
                // Swapping in the backing list makes the saved order follow the drag.
                Collections.swap(adapter!!.datas, fromPosition, toPosition)
                adapter!!.notifyItemMoved(fromPosition, toPosition)
                return true
            }
        }))
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.recyclerView))
    }

    private fun checkAtLeastOneItem(cb: CompoundButton) {
        // Re-checking from inside the listener does not fire it again, so data.checked is restored
        // here too.
        if (adapter.datas.none { it.checked }) {
            // If the last switch was just turned off, it is turned back on and a toast is shown.
            cb.isChecked = true
            (cb.tag as CarTabData).checked = true
            toast("请至少保留一项")
        }
    }

    private class CarTabHolder(v: View, activity: CarATabSettingActivity) :
        IViewHolder<CarTabData>(v, R.layout.car_tab_item) {

        val item: Switch
        override fun update(data: CarTabData, position: Int) {
            item.tag = data
            item.text = data.tab.label
            item.isChecked = data.checked
        }

        init {
            itemView.setOnLongClickListener {
                // A long press on a row starts a drag through the activity's helper.
                activity.itemTouchHelper.startDrag(this@CarTabHolder)
                true
            }
            item = v as Switch
            item.setOnCheckedChangeListener { _, checked ->
                val data = item.tag as CarTabData
                data.checked = checked
                // Only turning a switch off needs the check that at least one tab stays on.
                if (!checked) {
                    activity.checkAtLeastOneItem(item)
                }
            }
        }
    }
}
