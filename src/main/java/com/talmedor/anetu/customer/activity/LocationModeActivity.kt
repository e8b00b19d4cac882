/*
 * Lets the user pick a device's location work mode, with an upload interval for the fixed mode,
 * and sends it as a command. A row counts as selected while it is disabled, and the click
 * handlers, the initial state and the commit button all rely on this.
 */
package com.talmedor.anetu.customer.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.formatText
import com.garrolia.xintent.readExtra
import com.garrolia.xintent.toast
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.data.LocationWorkMode
import com.talmedor.anetu.customer.data.ProdCMD
import com.talmedor.anetu.customer.data.ProdLocationMode
import com.talmedor.anetu.customer.moduleApi
import kotlinx.android.synthetic.main.activity_location_mode.*
import org.greenrobot.eventbus.EventBus

class LocationModeActivity : BaseActivity() {

    companion object {
        fun start(context: Context, prodNum: String, mode: LocationWorkMode?) {
            // A null or FIXED mode is resolved through getPosType first, whose data is parsed into
            // the mode and also passed on as the fixed interval.
            if (mode == null || mode == LocationWorkMode.FIXED) {
                moduleApi.getPosType(prodNum).subscribeX(context) {
                    val mode = LocationWorkMode.parse(it.data)
                    start(context, prodNum, mode, it.data)
                }
            } else {
                start(context, prodNum, mode)
            }
        }

        private fun start(context: Context, prodNum: String, mode: LocationWorkMode, fixedTime: Int = 0) {
            XIntent.startActivity(context, LocationModeActivity::class, mode, prodNum, fixedTime)
        }

    }

    private lateinit var mode: LocationWorkMode
    lateinit var prodNum: String
    var fixedTime = 0 // 固定上传间隔（分钟）

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_mode)

        mode = readExtra()!!
        fixedTime = readExtra()!!
        prodNum = readExtra()!!

        // Interval choices in minutes, and the labels share their indices, so 60 becomes "1小时" and
        // 30 becomes "30分钟".
        val timeList = listOf(10, 30, 60) // 定位间隔(分钟)
        val intervalList = timeList.map {
            if (it >= 60) "${it / 60}小时" else "${it}分钟"
        }
        // The order must match the LocationWorkMode ordinals, because both the initial selection
        // and commit index this list by ordinal.
        val items = listOf(smartModeItem, fixTimeModeItem, deepSleepModeItem)
        // 选择：选中项禁用，其余项启用
        val selectView = View.OnClickListener { v ->
            fun selectItem(view: View) {
                items.forEach { it.setDeepEnabled(it != view) }
            }
            if (v == fixTimeModeLayout) {
                // The fixed row is marked selected only after a duration is chosen, so cancelling
                // the dialog keeps the previous choice.
                showSelectDialog(helper, "选择时长", intervalList) {
                    fixedTime = timeList[it.postion]
                    tvFixTimeModeItem.formatText(intervalList[it.postion])
                    selectItem(fixTimeModeItem)
                }
            } else {
                selectItem(v)
            }
        }

        items.forEach { it.setOnClickListener(selectView) }

        // With the item's own clicks turned off, taps reach fixTimeModeLayout, which opens the
        // duration dialog before selecting.
        fixTimeModeItem.isClickable = false
        fixTimeModeLayout.setOnClickListener(selectView)

        // A mode whose ordinal has no row starts with nothing selected.
        if (mode.ordinal < items.size) {
            items[mode.ordinal].setDeepEnabled(false)
        }

        if (mode == LocationWorkMode.FIXED) {
            tvFixTimeModeItem.formatText(intervalList[timeList.indexOf(fixedTime)])
        }

        buttonCommit.setOnClickListener {
            // The disabled row is the selection, and -1 means nothing was chosen yet.
            val index = items.indexOfFirst {
                !it.isEnabled
            }
            if (index == -1) {
                toast("请选择定位模式")
                return@setOnClickListener
            }

            val mode = LocationWorkMode.values()[index]
            // Modes without their own time use the chosen interval times 60, so 30 gives 1800.
            val time = mode.time ?: fixedTime * 60
            moduleApi.sendCommand(prodNum, user.id, ProdCMD.setMode(time)).subscribeX(context) {
                helper.showActionDone(context)
                // Posted sticky so a subscriber registering later still receives the new mode.
                EventBus.getDefault().postSticky(ProdLocationMode(prodNum, mode))
            }
        }
    }

    /**
     * Children get the same enabled state so the whole row shows as selected.
     */
    private fun View.setDeepEnabled(enabled: Boolean) {
        isEnabled = enabled
        if (this is ViewGroup) {
            for (i in 0 until childCount) {
                getChildAt(i).isEnabled = enabled
            }
        }
    }

}
