/*
 * Shows the vehicles whose ids are in DataBuffer.selectedVehicleIds, narrowed by an
 * all/online/offline choice from a pop-up menu in the title bar. Picking an entry sets showType
 * and reruns searchData, which filters the ids against DataBuffer.vehiclePosDatas, queries the
 * matching vehicles with the current searchKey and passes them to showVehicles.
 */
package com.talmedor.anetu.activity

import android.os.Bundle
import android.view.View
import com.garrolia.xintent.XCommon
import com.garrolia.xintent.adapter.IPopMenuAdapter
import com.garrolia.xintent.data.PopMenuSetting
import com.talmedor.anetu.R
import com.talmedor.anetu.adapter.GroupVehicleAdapter
import com.talmedor.anetu.adapter.IGroupVehicleAdapter
import com.talmedor.anetu.adapter.VehicleHolder
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.data.DataBuffer

/**
 * 已选车辆列表
 */
class GroupSelectedVehicleActivity : BaseVehicleActivity<Vehicle, VehicleHolder>() {

    /**
     * Starts as ALL, so the first load from initData shows every selected id; only the pop-up menu
     * changes it.
     */
    private var showType = ShowType.ALL

    private val showTypePopAdapter = object : IPopMenuAdapter<ShowType>(ShowType.values().toList()) {
        override fun getItemText(position: Int): String {
            return getItemData(position).text
        }

        override fun onItemSelected(itemData: ShowType, position: Int) {
            // The list reloads at once, but the title text set in onCreate is not updated here.
            showType = itemData
            searchData()
        }
    }

    enum class ShowType(val text: String) {
        ALL("全部"), ONLINE("在线"), OFFLINE("离线")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_selected_vehicle)

        XCommon.setText(this, R.id.titleIconRight, showType.text)
    }

    override fun initData() {
        super.initData()
        searchData()
    }

    override fun searchData() {
        val datas = queryVehicle()
        showVehicles(datas)
    }

    override fun createGroupVehicleAdapter(datas: List<Vehicle>): IGroupVehicleAdapter<Vehicle, VehicleHolder>? = GroupVehicleAdapter(this, datas)

    private fun queryVehicle(): List<Vehicle> {
        val vehicleIds = when (showType) {
            ShowType.ALL -> DataBuffer.selectedVehicleIds.toList()
            // An id counts as online only if some position entry has that id and its realData
            // reports online.
            ShowType.ONLINE -> DataBuffer.selectedVehicleIds.filter {
                DataBuffer.vehiclePosDatas.any { pos -> pos.realData?.isOnline() == true && pos.vehicleId == it }
            }
            // An id with no position entry or a null realData matches neither filter, so it
            // appears only under ALL.
            ShowType.OFFLINE -> DataBuffer.selectedVehicleIds.filter {
                DataBuffer.vehiclePosDatas.any { pos -> pos.realData?.isOnline() == false && pos.vehicleId == it }
            }
        }
        return db.queryVehicle(vehicleIds, searchKey)
    }

    override fun onTitleIconRightClick(v: View) {
        val topY = resources.getDimensionPixelOffset(R.dimen.xintent_pop_drop_down_margin)
        val marginRight = resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin)
        val setting = PopMenuSetting.Builder().padding(0, topY, marginRight, 0).build()

        helper.createPopMenu(v, showTypePopAdapter, true, setting)
    }
}
