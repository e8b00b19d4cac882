/*
 * Shows the vehicles the user watches, taken from DataBuffer.selectedVehicleIds and narrowed by an
 * all/online/offline choice and by the search key. Picking a pop-up menu item stores showType and
 * reruns searchData. searchData turns that choice into an id list through queryVehicleIds and
 * passes it to searchDataWithVids. The resulting list reaches showVehicles, which applies the
 * keyword filter and fetches tags before the base class shows it.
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
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.data.DataBuffer

class WatchVehicleFragment : BaseVehicleFragment()
{
    /**
     * The text is the label shown for each choice in the filter pop-up menu.
     */
    private enum class ShowType(val text: String)
    {
        ALL("全部"), ONLINE("在线"), OFFLINE("离线");
    }

    /**
     * Starts as ALL, so the first search includes every selected id.
     */
    private var showType = ShowType.ALL

    private val showTypePopAdapter = object : IPopMenuAdapter<ShowType>(ShowType.values().toList())
    {
        override fun getItemText(position: Int): String = getItemData(position).text

        override fun onItemSelected(itemData: ShowType, position: Int)
        {
            // Must be set before searchData runs, because queryVehicleIds reads it.
            this@WatchVehicleFragment.showType = itemData
            searchData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.vehicle_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)
        // This fragment hides the watch button in its layout.
        view?.findViewById<View>(R.id.buttonWatch).gone()
    }

    override fun cancelWatchVehicle(data: CancelWatchVehicle)
    {
        super.cancelWatchVehicle(data)
        val adapter = vehicleAdapter
        // Only an AdapterX exposes datas, so removal happens only then. Vehicles whose vehicleId
        // is in data.removed are dropped, and the list is refreshed either way.
        if (adapter is AdapterX<*, *>)
        {
            (adapter as AdapterX<*, Vehicle>).datas.removeAll { data.removed.contains(it.vehicleId) }
        }
        notifyDataSetChanged()

    }

    override fun onShow(editTextSearch: EditText, filter: View)
    {
        super.onShow(editTextSearch, filter)
        notifyDataSetChanged()
        filter.setOnClickListener {
            val dropDownMargin = resources.getDimensionPixelOffset(R.dimen.xintent_pop_drop_down_margin)
            val horizontalMargin = resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin)
            val setting = PopMenuSetting.Builder()
                                 .padding(0, dropDownMargin, horizontalMargin, 0)
                                 .build()
            App.helper.createPopMenu(filter, showTypePopAdapter,true, setting)
        }
    }

    override fun searchData()
    {
        searchDataWithVids(queryVehicleIds())
    }

    override fun showVehicles(list: List<Vehicle>)
    {
        // For example, a key "A1" keeps a vehicle with plate "XA123", since the plate contains it.
        // An empty key keeps the whole list.
        val vehicles = if (searchKey.isNotEmpty())
        {
            list.filter { searchKey.isKeyword(it.plateNumber, it.vin, it.ownerName) }
        }
        else
        {
            list
        }
        // Tags are fetched only for the filtered vehicles, and the adapter is refreshed when the
        // callback runs.
        fetchTags(vehicles) {
            vehicleAdapter?.notifyDataSetChanged()
        }
        super.showVehicles(vehicles)
    }

    override fun updateDueServiceDate(vids: List<Long>)
    {
        with(vehicleAdapter as AdapterX<*, Vehicle>) {
            // Vehicles are matched here by id, while cancelWatchVehicle matches by vehicleId.
            val list = datas.filter { vids.contains(it.id) }
            if (list.isNotEmpty())
            {
                fetchTags(list, true) {
                    notifyDataSetChanged()
                }
            }
        }
    }

    private fun queryVehicleIds(): List<Long>
    {
        return when (showType)
        {
            ShowType.ALL     -> DataBuffer.selectedVehicleIds.toList()
            // A selected id with no position record at all passes neither the ONLINE nor the
            // OFFLINE filter, so it appears only under ALL.
            ShowType.ONLINE  -> DataBuffer.selectedVehicleIds.filter { id ->
                DataBuffer.vehiclePosDatas.any { it.vehicleId == id && it.realData?.isOnline() == true }
            }
            // An id counts as offline when a record for it has no realData or does not report
            // isOnline as true.
            ShowType.OFFLINE -> DataBuffer.selectedVehicleIds.filter { id ->
                DataBuffer.vehiclePosDatas.any { it.vehicleId == id && it.realData?.isOnline() != true }
            }
        }
    }

}
