/*
 * Shows corporates in a pinned expandable list, where each group drills down through a tag tree
 * whose entries are sub-tags followed by that tag's vehicles, and switches to the inherited
 * recycler list when plain vehicles are shown. onCreate fetches online/total statistics per
 * corporate, and searchData builds a GroupCorporate and a new adapter from the local database.
 * Group clicks either expand and load the first level or step back to the parent tag. Child clicks
 * on a tag open the next level. loadChildren reads vehicles locally and fetches sub-tags from the
 * server once per tag, then addChildren puts the list in the adapter and records the current level
 * on the corporate.
 */
package com.talmedor.anetu.activity.vehicleselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.data.Node
import com.garrolia.xintent.gone
import com.garrolia.xintent.show
import com.talmedor.anetu.adapter.GroupCorporateAdapter
import com.talmedor.anetu.adapter.VehicleHolder
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.getUser
import com.talmedor.anetu.common.data.CorpOnlineVehicleStatistic
import com.talmedor.anetu.common.data.Corporate
import com.talmedor.anetu.common.data.GroupCorporate
import com.talmedor.anetu.common.data.Tag
import com.talmedor.anetu.common.data.TagVehicle
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.databinding.VehicleGroupFragmentBinding
import com.talmedor.anetu.net.API
import com.talmedor.anetu.util.FollowVehicleHandler

internal class VehicleGroupFragment : BaseVehicleFragment() {
    private lateinit var binding: VehicleGroupFragmentBinding
    private val expandableListView by lazy { binding.expandableListView }
    /**
     * Held here so a GroupCorporate built later in showCorporates receives any statistics that
     * have already arrived.
     */
    private val statistics: MutableList<CorpOnlineVehicleStatistic> = mutableListOf()
    private var groupCorporate: GroupCorporate? = null
    private var groupCorporateAdapter: GroupCorporateAdapter? = null
    override fun isShowFilter() = false

