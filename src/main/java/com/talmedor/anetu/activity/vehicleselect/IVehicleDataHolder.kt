/*
 * Declares what a vehicle row needs from its host: the expanded and selected vehicle id sets, plus
 * listeners for expanding, following and selecting.
 */
package com.talmedor.anetu.activity.vehicleselect

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton

interface IVehicleDataHolder {

    val expandVehicleIds: MutableSet<Long>

    val selectedVids: Set<Long>

    val toggleVehicleExpandabilityClickListener: View.OnClickListener

    fun initFollowStatus(followStatus: CheckBox)

    val vehicleSelectListener: CompoundButton.OnCheckedChangeListener
}
