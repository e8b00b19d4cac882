/*
 * Shows one device's details and lets the user delete or edit it. The companion's start picks the
 * route: car recorders open with only the DeviceItem, while other devices first load the battery
 * level and then the vehicle details, passing both as extras. onCreate reads those extras,
 * collects the fixed label/value rows with initView, wires the delete and edit buttons, then calls
 * initInfo. initInfo fills either the full vehicle view or only the nickname row, and the vehicle
 * fields go into a RecyclerView bound by Holder.
 */
package com.talmedor.anetu.customer.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.adapterx.AdapterX
import com.garrolia.adapterx.IViewHolder
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.children
import com.garrolia.xintent.forUntil
import com.garrolia.xintent.getExpiredDes
import com.garrolia.xintent.layoutManagerOfLinearV
import com.garrolia.xintent.readExtra
import com.garrolia.xintent.show
import com.garrolia.xintent.toast
import com.talmedor.anetu.common.data.customer.DeviceItem
import com.talmedor.anetu.common.showExpiredLongTimeTip
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.data.DeviceVehicleInfo
import com.talmedor.anetu.customer.moduleApi
import com.talmedor.anetu.share.dueServiceshowDetail
import com.talmedor.anetu.share.getUser
import ezy.ui.view.RoundButton
import kotlin.reflect.KClass
import kotlinx.android.synthetic.main.activity_device_detail.*
import kotlinx.android.synthetic.main.item_device_detail.*
import org.greenrobot.eventbus.EventBus

