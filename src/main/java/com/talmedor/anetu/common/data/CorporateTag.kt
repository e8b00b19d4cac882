/*
 * Pairs a corporate with its online statistic, its tag nodes and the selected tag, whose parent is
 * the previous level.
 */
package com.talmedor.anetu.common.data

import com.garrolia.xintent.data.Node

class CorporateTag(
        var corporate: Corporate,
        var statistic: CorpOnlineVehicleStatistic?,
) {
    val id = corporate.id
    /** 用户选中的标签 */
    var tag: Node<Tag>? = null
    val tags: MutableList<Node<Tag>> = mutableListOf()

    fun loadTagTree(tags: List<Node<Tag>>) {
        this.tags.addAll(tags)
    }

    /** 是否存在上一级标签 */
    fun hasPreLevel() = tag != null

    /** 获取上一级标签 */
    fun getPreLevelTag(): Node<Tag>? = tag?.parent

    /**
     * A path "A|B" becomes the name followed directly by "A>B"; with no tag only the name is
     * shown.
     */
    fun showText(): String {
        val t = tag?.let { it.value.tagNamePath.replace('|', '>') }
        return if (t == null) corporate.name else corporate.name + t
    }

    /** 获取在线车量显示 */
    fun getShowStatistic() = statistic?.let { "${it.vehicleOnlineTotal}/${it.vehicleTotal}" } ?: ""
}
