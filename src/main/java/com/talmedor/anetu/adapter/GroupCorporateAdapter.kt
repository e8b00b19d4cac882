/*
 * Binds a two-level list of corporates and their tag or vehicle children to a pinned expandable
 * list, and loads vehicle details lazily in pages as rows scroll into view. Each child view
 * request records the deepest child position shown for its group, then schedules a 200 ms delayed
 * task. That task walks groups in ascending order, batch-requests details for at most one page of
 * vehicles, attaches them, refreshes the list and recurses until every group's requested position
 * matches its shown position. The `fetching` flag, driven by the progress callbacks, blocks a new
 * batch while one is in flight.
 */
package com.talmedor.anetu.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.garrolia.phel.PinnedExpandableListAdapter
import com.garrolia.phel.PinnedExpandableListView
import com.garrolia.retrofitrxutil.StyledProgress
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.xintent.adapter.ExpandableDataAdapter
import com.garrolia.xintent.interfaces.IViewHolder
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.vehicleselect.BaseVehicleFragment
import com.talmedor.anetu.activity.vehicleselect.IVehicleDataHolder
import com.talmedor.anetu.activity.vehicleselect.showStatistic
import com.talmedor.anetu.activity.vehicleselect.showText
import com.talmedor.anetu.common.data.Corporate
import com.talmedor.anetu.common.data.GroupCorporate
import com.talmedor.anetu.common.data.TagVehicle
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.net.API
import com.talmedor.anetu.share.getActivity
import kotlin.math.max