    override fun withSelectAll(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedVids.addAll(DataBuffer.selectedVehicleIds)
        activityContext = requireActivity()
        followVehicleHandler = FollowVehicleHandler(requireContext(), DataBuffer.followInfos)
        // The response may come before or after showCorporates, so it is stored in the list and
        // also pushed into groupCorporate if one already exists.
        API.api.corpOnlineVehicleStatistic(getUser(requireContext()).userId).subscribeX(requireContext()) {
            // A response without data keeps the previous statistics.
            val statistics = it.data ?: return@subscribeX
            this.statistics.clear()
            this.statistics.addAll(statistics)
            groupCorporate?.updateStatistic(this.statistics)
            notifyDataSetChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = VehicleGroupFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onShow(editTextSearch: EditText, filter: View) {
        super.onShow(editTextSearch, filter)
        editTextSearch.hint = "支持公司名搜索"
    }

    override fun onResume() {
        super.onResume()
        // Only the list currently on screen is refreshed.
        if (recyclerView.isShown) {
            vehicleAdapter?.notifyDataSetChanged()
        } else {
            groupCorporateAdapter?.notifyDataSetChanged()
        }
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        groupCorporateAdapter?.notifyDataSetChanged()
    }

    /**
     * The view tag carries the group position. If the group is open and its tag has a parent, the
     * click goes up one level instead of collapsing the group.
     */
    private val onCorporateGroupClickListener = View.OnClickListener { v ->
        groupCorporateAdapter!!.run {
            val groupPosition = v.tag as Int
            val corporate = getGroup(groupPosition)
            if (expandableListView.isGroupExpanded(groupPosition)) {
                if (corporate.hasPreLevel()) {
                    resetDetailCache(groupPosition)
                    loadChildren(corporate, corporate.tag!!.parent!!)
                } else {
                    expandableListView.collapseGroup(groupPosition)
                }
            } else {
                expandableListView.expandGroup(groupPosition)
                // Children are loaded only when the group is empty, so reopening a group keeps the
                // level that was last shown.
                if (getChildrenCount(groupPosition) == 0) {
                    if (corporate.tag == null) {
                        // On first opening, the corporate gets a root tag node to start the tree.
                        corporate.tag = Node(Tag().also { it.asRoot() })
                    }
                    resetDetailCache(groupPosition)
                    loadChildren(corporate, corporate.tag!!)
                }
            }
        }
    }

    private fun showCorporates(corporates: List<Corporate>) {
        expandableListView.show()
        recyclerView.gone()
        expandableListView.setPinnedEnable(true)
        groupCorporate = GroupCorporate(corporates.sorted(), statistics)
        val groupCorporateAdapter = GroupCorporateAdapter(this, requireContext(), dataHolder, expandableListView, groupCorporate!!)
        val listener = onCorporateGroupClickListener
        groupCorporateAdapter.setOnGroupItemClickListener(listener)
        expandableListView.setAdapter(groupCorporateAdapter)
        // Only tag entries react: they open the next level in the same group, while returning true
        // consumes clicks on vehicle rows too.
        expandableListView.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            val child = groupCorporateAdapter.getChild(groupPosition, childPosition)
            if (child.isTag) {
                groupCorporateAdapter.resetDetailCache(groupPosition)

                loadChildren(groupCorporateAdapter.getGroup(groupPosition), child.tag!!)
            }
            true
        }
        this.groupCorporateAdapter = groupCorporateAdapter
    }

    /**
     * Vehicles come from App.db for this tag and corporate. Sub-tags are requested only while
     * fetchChildren is false; after that, tagNode.children is reused.
     */
    private fun loadChildren(corporate: Corporate, tagNode: Node<Tag>) {
        val tag = tagNode.value
        val vehicles = App.db.queryVehicle(tag, corporate.id)
        val vehicleTags = vehicles.map { TagVehicle(vehicle = it) }
        if (!tag.fetchChildren) {
            API.api.fetchAvailableTags(
                getUser(requireContext()).userId,
                corporate.id,
                tag.id
            ).subscribeX(requireContext()) {
                tag.fetchChildren = true
                // Each fetched tag becomes a node whose parent is tagNode, which later lets
                // hasPreLevel and pathName walk upwards.
                val children = it.data!!.map { child -> Node(child, tagNode) }
                addChildren(vehicleTags, corporate, tagNode, children)
            }
        } else {
            addChildren(vehicleTags, corporate, tagNode, tagNode.children)
        }
    }

    // Sub-tag entries are listed before the vehicles of the tag.
    private fun addChildren(vehicleTags: List<TagVehicle>, corporate: Corporate, tagNode: Node<Tag>, children: List<Node<Tag>>) {
        // With 2 sub-tags and 3 vehicles, the list has 5 entries with the tags at positions 0 and
        // 1.
        val childrenNodes = vehicleTags.toMutableList().also { it.addAll(0, children.map { node -> TagVehicle(node) }) }
        groupCorporate?.setChildren(corporate, childrenNodes)
        groupCorporateAdapter?.notifyDataSetChanged()
        // Set last, so the group's label, and the back step in the group click handler, follow the
        // level just displayed.
        corporate.tag = tagNode
    }

    override fun showVehicles(list: List<Vehicle>) {
        recyclerView.show()
        expandableListView.visibility = View.GONE
        // Pinned group headers apply only while the expandable list is in use.
        expandableListView.setPinnedEnable(false)
        super.showVehicles(list)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun findVehicleItemView(vehicle: Vehicle): VehicleHolder? {
        // The holder is searched in whichever list is visible.
        return if (expandableListView.isShown) {
            findVehicleItemView(expandableListView, vehicle)
        } else {
            super.findVehicleItemView(vehicle)
        }
    }

    override fun searchData() {
        // Cached details are cleared before the adapter is rebuilt from the search result, or from
        // all corporates when the key is empty.
        groupCorporateAdapter?.resetDetailCache()
        showCorporates(if (searchKey.isNotEmpty()) App.db.queryCorporateByName(searchKey) else App.db.queryAllCorporates() )
    }
}
