/*
 * Lets the user browse vehicles in two views: corporates as groups in a pinned expandable list, or
 * a flat vehicle list from owner or plate searches. A pop menu chooses the search type, and that
 * type picks which view searchData fills. start first fetches per-corporate online statistics and
 * passes them as an intent extra, which onCreate reads back before the first search. Corporate
 * groups load lazily: the first expand builds the corporate's tag tree from the database and shows
 * its root level, tapping a tag row drills into it, and tapping an expanded group header steps
 * back one level or collapses it. Per-corporate tag state lives in corporateTags and is reset
 * whenever the corporate list is rebuilt.
 */
package com.talmedor.anetu.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import com.garrolia.retrofitrxutil.ObserverX
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.adapter.IPopMenuAdapter
import com.garrolia.xintent.data.Node
import com.garrolia.xintent.data.PopMenuSetting
import com.talmedor.anetu.R
import com.talmedor.anetu.adapter.GroupCorporateAdapter
import com.talmedor.anetu.adapter.GroupVehicleAdapter
import com.talmedor.anetu.adapter.IGroupVehicleAdapter
import com.talmedor.anetu.adapter.VehicleHolder
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.base.getUser
import com.talmedor.anetu.common.data.CorpOnlineVehicleStatistic
import com.talmedor.anetu.common.data.Corporate
import com.talmedor.anetu.common.data.CorporateTag
import com.talmedor.anetu.common.data.GroupCorporate
import com.talmedor.anetu.common.data.IVehicle4Group
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.Tag
import com.talmedor.anetu.common.data.TagVehicle
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.data.DataBuffer
import kotlinx.android.synthetic.main.activity_groups.*
import java.io.Serializable

