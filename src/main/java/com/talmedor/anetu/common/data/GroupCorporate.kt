/*
 * Presents corporates as expandable groups whose children are tag-vehicle lists keyed by corporate
 * id. Each statistic is set to the first entry with a matching corpId, or null, both at
 * construction and in updateStatistic.
 */
package com.talmedor.anetu.common.data

import com.garrolia.xintent.data.ExpandableData

class GroupCorporate(corporates: List<Corporate>, statistics: List<CorpOnlineVehicleStatistic>) : ExpandableData<Corporate, TagVehicle> {
    private val children = mutableMapOf<Long, List<TagVehicle>>()
    private val datas: List<Corporate> = corporates

    init {
        corporates.forEach { c ->
            c.statistic = statistics.firstOrNull { it.corpId == c.id }
        }
    }

    fun updateStatistic(statistics: List<CorpOnlineVehicleStatistic>) {
        datas.forEach {
            it.statistic = statistics.firstOrNull { s -> s.corpId == it.id }
        }
    }

    override fun getGroup(groupIndex: Int) = datas[groupIndex]
    override fun getGroupCount() = datas.size
    override fun getChildCount(groupIndex: Int) = this.children[getGroup(groupIndex).id]?.size ?: 0
    /**
     * Throws if setChildren was never called for that corporate, while getChildCount then reports
     * 0. getVehicles also throws then, and drops null vehicles.
     */
    override fun getChild(groupIndex: Int, childIndex: Int): TagVehicle = this.children[getGroup(groupIndex).id]!![childIndex]

    fun setChildren(corporate: Corporate, children: List<TagVehicle>) {
        this.children[corporate.id] = children
    }

    fun getVehicles(groupIndex: Int) = this.children[getGroup(groupIndex).id]!!.mapNotNull { it.vehicle }
}
