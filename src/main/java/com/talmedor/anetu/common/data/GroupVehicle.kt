/*
 * Presents vehicles as expandable groups, each with at most one child: its last position from
 * status, matched by vehicleId. Checked ids live in the caller's list, which setChecked edits in
 * place without adding duplicates; follows is only read.
 */
package com.talmedor.anetu.common.data

import com.garrolia.xintent.data.ExpandableData

class GroupVehicle<V : IVehicle4Group>(vehicles: List<V>, private val checked: MutableList<Long>, private val follows: List<Long>, private val status: List<VehicleLastPosData>) : ExpandableData<V, VehicleLastPosData> {
    private val vehicles: List<V> = vehicles

    fun isChecked(v: V) = checked.contains(v.vehicleId)
    fun setChecked(v: V, checked: Boolean) {
        val id = v.vehicleId
        if (checked) {
            if (!this.checked.contains(id)) this.checked.add(id)
        } else this.checked.remove(id)
    }

    fun hasCheckedItem() = checked.isNotEmpty()

    fun isFollowed(vehicle: V) = follows.contains(vehicle.vehicleId)

    override fun getGroup(groupIndex: Int) = vehicles[groupIndex]
    override fun getGroupCount() = vehicles.size
    /**
     * getChild ignores childIndex, so index 0 stands for the single possible child.
     */
    override fun getChildCount(groupIndex: Int) = if (getChild(groupIndex, 0) != null) 1 else 0
    override fun getChild(groupIndex: Int, childIndex: Int): VehicleLastPosData? {
        val vehicleId = getGroup(groupIndex).vehicleId
        return status.firstOrNull { it.vehicleId == vehicleId }
    }
}
