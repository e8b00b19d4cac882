/*
 * Loads vehicles for one status from the server page by page and appends them to the list. Binding
 * the last row through getItem starts the next page fetch and reuses the last keyword. A short
 * page stops further loads until reset is called. Each response also updates the tab counts and
 * titles on the host activity.
 */
package com.talmedor.anetu.activity.vehicleselect

import com.garrolia.adapterx.AdapterX
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.talmedor.anetu.adapter.VehicleHolder
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.net.API
import com.talmedor.anetu.share.user.BaseUser
import com.garrolia.xpreference.SingleInstance

class PagedAdapter(private val fragment: BaseVehicleFragment, private val pagingCarStatus: PagingCarStatus, vararg extend: Any?) : AdapterX<VehicleHolder, Vehicle>(fragment.requireContext(), VehicleHolder::class, extend = *extend) {
    private val activity = fragment.requireActivity() as VehicleSelectActivity
    private val pageSize: Int = 60
    private val userId by lazy { SingleInstance[BaseUser::class.java]!!.id }
    /**
     * The last end position that started a fetch, so binding the same last row again does not
     * request the same page twice.
     */
    private var preEndPosition = -1
    private var keyword: String? = null

    override fun getItem(position: Int): Vehicle {
        checkOnDataEnd(position)
        return super.getItem(position)
    }

    /**
     * Clears the rows and paging state without sending any change notification.
     */
    fun reset(){
        datas.clear()
        preEndPosition = -1
        noMoreData = false
    }

    private var noMoreData = false
    private fun checkOnDataEnd(position: Int){
        if (noMoreData){
            return
        }
        if (position == itemCount - 1 && position != preEndPosition){
            preEndPosition = position
            fetchData(keyword)
        }
    }

    fun fetchData(keyword: String?){
        // Returns while the fragment reports a fetch in progress, and the keyword is then not
        // stored.
        if (fragment.fetching) return
        this.keyword = keyword
        // Zero-based page taken from the rows held: 120 rows with pageSize 60 request page 2.
        val pageIndex = itemCount/pageSize//获取第几页
        subscribeXBuilder(API.api.pagingVehicleDetail(userId, pagingCarStatus, pageSize, pageIndex, keyword), activity)
            .progress { fragment.styledProgress }
            .response {
                val nextPageVehicles = it.data.vehicles.map { pve->
                    pve.toVehicle()
                }
                if (nextPageVehicles.isNotEmpty()) {
                    // Vehicles already in the list are moved to the end; because positions shift,
                    // that case needs a full refresh instead of a range insert.
                    val removedEarlier = datas.removeAll(nextPageVehicles)
                    datas.addAll(nextPageVehicles)
                    if (removedEarlier) notifyDataSetChanged()
                    else notifyItemRangeInserted(preEndPosition + 1, nextPageVehicles.size)
                    fragment.fetchTags(nextPageVehicles){
                        notifyDataSetChanged()
                    }
                }
                // A page of fewer than 60 rows, including an empty one, marks the end of the data.
                noMoreData = nextPageVehicles.size < pageSize
                it.data.also {data->
                    CarTab.ALL.count = data.total
                    CarTab.OFFLINE.count = data.offline
                    CarTab.ONLINE.count = data.online
                    activity.updateTabTitles()
                }
            }
    }
}
