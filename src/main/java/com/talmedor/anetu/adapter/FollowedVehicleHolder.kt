/*
 * Binds one followed-vehicle row. The shared vehicle fields are filled by a VehicleHolder from the
 * vehicle looked up by id in App.db. The follow-specific fields are the status view's tag and a
 * formatted group and remark line.
 */
package com.talmedor.anetu.adapter

import android.view.View
import android.widget.TextView
import com.garrolia.adapterx.IViewHolder
import com.garrolia.xintent.XCommon
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.BaseVehicleActivity
import com.talmedor.anetu.base.App
import com.talmedor.anetu.common.data.FollowInfo

class FollowedVehicleHolder(
    activity: BaseVehicleActivity<FollowInfo, *>,
    convertView: View
) : IViewHolder<FollowInfo>(convertView) {
    /** The row is the followed vehicle's row: the vehicle from the local database. */
    private val vehicleHolder = VehicleHolder(convertView, activity, false)
    private val followStaus: View = convertView.findViewById(R.id.followStatus)
    var textViewGroupInfo: TextView = convertView.findViewById(R.id.textViewGroupInfo)
    /**
     * Reused argument buffer for the format call. Index 0 holds the group name and index 1 the
     * remark, with a null remark shown as empty.
     */
    var groupNameRemark = arrayOfNulls<Any>(2)
    override fun update(followInfo: FollowInfo, position: Int) {
        vehicleHolder.update(App.db.queryVehicleById(followInfo.vehicleId), position)
        // Each rebind replaces the tag with the row's current entry.
        followStaus.tag = followInfo
        groupNameRemark[0] = followInfo.groupName
        groupNameRemark[1] = followInfo.remark ?: ""
        XCommon.setTextWithFormat(textViewGroupInfo, *groupNameRemark)
    }
}
