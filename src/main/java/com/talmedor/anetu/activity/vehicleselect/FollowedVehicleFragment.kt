/*
 * Lists the vehicles the user follows, narrowed by a search keyword and by a follow group picked
 * from a dropdown. The filter button fetches the groups, puts a catch-all entry first and shows a
 * popup. Picking a group stores it in showType and reruns searchData, which turns the matching
 * follow records into vehicle ids for searchDataWithVids. Tags are fetched after vehicles are
 * shown, and the list is redrawn when they arrive.
 */
package com.talmedor.anetu.activity.vehicleselect

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.adapterx.AdapterX
import com.garrolia.adapterx.IViewHolder
import com.garrolia.xintent.Waterfall
import com.talmedor.anetu.R
import com.talmedor.anetu.common.data.FollowGroup
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.data.DataBuffer

/**
 * 已关注车辆fragment
 */
class FollowedVehicleFragment : BaseVehicleFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Seeds the selection with the ids held in DataBuffer.
        selectedVids.addAll(DataBuffer.selectedVehicleIds)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.vehicle_fragment, container, false)
    }

    override fun onShow(editTextSearch: EditText, filter: View) {
        super.onShow(editTextSearch, filter)
        filter.setOnClickListener {
            onFilter(it)
        }
    }

    private val allFollowGroups: MutableList<FollowGroup> = mutableListOf()
    /**
     * Catch-all group and the default showType; its id -1 is the value searchData treats as no
     * group filter.
     */
    private val groupAll = FollowGroup().apply {
        this.name = "全部"
        this.id = -1
    }
    private var showType = groupAll

    private fun onFilter(v: View) {
        Waterfall.flow {
            followVehicleHandler.fetchFollowGroups {
                // Cleared and rebuilt on every open so repeated taps do not duplicate groups;
                // groupAll always comes first.
                allFollowGroups.clear()
                allFollowGroups.add(groupAll)
                allFollowGroups.addAll(followVehicleHandler.allFollowGroups)
                // Moves on to the next flow step, so the popup opens only after the groups have
                // loaded.
                next()
            }
        }.flow {

            // The popup is anchored below the view that was tapped.
            createPopMenu(allFollowGroups).showAsDropDown(v)
        }
    }

    override fun searchData() {
        val key = searchKey
        // The keyword matches plate number, owner name or VIN; an empty key keeps every follow
        // record.
        val vids = if (key.isNotEmpty()) DataBuffer.followInfos.filter {
            key.isKeyword(it.plateNumber, it.ownerName, it.vin)
        } else {
            DataBuffer.followInfos
        }.filter {
            // Example: with showType id 5 only records whose groupId is 5 pass; with -1 all of
            // them pass.
            if (showType.id == -1) true else {
                it.groupId == showType.id
            }
        }.map {
            it.vehicleId
        }
        searchDataWithVids(vids)
    }

    override fun showVehicles(list: List<Vehicle>) {
        // Tags arrive asynchronously and the adapter is redrawn when they do, while super shows
        // the list right away.
        fetchTags(list) {
            vehicleAdapter?.notifyDataSetChanged()
        }
        super.showVehicles(list)
    }

    override fun updateDueServiceDate(vids: List<Long>) {
        val ax = vehicleAdapter as AdapterX<*, Vehicle>
        // Only vehicles now in the adapter and named in vids get their tags fetched again; nothing
        // is requested when none match.
        ax.datas.filter {
            vids.contains(it.id)
        }.let {
            if (it.isNotEmpty()) {
                fetchTags(it, true){
                    ax.notifyDataSetChanged()
                }
            }
        }
    }

    override fun notifyDataSetChanged() {
        // Reapplies the keyword and group filters before the base class refreshes.
        searchData()
        super.notifyDataSetChanged()
    }

    override fun onSelectChanged() {
        // RecyclerView throws if it is notified while computing layout, so a change that arrives
        // during layout is skipped.
        if (!recyclerView.isComputingLayout){
            vehicleAdapter?.notifyDataSetChanged()
        }
    }

    private fun createPopMenu(allFollowGroups: List<FollowGroup>): PopupWindow {
        val ax = AdapterX(requireContext(), PopHolder::class, allFollowGroups)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.pop_menu, null)
        view.findViewById<RecyclerView>(com.wwgps.puche.R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL))
            adapter = ax
        }
        // The width is 120 times the pixel size of the dp dimension; for example, 3 px gives 360
        // px.
        val width = requireContext().resources.getDimensionPixelOffset(R.dimen.dp) * 120
        // The popup is focusable, and with a background drawable set, a touch outside it dismisses
        // it.
        val popupWindow = PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        ax.setOnItemClickListener {
            popupWindow.dismiss()
            // Stores the chosen group and filters again at once.
            showType = it.data
            searchData()
        }
        return popupWindow
    }

    class PopHolder(v: View) : IViewHolder<FollowGroup>(v, R.layout.xintent_pop_item) {
        /**
         * The item layout's root view must be a TextView, or this cast fails.
         */
        private val tv = v as TextView
        override fun update(data: FollowGroup, position: Int) {
            tv.text = data.name
        }
    }
}
