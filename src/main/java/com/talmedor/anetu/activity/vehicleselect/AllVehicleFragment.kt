/*
 * Converts last-position records into Vehicle objects and shows a paged, searchable vehicle list
 * built on one PagedAdapter. The adapter is created once in onCreate with this tab's paging
 * status. Every later search, refresh, select-all and tag update then works on that same instance.
 * searchData clears it and fetches again for the current search key.
 */
package com.talmedor.anetu.activity.vehicleselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.talmedor.anetu.R
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.data.DataBuffer

/**
 * Copies id, plate, VIN and owner from basicData and keeps the whole record as detail.
 */
fun VehicleLastPosData.toVehicle(): Vehicle {
    val v = Vehicle()
    v.id = basicData.vehicleId
    v.plateNumber = basicData.plateNumber
    v.vin = basicData.vin
    v.ownerName = basicData.ownerName
    v.detail = this
    return v
}

open class AllVehicleFragment : BaseVehicleFragment() {
    override fun searchData() {
        // The list is detached while the adapter resets and attached again before the fetch, so
        // rows rebind from the cleared data.
        recyclerView.setAdapter(null)
        adapter.reset()
        recyclerView.setAdapter(adapter)
        adapter.fetchData(searchKey)
    }

    private lateinit var adapter: PagedAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The selection is seeded from DataBuffer before the adapter exists.
        selectedVids.addAll(DataBuffer.selectedVehicleIds)
        // pagingCarStatus is open, so subclasses change which vehicles are paged while this flow
        // stays the same.
        adapter = PagedAdapter(this, pagingCarStatus, dataHolder, true)
    }

    override fun onShow(editTextSearch: EditText, filter: View) {
        // Each time the tab is shown, a fresh search runs before the base class handles the search
        // field.
        searchData()
        super.onShow(editTextSearch, filter)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        bundle: Bundle?
    ): View {
        return inflater.inflate(R.layout.vehicle_fragment, container, false)
    }

    override fun isShowFilter(): Boolean = false

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        adapter.notifyDataSetChanged()
    }

    override fun updateDueServiceDate(vids: List<Long>) {
        // Only loaded vehicles whose id is in vids get their tags fetched again; with no match
        // nothing is fetched or redrawn.
        adapter.datas.filter { vids.contains(it.id) }.takeIf { it.isNotEmpty() }?.let {
            fetchTags(it, true) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The list argument is ignored; the base class always gets the single paged adapter.
     */
    override fun createVehicleAdapter(list: List<Vehicle>): PagedAdapter = adapter

    override fun onSelectAll() {
        onSelectAll(adapter.datas)
    }

    open val pagingCarStatus: PagingCarStatus
        get() = PagingCarStatus.ALL
}
