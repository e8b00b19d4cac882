/*
 * Shows the user's followed vehicles and lets them filter the list by follow group from a pop menu
 * on the title bar. The companion start() runs three Waterfall steps in order: it makes sure
 * DataBuffer.followInfos is loaded, fetches the user's follow groups, then opens this screen with
 * that group list as an extra. onCreate reads the list back, puts an "all" group with id -1 in
 * front, and builds the menu from it. Picking a group or removing a follow both call searchData.
 * searchData filters DataBuffer.followInfos by the chosen group and passes the result to
 * showVehicles.
 */
package com.talmedor.anetu.activity

import android.content.Context
import android.os.Bundle
import android.view.View

import com.garrolia.retrofitrxutil.ObserverX
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.XCommon
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.adapter.IPopMenuAdapter
import com.garrolia.xintent.data.PopMenuSetting
import com.talmedor.anetu.R
import com.talmedor.anetu.adapter.FollowedVehicleHolder
import com.talmedor.anetu.adapter.GroupFollowedVehicleAdapter
import com.talmedor.anetu.adapter.IGroupVehicleAdapter
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.base.getUser
import com.talmedor.anetu.common.data.FollowGroup
import com.talmedor.anetu.common.data.FollowInfo
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.ResponseStatus
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.data.FollowCarRequest
import com.talmedor.anetu.net.API

import java.io.Serializable

/**
 * 车辆关注分组列表
 */
class GroupFollowedVehicleActivity : BaseVehicleActivity<FollowInfo, FollowedVehicleHolder>() {
    private lateinit var followGroups: MutableList<FollowGroup>
    private lateinit var showTypePopAdapter: IPopMenuAdapter<FollowGroup>
    /**
     * queryVehicle checks for id -1 and then returns every follow without filtering, so this entry
     * works as "no filter" and is also the starting selection.
     */
    private val groupAll = FollowGroup().apply { name = "全部";id = -1 }
    private var showType = groupAll

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_followed_vehicle)

        // If the extra is missing, an empty list is used, so the menu still holds the "all" entry
        // inserted at index 0.
        followGroups = XIntent.readSerializableExtraList(this, FollowGroup::class.java) ?: mutableListOf()
        followGroups.add(0, groupAll)

        initShowTypePopAdapter(followGroups)
        XCommon.setText(this, R.id.titleIconRight, showType.name)

        // The callback only notifies the adapter it already has; it does not run searchData again.
        DataBuffer.queryFollowVehicles(context) {
            groupVehicleAdapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {
        super.initData()
        searchData()
    }

    override fun searchData() {
        showVehicles(queryVehicle())
    }

    /**
     * Example: if the chosen group has id 3, only follows with groupId 3 are returned; if the id
     * is -1, the whole buffered list is returned.
     */
    private fun queryVehicle(): List<FollowInfo> {
        return if (showType.id == -1) DataBuffer.followInfos
        else DataBuffer.followInfos.filter { it.groupId == showType.id }
    }

    override fun createGroupVehicleAdapter(datas: List<FollowInfo>): IGroupVehicleAdapter<FollowInfo, FollowedVehicleHolder>? {
        return GroupFollowedVehicleAdapter(this, datas)
    }

    override fun onSelectChanged() {
        // RecyclerView throws if it is notified while computing a layout, so the refresh is
        // skipped in that case.
        if (recyclerView.isComputingLayout) return
        groupVehicleAdapter?.notifyDataSetChanged()
    }

    override fun onTitleIconRightClick(v: View) {
        val vPadding = resources.getDimensionPixelOffset(R.dimen.xintent_pop_drop_down_margin)
        val hPadding = resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin)

        val setting = PopMenuSetting.Builder().padding(0, vPadding, hPadding, 0).build()
        helper.createPopMenu(v, showTypePopAdapter, true, setting)
    }

    private fun initShowTypePopAdapter(datas: List<FollowGroup>) {
        showTypePopAdapter = object : IPopMenuAdapter<FollowGroup>(datas) {
            override fun getItemText(position: Int): String {
                return getItemData(position).name
            }

            // Storing the selection before searchData is needed because queryVehicle reads
            // showType.
            override fun onItemSelected(itemData: FollowGroup, position: Int) {
                showType = itemData
                searchData()
            }
        }
    }

    override fun handleFollowVehicle(v: View) {
        // The holder must have set a FollowInfo as the view's tag; any other tag makes this cast
        // throw.
        val info = v.tag as FollowInfo
        val confirmText = "${info.plateNumber}/${info.ownerName}\n确定取消关注【${info.groupName}】吗？"
        App.helper.showDefaultConfirmDialog(context, confirmText, "取消关注", "返回") {
            if (it) {
                // The condition names the vehicle, the group and the current user, so only the
                // follow in this one group is removed.
                val removeFollowCondition = FollowCarRequest.getRemoveFollowCondition(info.vehicleId, info.groupId, getUser(context).userId)
                API.api.removeFollow(removeFollowCondition).subscribe(object : ObserverX<ResponseStatus>(context) {
                    // The local buffer is only changed after the server answers. The list is then
                    // filtered again from the buffer without fetching it anew.
                    override fun onResponse(response: ResponseStatus) {
                        helper.showActionDone(context)
                        DataBuffer.removeFollow(info)
                        searchData()
                    }

                })
            }
        }

    }


    companion object {
        fun start(context: Context) {
            val userId = getUser(context).userId

            //所有关注的车辆
            //关注车辆的分组
            Waterfall().flow {
                // The follow list is queried only while the buffer is empty; otherwise this step
                // moves straight to the next one.
                if (DataBuffer.followInfos.isEmpty())
                    DataBuffer.queryFollowVehicles(context) { it.next() }
                else {
                    it.next()
                }
            }.flow {
                BaseActivity.api.fetchFollowGroups(userId).subscribe(object : ObserverX<Response<List<FollowGroup>>>(context, true, false) {
                    override fun onResponse(response: Response<List<FollowGroup>>) {
                        // The group list passed here becomes preResult for the final step.
                        it.next(response.data)
                    }
                })
            }.flow {
                App.helper.dismissProgressDialog(context)
                // preResult is sent as a Serializable extra, which onCreate reads back as the
                // FollowGroup list.
                XIntent.startActivity(context, GroupFollowedVehicleActivity::class.java, it.preResult as Serializable?)
            }

        }
    }
}