class GroupsActivity : BaseVehicleActivity<Vehicle, VehicleHolder>() {
    private var groupCorporateAdapter: GroupCorporateAdapter? = null
    private var groupCorporate: GroupCorporate? = null
    /** Each listed corporate's tag tree and shown level, by corporate id. */
    private val corporateTags = mutableMapOf<Long, CorporateTag>()
    /**
     * Filled in onCreate before the first searchData, because showCorporates hands it to every
     * GroupCorporate it builds.
     */
    private lateinit var statistics: List<CorpOnlineVehicleStatistic>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_groups)
        vehicleActionBar.visibility = View.GONE
        // The !! throws if the extra is absent; start always supplies a list, empty when the
        // response carries no data.
        statistics = XIntent.readSerializableExtraList(this, CorpOnlineVehicleStatistic::class.java)!!
        buttonSearchType.text = searchType.text
        buttonSearchType.setOnClickListener { helper.createPopMenu(it, popMenuAdapter) }
        // searchType starts as CORPORATE and the key starts empty, so the first screen lists all
        // corporates.
        searchData()
    }

    override fun onResume() {
        super.onResume()
        // Only the adapter of the list currently on screen is refreshed.
        if (recyclerView.isShown)
            groupVehicleAdapter?.notifyDataSetChanged()
        else groupCorporateAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        DataBuffer.save(context)
    }

    override fun searchData() {
        when (searchType) {

            // An empty key lists every corporate, while owner and vehicle searches with an empty
            // key return and leave the current view as it is.
            SearchType.CORPORATE ->
                showCorporates(if (searchKey.isEmpty()) db.queryAllCorporates()
                else db.queryCorporateByName(searchKey))

            SearchType.OWNER -> {
                if (searchKey.isEmpty()) return
                showVehicles(db.queryVehicleByOwnerName(searchKey))
            }

            SearchType.VEHICLE -> {
                if (searchKey.isEmpty()) return
                showVehicles(db.queryVehicleByOwnerOrPlateNumber(searchKey))
            }

        }
    }

    override fun createGroupVehicleAdapter(datas: List<Vehicle>): IGroupVehicleAdapter<Vehicle, VehicleHolder>? =
            GroupVehicleAdapter(this, datas)

    /**
     * 显示公司车辆分组信息
     */
    private fun showCorporates(list: List<Corporate>) {
        expandableListView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        expandableListView.setPinnedEnable(true)
        groupCorporate = GroupCorporate(list, statistics)
        // The new GroupCorporate starts with no children loaded, so cached levels from the
        // previous list are dropped rather than carried over.
        corporateTags.clear()
        val adapter = GroupCorporateAdapter(null, this, this, expandableListView, groupCorporate!!)
        adapter.setOnGroupItemClickListener(onCorporateGroupClickListener)
        expandableListView.setAdapter(adapter)
        expandableListView.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val vehicle = adapter.getChild(groupPosition, childPosition)
            // Only tag rows drill down; vehicle rows do nothing, but returning true still marks
            // the click as handled.
            if (vehicle.isTag) {
                val group = corporateTag(groupPosition)
                loadChildren(group, vehicle.tag)
            }
            true
        }
        groupCorporateAdapter = adapter
    }

    /**
     * 显示车辆列表
     * @param list 车辆列表
     */
    override fun showVehicles(list: List<Vehicle>) {
        recyclerView.visibility = View.VISIBLE
        expandableListView.visibility = View.GONE
        // Pinned group headers apply only to the corporate view, so pinning is switched off while
        // the flat list is shown.
        expandableListView.setPinnedEnable(false)
        super.showVehicles(list)
    }

    override fun notifyDataSetChanged() {
        if (expandableListView.isShown)
            groupCorporateAdapter?.notifyDataSetChanged()
        else super.notifyDataSetChanged()
    }

    private val onCorporateGroupClickListener = View.OnClickListener { groupView ->
        val groupPosition = groupView.tag as Int
        val corporateTag = corporateTag(groupPosition)
        // An expanded group goes up one tag level if it has one and collapses only at the root
        // level; a collapsed group expands and loads its tree on first use.
        if (expandableListView.isGroupExpanded(groupPosition)) {
            if (corporateTag.hasPreLevel())
                loadChildren(corporateTag, corporateTag.getPreLevelTag())
            else expandableListView.collapseGroup(groupPosition)
        } else {
            expandableListView.expandGroup(groupPosition)
            // A zero child count is taken as never loaded, so a corporate whose root level has no
            // tags and no vehicles rebuilds its tree on every expand.
            if (groupCorporateAdapter!!.getChildrenCount(groupPosition) == 0) {
                loadTagTree(corporateTag)
                loadChildren(corporateTag, null)
            }
        }
    }

    /**
     * getOrPut creates the CorporateTag once per corporate id, so the shown level survives
     * repeated clicks until showCorporates clears the map.
     */
    private fun corporateTag(groupPosition: Int) = groupCorporateAdapter!!.getGroup(groupPosition)
            .let { c -> corporateTags.getOrPut(c.id) { CorporateTag(c, c.statistic) } }

    override fun findVehicleItemView(vehicle: IVehicle4Group): VehicleHolder? =
            if (expandableListView.isShown) findVehicleItemView(expandableListView, vehicle)
            else super.findVehicleItemView(vehicle)

    private fun loadTagTree(ct: CorporateTag) {
        // Builds a forest under a synthetic root with id 0. For example, tags A(id 1, parent 0),
        // B(id 2, parent 1) and C(id 3, parent 0) give roots [A, C] with B under A. Tags whose
        // parent chain never reaches 0 are left out.
        val roots = db.queryAllTags(ct.corporate.id)
                .map { Node(null, it, null) }
                .toMutableList()
                .let {
                    val nodeRoot = Node(null, Tag(), null)
                    nodeRoot.value.id = 0
                    fillNode(nodeRoot, it)
                    // Detaching the roots from the synthetic root gives top-level nodes a null
                    // parent.
                    nodeRoot.children.forEach { root -> root.parent = null }
                    nodeRoot.children
                }
        ct.loadTagTree(roots)
    }

    /**
     * 从 nodes 中取出 node 的子节点（递归），取出的节点会从 nodes 中移除
     */
    private fun fillNode(node: Node<Tag>, nodes: MutableList<Node<Tag>>) {
        node.children = ArrayList()
        val parentId = node.value.id.toInt()
        val iterator = nodes.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.value.parentTagId == parentId) {
                // Removing each matched tag attaches it at most once and shortens the list that
                // later recursive scans walk.
                iterator.remove()
                item.parent = node
                node.children.add(item)
            }
        }
        if (node.children.isNotEmpty()) {
            for (child in node.children) {
                // Recursion depth equals the depth of the tag tree.
                fillNode(child, nodes)
            }
        }
    }

    private fun loadChildren(ct: CorporateTag, tag: Node<Tag>?) {
        // A null tag means the corporate's root level, queried with a Tag marked asRoot and listed
        // with ct.tags as its tag rows.
        val vehicles = db.queryVehicle(tag?.value ?: Tag().apply { asRoot() }, ct.corporate.id)
                .map { TagVehicle(null, it) }
                .toMutableList()
        val tags = (tag?.children ?: ct.tags).map { TagVehicle(it, null) }
        // Tag rows go in front of vehicle rows: 2 tags and 3 vehicles give [t1, t2, v1, v2, v3].
        vehicles.addAll(0, tags)
        // Records the shown level on the cached CorporateTag, which the group-header click reads
        // to step back.
        ct.tag = tag
        groupCorporate?.setChildren(ct.corporate, vehicles)
        groupCorporateAdapter?.notifyDataSetChanged()
    }

    private enum class SearchType(val text: String) {
        VEHICLE("车辆"), OWNER("人"), CORPORATE("公司")
    }

    /**
     * CORPORATE matches the text put on buttonSearchType in onCreate.
     */
    private var searchType = SearchType.CORPORATE

    private val popMenuAdapter = object : IPopMenuAdapter<SearchType>(SearchType.values().asList()) {
        override fun getItemText(position: Int) = getItemData(position).text

        override fun onItemSelected(itemData: SearchType, position: Int) {
            // Re-runs the search with the current key under the newly chosen type.
            searchType = itemData
            searchData()
        }
    }

    override fun onTitleIconRightClick(v: View) {
        val layout = resources.getDimensionPixelOffset(R.dimen.xintent_pop_drop_down_margin)
        val padding = resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin)
        // The menu drops below the icon by the drop-down margin and keeps the horizontal activity
        // margin on the right.
        val setting = PopMenuSetting.Builder().padding(0, layout, padding, 0).build()
        val dataList = listOf("已选", "已关注")
        helper.createPopMenu(v, object : IPopMenuAdapter<String>(dataList) {
            override fun getItemText(position: Int) = getItemData(position)

            override fun onItemSelected(itemData: String, position: Int) {
                // The item's index picks the target: 0 opens selected vehicles, 1 opens followed
                // vehicles.
                when (dataList.indexOf(itemData)) {
                    0 -> XIntent.startActivity(context, GroupSelectedVehicleActivity::class.java)
                    1 -> GroupFollowedVehicleActivity.start(context)
                }
            }
        }, true, setting)
    }

    companion object {
        fun start(context: Context) {
            // The activity opens only after the statistics request for the current user answers,
            // so GroupsActivity always receives its extra.
            BaseActivity.api.corpOnlineVehicleStatistic(getUser(context).userId)
                    .subscribe(object : ObserverX<Response<List<CorpOnlineVehicleStatistic>>>((context)) {
                        override fun onResponse(response: Response<List<CorpOnlineVehicleStatistic>>) {
                            // A null data field is replaced with an empty list, so the !! in
                            // onCreate finds a list.
                            XIntent.startActivity(context, GroupsActivity::class.java, (response.data ?: listOf()) as Serializable)
                        }
                    })
        }
    }
}
