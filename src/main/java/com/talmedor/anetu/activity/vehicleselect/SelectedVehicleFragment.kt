/*
 * Fragment that lists the vehicles in DataBuffer.selectedVehicleIds, narrowed by an
 * all/online/offline filter and by the search key, and loaded from App.db. Tapping the filter view
 * opens a pop menu. Choosing an item sets showType and calls searchData, which queries the
 * database and passes the list to showVehicles. That method starts a tag fetch whose callback
 * refreshes the adapter, then hands the list to the base class. Cancelling a watch prunes the
 * adapter's rows in place instead of querying again.
 */
package com.talmedor.anetu.activity.vehicleselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.garrolia.adapterx.AdapterX
import com.garrolia.xintent.adapter.IPopMenuAdapter
import com.garrolia.xintent.data.PopMenuSetting
import com.garrolia.xintent.gone
import com.talmedor.anetu.R
import com.talmedor.anetu.base.App
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.data.DataBuffer

/**
 * 已监控车辆
 */
class SelectedVehicleFragment : BaseVehicleFragment() {

    /**
     * Current filter. It starts at ALL and, in this class, only the pop menu selection changes it.
     */
    private var showType: ShowType = ShowType.ALL

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vehicle_fragment, container, false)
    }

    private enum class ShowType(val text: String) {
        ALL("全部"), ONLINE("在线"), OFFLINE("离线")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Hides the buttonWatch view in this fragment's layout.
        gone(view?.findViewById(R.id.buttonWatch))
    }

    /**
     * The menu items are the three ShowType values in declaration order. Picking one stores it and
     * reruns the query.
     */
    private val showTypePopAdapter = object : IPopMenuAdapter<ShowType>(ShowType.values().toList()) {
        override fun getItemText(position: Int): String? {
            return getItemData(position).text
        }

        override fun onItemSelected(itemData: ShowType, position: Int) {
            showType = itemData
            searchData()
        }
    }

    override fun cancelWatchVehicle(data: CancelWatchVehicle) {
        super.cancelWatchVehicle(data)
        // Only an AdapterX-backed adapter is pruned. Rows whose vehicleId is in data.removed are
        // dropped; for example, removed=[5] drops every row with vehicleId 5.
        vehicleAdapter.let {
            if (it is AdapterX<*, *>) {
                (it as AdapterX<*, Vehicle>).datas.removeAll {
                    data.removed.contains(it.vehicleId)
                }
            }
        }

        notifyDataSetChanged()
    }

    override fun onShow(editTextSearch: EditText, filter: View) {
        super.onShow(editTextSearch, filter)

        // The list is refreshed every time the tab is shown.
        notifyDataSetChanged()

        filter.setOnClickListener {
            val dy =
                resources.getDimensionPixelOffset(R.dimen.xintent_pop_drop_down_margin)
            val au = resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin)
            // dy and au come from dimension resources and become the second and third padding
            // values of the pop menu.
            val set = PopMenuSetting.Builder().padding(0, dy, au, 0).build()
            App.helper.createPopMenu(filter, showTypePopAdapter, true, set)
        }
    }

    override fun searchData() {
        showVehicles(queryVehicle())
    }

    override fun showVehicles(list: List<Vehicle>) {
        // The tag fetch starts before the base call, and its callback refreshes the adapter once
        // it completes.
        fetchTags(list) { vehicleAdapter?.notifyDataSetChanged() }

        super.showVehicles(list)
    }

    override fun updateDueServiceDate(vids: List<Long>) {
        val adapter = vehicleAdapter as AdapterX<*, Vehicle>
        // Only rows whose id is in vids get tags fetched again, with the true flag. If none match,
        // nothing is fetched.
        adapter.datas.filter { vehicle -> vids.contains(vehicle.id) }.takeIf { it.isNotEmpty() }?.let {
            fetchTags(it, true) { adapter.notifyDataSetChanged() }
        }
    }

    private fun queryVehicle(): List<Vehicle> {
        // Ids with no position record fall into neither ONLINE nor OFFLINE. A record whose
        // realData is null counts as offline. Example: selected [1,2,3], where 1 is online and 2
        // has null realData; ONLINE gives [1] and OFFLINE gives [2].
        val ids = when (showType) {
            ShowType.ALL -> DataBuffer.selectedVehicleIds.toList()
            ShowType.ONLINE -> DataBuffer.selectedVehicleIds.filter { vid ->
                DataBuffer.vehiclePosDatas.any { it.vehicleId == vid && it.realData?.isOnline() == true }
            }
            ShowType.OFFLINE -> DataBuffer.selectedVehicleIds.filter { vid ->
                DataBuffer.vehiclePosDatas.any { it.vehicleId == vid && it.realData?.isOnline() != true }
            }
        }

        // searchKey narrows the chosen ids further inside the database query.
        return App.db.queryVehicle(ids, searchKey)
    }

}
