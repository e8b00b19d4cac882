/*
 * Adapts a FollowInfo list by inflating the group followed-vehicle item layout for each new holder
 * and passing it, with the activity, to FollowedVehicleHolder.
 */
package com.talmedor.anetu.adapter

import android.view.View
import android.view.ViewGroup
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.BaseVehicleActivity
import com.talmedor.anetu.common.data.FollowInfo

class GroupFollowedVehicleAdapter : IGroupVehicleAdapter<FollowInfo, FollowedVehicleHolder> {
    constructor(activity: BaseVehicleActivity<FollowInfo, FollowedVehicleHolder>, datas: List<FollowInfo>) : super(
        activity,
        datas
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowedVehicleHolder {
        // attachToRoot is false, so the row is not added to the parent here.
        val v: View = layoutInflater.inflate(R.layout.groups_followed_vehicle_item_layout, parent, false)
        return FollowedVehicleHolder(activity, v)
    }
}