class GroupCorporateAdapter(
    private val fragment: BaseVehicleFragment?,
    private val context: Context,
    private val activity: IVehicleDataHolder,
    private val expandableListView: PinnedExpandableListView,
    data: GroupCorporate
) :
    ExpandableDataAdapter<GroupCorporate, Corporate, TagVehicle>(
        context,
        data,
        R.layout.groups_corporate_group_item_layout,
        R.layout.groups_corporate_child_item_layout
    ), PinnedExpandableListAdapter {

    /**
     * Construction fails with a NullPointerException if the context does not resolve to an
     * activity.
     */
    private val requireActivity = context.getActivity()!!

    private var fetching = false   //正在获取车辆信息

    /**
     * The progress callbacks also drive `fetching`, so the delayed runnable skips starting a batch
     * while a request is open.
     */
    private val styledProgress = object : StyledProgress {
        override fun showProgress() {
            fetching = true
            com.garrolia.retrofitrxutil.showProgress(requireActivity)
        }

        override fun dismissProgress(delay: Boolean) {
            fetching = false
            com.garrolia.retrofitrxutil.dismissProgress(requireActivity, delay)
        }
    }

    private var onGroupItemClickListener: View.OnClickListener? = null
    fun setOnGroupItemClickListener(onGroupItemClickListener: View.OnClickListener) {
        this.onGroupItemClickListener = onGroupItemClickListener
    }

    override fun updateGroupView(corporate: Corporate, groupPosition: Int, isExpanded: Boolean, convertView: View, parent: ViewGroup) {
        // One listener is shared by every group row, and the plain tag carries the row's position
        // so the listener can tell which row was clicked.
        convertView.setOnClickListener(onGroupItemClickListener)
        convertView.setTag(groupPosition)
        // The holder is stored under the `groupLayout` key, so it does not clash with the position
        // kept in the plain tag.
        var holder = convertView.getTag(groupLayout) as GroupHolder?
        if (holder === null) {
            holder = GroupHolder().init(convertView, groupLayout)
        }
        holder.update(groupPosition, corporate, isExpanded)
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        // Refreshes the pinned header so it reflects the new data.
        expandableListView.updatePinnedView(true)
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertV: View?, parent: ViewGroup): View {
        // Records the position before binding, so every bind also reschedules the detail loader.
        fetchCarDetail(groupPosition, childPosition)
        val type = childTypes[getChildType(groupPosition, childPosition)]
        val view = type.getView(inflater, convertV, parent)
        val tv = getChild(groupPosition, childPosition)
        updateChildView(tv, type, view)
        return view
    }

    /**
     * Forgetting the requested and shown positions makes the next task start the affected groups
     * again from page 0; with no argument, every group is reset.
     */
    fun resetDetailCache(groupPosition: Int? = null){
        if (groupPosition != null){
            detailPageRequested.remove(groupPosition)
            detailPageShown.remove(groupPosition)
        }else{
            detailPageRequested.clear()
            detailPageShown.clear()
        }
    }

    private val pageSize = 20   //每页数量
    //key= 组位置，value= 已请求到的子项位置
    private val detailPageRequested = mutableMapOf<Int, Int>()
    //key= 组位置，value= 已显示的最大子项位置
    private val detailPageShown = mutableMapOf<Int, Int>()
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private fun fetchCarDetail(groupPosition: Int, childPosition: Int) {
        println("fetchCarDetail $groupPosition-$childPosition")
        //获取车辆详情
        detailPageShown[groupPosition] = max(detailPageShown[groupPosition]?:0, childPosition)
        // Dropping pending callbacks debounces the work, so a scroll that binds many rows starts
        // at most one task, 200 ms after the last bind.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(fetchCarDetailRunnable, 200)
    }

    //延迟获取车辆详情,一页一页获取
    private val fetchCarDetailRunnable: () -> Unit = {
        if (!fetching) {
            startDetailTask()
        }
    }

    private fun startDetailTask() {
        // Picks the lowest group position whose shown depth is ahead of its requested depth; null
        // means nothing is pending and the recursion stops.
        val id = detailPageShown.keys.sorted().firstOrNull {
            detailPageShown[it] != detailPageRequested[it]
        }
        if (id != null) {
            // The requested value is where this page starts, and the shown value caps how far it
            // may go.
            val page = detailPageRequested[id] ?: 0
            val needLoadTop = detailPageShown[id]!!
            val cars = data.getVehicles(id)
            // Marks this group as requested and moves on to the next pending group.
            if (cars.isEmpty()) {//没有车辆
                detailPageRequested[id] = needLoadTop
                startDetailTask()
                return
            }
            // Example: with page 20, needLoadTop 35 and 40 cars, min(20+20, 35)=35 plus 1 gives
            // subList(20, 36), 16 cars, and pageMax is 35; from page 0 with 35 shown, it takes 21
            // cars and pageMax is 20.
            val null_detail = cars.subList(page, Math.min(cars.size, 1 + Math.min(page + pageSize, needLoadTop)))
            val pageMax = Math.min(page + pageSize, needLoadTop)
            if (null_detail.isNotEmpty()) {
                val s = null_detail.joinToString(",") { it.id.toString() }
                subscribeXBuilder(API.api.getBatchVehicleDetail(s), context)
                    .progress { styledProgress }
                    .response {
                        // Advancing the requested position before recursing is what lets the next
                        // call move on to the next page or the next group.
                        detailPageRequested[id] = pageMax
                        loadDetail(null_detail, it.data.toMutableList())
                        // Tags for the same vehicles load on the fragment's side, and the list
                        // refreshes again once they arrive.
                        fragment?.fetchTags(null_detail){
                            notifyDataSetChanged()
                        }
                        notifyDataSetChanged()
                        // Continues with the next page while `fetching` is already false again.
                        startDetailTask()
                    }
            } else {
                detailPageRequested[id] = pageMax
                startDetailTask()
            }
        }
    }

    /**
     * Each matched detail is removed from the list, so it is used at most once and later searches
     * scan fewer items; cars with no match keep their current detail.
     */
    private fun loadDetail(cars: List<Vehicle>, details: MutableList<VehicleLastPosData>) {
        cars.forEach { car ->
            details.firstOrNull { detail -> detail.vehicleId == car.id}?.apply {
                details.remove(this)
                car.detail = this
            }
        }
    }

    private fun updateChildView(tv: TagVehicle, type: ChildType, v: View) {
        // A holder is attached only once per view; a reused view that already has one skips
        // creation.
        var holder = v.getTag(groupLayout)
        if(holder == null){
            holder = if(type.isGroup) {
                TagHolder().init(v, groupLayout)
            }else{
                VehicleHolder(v, activity, false).apply {
                    v.setTag(groupLayout, this)
                }
            }
        }
        if(holder is TagHolder) {
            holder.update(tv)
        }else if (holder is VehicleHolder){
            // Vehicle rows are assumed to carry a non-null vehicle; a null one throws here.
            holder.update(tv.vehicle!!, 0)
        }
    }

    private val childTypes by lazy { ChildType.values() }

    override fun getChildTypeCount(): Int {
        return childTypes.size
    }

    /**
     * Returns the enum ordinal, which `getChildView` uses as an index into `childTypes`, so the
     * order of the enum constants matters.
     */
    override fun getChildType(groupPosition: Int, childPosition: Int): Int {
        val tv = data.getChild(groupPosition, childPosition)
        return if (tv.isTag) {
            ChildType.GROUP
        } else {
            ChildType.VEHICLE
        }.ordinal
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Left empty because this class's `getChildView` binds through the private overload instead.
     */
    @Deprecated("")
    override fun updateChildView(
        tagVehicle: TagVehicle,
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View,
        parent: ViewGroup
    ) {
    }

    private class GroupHolder : IViewHolder {
        lateinit var message: TextView
        lateinit var textViewIndicator: CheckBox
        override fun init(convertView: View, layoutId: Int): GroupHolder {
            convertView.setTag(layoutId, this)
            message = convertView.findViewById(R.id.textViewMessage)
            textViewIndicator = convertView.findViewById(R.id.textViewIndicator)
            return this
        }

        fun update(groupPosition: Int, corporate: Corporate, isExpanded: Boolean) {
            message.text = corporate.showText()
            // Highlighting runs only while a search keyword is set.
            if (!VehicleHolder.keyword.isEmpty()) {
                message.highlightKeyword()
            }
            // The position tag lets the indicator's handlers know which group to expand or
            // collapse.
            textViewIndicator.setTag(groupPosition)
            textViewIndicator.isChecked = isExpanded
            textViewIndicator.text = corporate.showStatistic
        }
    }

    private class TagHolder : IViewHolder {
        lateinit var message: TextView
        override fun init(convertView: View, layoutId: Int): TagHolder {
            convertView.setTag(layoutId, this)
            // Tag rows must inflate to a bare TextView, or this cast throws.
            message = convertView as TextView
            return this
        }

        fun update(tv: TagVehicle) {
            message.text = tv.tagName()
        }
    }

    enum class ChildType (val layoutId: Int) {
        GROUP(R.layout.groups_corporate_child_item_layout),
        VEHICLE(R.layout.groups_vehicle_item_layout)
        ;

        val isGroup: Boolean
            get() = this == GROUP

        //复用带有本类型标记的视图，否则重新创建
        fun getView(inflater: LayoutInflater, v: View?, parent: ViewGroup): View {
            return if (v != null) {
                // A recycled view is reused only when it carries this type's marker; otherwise a
                // fresh view is inflated.
                if (v.getTag(layoutId) == true) {
                    v
                } else {
                    inflater.inflate(layoutId, parent, false)
                }
            } else {
                inflater.inflate(layoutId, parent, false)
            }.apply {
                setTag(layoutId, true)
            }
        }
    }
}
