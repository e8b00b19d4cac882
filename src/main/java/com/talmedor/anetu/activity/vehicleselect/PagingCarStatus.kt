/*
 * Status filter for paged vehicle queries, with a mapping to the matching tab.
 */
package com.talmedor.anetu.activity.vehicleselect

enum class PagingCarStatus {
    ALL, ONLINE, OFFLINE;

    override fun toString(): String {
        // The string form is the ordinal: ALL "0", ONLINE "1", OFFLINE "2", so reordering the
        // constants changes it.
        return ordinal.toString()
    }

    fun toCarTab(): CarTab{
        return when(this){
            ALL -> CarTab.ALL
            ONLINE -> CarTab.ONLINE
            OFFLINE -> CarTab.OFFLINE
        }
    }
}