class DeviceDetailActivity : BaseActivity() {
    lateinit var device: DeviceItem
    /**
     * Stays null when the screen was started for a car recorder, because start passes only the
     * DeviceItem on that route.
     */
    var data: DeviceVehicleInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_detail)
        // The DeviceItem extra is required; the !! throws if it is absent.
        device = XIntent.with(this)?.readExtra<DeviceItem>()!!
        data = XIntent.with(this)?.readExtra()
        initView()
        findViewById<RoundButton>(R.id.btDelete).setOnClickListener {
            helper.showDefaultConfirmDialog(context, "确定删除设备吗？", "删除设备") { confirmed ->
                if (confirmed) {
                    val data = device
                    // Car recorders are deleted by productId converted to Int, every other device
                    // by prodNum. On success a RefreshDevice event goes to the default EventBus
                    // before the screen closes.
                    val task = if (device.isCarRecorder())
                        moduleApi.deleteCarRecorder(
                            device.productId!!.toInt()
                        )
                    else moduleApi.deleteDevice(data.prodNum)
                    task.subscribeX(context) {
                        toast("设备已删除")
                        EventBus.getDefault().post(RefreshDevice())
                        finish()
                    }
                }
            }
        }
        findViewById<TextView>(R.id.btEdit).setOnClickListener {
            // data may be null here and is passed to AddDeviceActivity as it is, next to the
            // device.
            XIntent.startActivity(context, AddDeviceActivity::class as KClass<Activity>, data, device)
        }
        // Must run after initView, because every setText call takes the next row from items.
        initInfo()
    }

    private fun initInfo() {
        if (device.isCarRecorder()) {
            // For car recorders only the first two children of topInfo get show(true); every later
            // index gets false.
            findViewById<LinearLayout>(R.id.topInfo).childCount.forUntil {
                findViewById<LinearLayout>(R.id.topInfo).getChildAt(it).show(it < 2)
            }
        }
        data?.run {
            initInfo(this)

        } ?: {
            setText("自定义昵称", device.nickname)
        }()
    }

    private fun initInfo(data: DeviceVehicleInfo) {
        infoLayout.show()
        setText("自定义昵称", data.vehicleinfo.tbc3)
        tvProdNumber.setText(data.productnum)
        val date = data.vehicleinfo.createdate
        // Keeps the first ten characters of createdate, so a shorter string throws here.
        setText("添加日期", date.substring(0, 10))
        tvPower.setText(
            if (data.tempPower < 20) {
                ivLowpower.show()
                "剩余${data.tempPower}%，请及时充电"
            } else "剩余${data.tempPower}%"
        )
        findViewById<RoundButton>(R.id.deviceType).setText(device.deviceType)
        findViewById<TextView>(R.id.tvModelName).setText(data.vehicleinfo.model)
        findViewById<RelativeLayout>(R.id.dueServiceLayout).show(!device.hideTag())
        // expiredTime is in minutes and getExpiredDes shows days: a day begun counts as one.
        findViewById<TextView>(R.id.tvDueServiceDate).text = device.expiredTime?.let { -Math.floorDiv(-it, 24 * 60) }.getExpiredDes()
        findViewById<RoundButton>(R.id.btBuyService).setOnClickListener {
            // Only renewable devices open the service purchase detail; the others show a tip
            // instead.
            if (device.canRenewal)
                dueServiceshowDetail(
                    device.vehicleId.toString()
                )
            else device.showExpiredLongTimeTip(context)
        }

        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManagerOfLinearV()
            // Seven fixed rows in this order, each rendered by Holder.
            AdapterX(
                this@DeviceDetailActivity, Holder::class,
                mutableListOf<ItemInfo>().apply {
                    add(ItemInfo("车架号码", data.vehicleinfo.vin))
                    add(ItemInfo("车牌号码", data.vehicleinfo.licenseplatenum))
                    add(ItemInfo("车主姓名", data.ownername))
                    add(ItemInfo("车主手机", data.ownermobile))
                    add(ItemInfo("注册日期", data.vehicleinfo.firstregisterdate))
                    add(ItemInfo("发动机号", data.vehicleinfo.enginenum))
                    add(ItemInfo("车辆颜色", data.vehicleinfo.colorname))
                }
            ).run {
                adapter = this
            }
        }
    }

    private val items = mutableListOf<View>()
    /**
     * Gathers the rows with id item_device_detail from the first two children of rootLayout, first
     * group before second, keeping layout order.
     */
    private fun initView() {
        (rootLayout.getChildAt(0) as ViewGroup)
            .children
            .filter { it.id == R.id.item_device_detail }
            .toList().run {
                items.addAll(this)
            }
        (rootLayout.getChildAt(1) as ViewGroup)
            .children
            .filter { it.id == R.id.item_device_detail }
            .toList().run {
                items.addAll(this)
            }
    }

    /**
     * Index of the next unused row in items. It only grows, so each setText call fills a different
     * row.
     */
    private var i = 0
    /**
     * Fills the row's first TextView with the label and its second with the value. The layout
     * order of the rows must match the order of the calls, and items must hold at least as many
     * rows as there are calls.
     */
    private fun setText(label: String, value: String) {
        val parent = items[i++] as ViewGroup
        parent.run {
            getChildAt(0) as TextView to
                    getChildAt(1) as TextView
        }.run {
            first.setText(label)
            second.setText(value)
        }
    }

    private class Holder(v: View) : IViewHolder<ItemInfo>(v, R.layout.item_device_detail) {
        override fun update(data: ItemInfo, position: Int) = containerView.run {
            tvLabel.setText(data.label)
            // A null value is shown as an empty string.
            tvValue.setText(data.value ?: "")
        }
    }

    private data class ItemInfo(val label: String, val value: String?)

    companion object {
        fun start(context: Context, device: DeviceItem) {
            if (device.isCarRecorder())
                XIntent.startActivity(context, DeviceDetailActivity::class as KClass<Activity>, device)
            // other devices: read the battery level first, then load the vehicle details
            else Waterfall.flow<Int> {
                moduleApi.fetchProdDetail(
                    context.getUser().id,
                    prodNum = device.prodNum
                ).subscribeX(context) {
                    next(it.data?.run { realdata?.run { power ?: 0 } ?: 0 } ?: 0)
                }
            }.flow<DeviceVehicleInfo> {
                // preResult holds the Int from step one. productId and vehicleId must both be
                // non-null here.
                val tempPower = preResult as Int
                moduleApi.getDeviceDetail(
                    prodId = device.productId!!.toInt(),
                    vid = device.vehicleId!!.toLong()
                ).subscribeX(context) {
                    // The fetched power is stored on the vehicle info, where initInfo later reads
                    // it as tempPower.
                    it.data.tempPower = tempPower

                    XIntent.startActivity(
                        context,
                        DeviceDetailActivity::class as KClass<Activity>,
                        it.data,
                        device
                    )
                }
            }
        }
    }

}
