package com.talmedor.anetu.adapter

import android.view.View
import android.widget.TextView
import com.garrolia.xintent.XCommon
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.BaseVehicleActivity
import com.talmedor.anetu.common.data.FollowInfo

class FollowedVehicleHolder(
    activity: BaseVehicleActivity<FollowInfo, *>,
    convertView: View
) : VehicleHolder<FollowInfo>(
    activity, convertView
) {
    var textViewGroupInfo: TextView = convertView.findViewById(R.id.textViewGroupInfo)
    /**
     * Reused on every bind: slot 0 holds the group name and slot 1 the remark, passed as format
     * arguments.
     */
    var groupNameRemark = arrayOfNulls<Any>(2)
    override fun update(followInfo: FollowInfo) {
        super.update(followInfo)
        followStaus.tag = followInfo
        groupNameRemark[0] = followInfo.groupName
        // A null remark is passed as an empty string.
        groupNameRemark[1] = followInfo.remark ?: ""
        XCommon.setTextWithFormat(textViewGroupInfo, groupNameRemark)
    }
}
