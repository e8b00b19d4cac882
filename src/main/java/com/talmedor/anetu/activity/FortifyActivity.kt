/*
 * Shows one vehicle's fortify area (a circle of a chosen radius around a point) on an AMap map,
 * and lets the user create, resize or delete it. `start` fills `DataBuffer` with the vehicle
 * position and the Ydsf record before launching, and `onCreate` depends on that cache. Server
 * replies, the first fetch and event-bus position messages all pass through `onGetYdsf`. That
 * method writes the result to `DataBuffer.ydsfs` and the `ydsf` field, pushes an add, update or
 * delete to MQTT, and redraws the radius text, marker, line and circle.
 */
package com.talmedor.anetu.activity

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Toast
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.garrolia.retrofitrxutil.ThrowableBZ
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.data.DefaultInputSetting
import com.talmedor.anetu.R
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.common.data.BasicData
import com.talmedor.anetu.common.data.VehicleLastPositionMessage
import com.talmedor.anetu.common.data.Ydsf
import com.talmedor.anetu.common.data.getStatus
import com.talmedor.anetu.common.interfaces.IVehicle
import com.talmedor.anetu.common.interfaces.IVehicleId
import com.talmedor.anetu.common.mqtt.YdsfData
import com.talmedor.anetu.common.mqtt.YdsfModel
import com.talmedor.anetu.common.util.AMapUtil
import com.talmedor.anetu.common.util.icon
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.share.showMapInfo
import io.reactivex.rxjava3.core.Observable
import kotlinx.android.synthetic.main.activity_fortify.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * FortifyActivity
 * 设防
 */
class FortifyActivity : BaseActivity() {
    companion object {
        /**
         * The two fetches run one after another, and the activity opens only once both callbacks
         * have called `next`. The `vid` extra is read back in `onCreate`.
         */
        fun start(context: Context, vid: Long) {
            Waterfall.flow { waterfall ->
                DataBuffer.fetchVehiclePosition(context, vid) { waterfall.next() }
            }.flow { waterfall ->
                DataBuffer.fetchYdsf(context, vid) { waterfall.next() }
            }.flow {
                XIntent.startActivity(context, FortifyActivity::class.java, vid)
            }
        }
    }

    private lateinit var map: AMap
    private lateinit var fortifyUtil: FortifyUtil
    private lateinit var data: IVehicle
    private var ydsf: Ydsf? = null
    private var marker: Marker? = null
    private val DEFAULT_ZOOM_LEVEL = 17
    /**
     * -1 means no preset item is checked. The custom-input path also resets it to -1.
     */
    private var radiusIndex = -1
    /**
     * Loaded from `R.array.radius` the first time the dialog opens.
     */
    private var radiuses: Array<String>? = null
    /**
     * One instance is reused for every MQTT push. The user id is set once in `initData`.
     */
    private val ydsfdata = YdsfData()

    /**
     * Reads and writes the shared cache keyed by vehicle id, not the activity's `ydsf` field.
     */
    var IVehicleId.ydsf: Ydsf?
        get() = DataBuffer.ydsfs[vehicleId]
        set(value) {
            DataBuffer.ydsfs[vehicleId] = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fortify)
        // Both `!!` throw when the activity is opened without a cached position for the id. The id
        // falls back to 0 when the extra is missing.
        data =
            DataBuffer.getVehiclePosition(XIntent.readSerializableExtra(this, Long::class.javaObjectType, 0L)!!)!!
        ydsf = (data as IVehicleId).ydsf
        mapView.onCreate(savedInstanceState)// 创建地图
        map = mapView.map
        map.uiSettings.isZoomControlsEnabled = false
        // The getters read the fields each time they are called. Later reassignments of `ydsf` and
        // `data` therefore reach `updatePolyline` and `updateCircle` without building a new
        // helper.
        fortifyUtil = object : FortifyUtil(map) {
            override val fortifyData: Ydsf?
                get() = ydsf
            override val carLocation: LatLng
                get() = data.realData!!.latLngC
        }
        initView()
        initData()
        EventBus.getDefault().register(this)
        showMapInfo(map.mapContentApprovalNumber)
    }

    override fun onTitleIconRightClick(v: View) {
        if (ydsf != null)
            // After a successful delete, `null` goes to `onGetYdsf`, which selects the delete
            // state.
            api.deleteYdsfById(user.userId, data.vehicleId)
                .subscribeX(context) { onGetYdsf(null) }
    }

    @Subscribe
    fun showVehicleLastPos(message: VehicleLastPositionMessage) {
        // The buffer is always updated. The screen switches to the new position and redraws only
        // when the message carries `realData`.
        DataBuffer.updateVehiclePosData(context, message.lastPos.data)
        if (message.lastPos.data.realData != null) {
            data = message.lastPos
            onGetYdsf((data as IVehicleId).ydsf)
        }
    }

    private fun initData() {
        ydsfdata.setUserid(user.userId)
        // The user id must already be set on `ydsfdata` before this callback's `onGetYdsf` pushes
        // it to MQTT.
        DataBuffer.fetchYdsf(context, data.vehicleId) { onGetYdsf((data as IVehicleId).ydsf) }
    }

    private fun initView() {
        plateNumber.text = data.basicData?.markerTitle ?: ""
        AMapUtil.moveCameraAfterRectification(map, data.realData, DEFAULT_ZOOM_LEVEL)
        textViewRadius.setOnClickListener { selectRadius() }
    }

    /**
     * For example, plate null, vin "X" and owner null give "X/-".
     */
    private val BasicData.markerTitle: String
        get() = (plateNumber ?: vin ?: "-") + "/" + (ownerName ?: "-")

    private fun selectRadius() {
        val builder = AlertDialog.Builder(context)
        if (radiuses == null)
            radiuses = resources.getStringArray(R.array.radius)
        builder.setSingleChoiceItems(
            radiuses, radiusIndex
        ) { dlg, i ->
            val s = (dlg as AlertDialog).listView.adapter.getItem(i) as String
            // The custom item opens a numeric input dialog. Any other item is parsed from the
            // digits before "m", so "500m" gives 500.
            if ("自定义" == s) {
                dlg.dismiss()
                setCustomRadius()
            } else {
                radiusIndex = radiuses!!.indexOf(s)
                setYdsf(s.substringBefore("m").toInt())
                dlg.dismiss()
            }
        }
        val dlg = builder.create()
        dlg.show()
    }

    private fun setCustomRadius() {
        val setting = DefaultInputSetting.Builder()
            .hint("请输入设防半径（m）")
            .inputType(InputType.TYPE_CLASS_NUMBER)
            .build()
        helper.showDefaultInputDialog(context, setting) {
            // The regex rejects empty input and signs, and `toIntOrNull` rejects digit strings
            // beyond Int range, such as "99999999999".
            if (it.matches("\\d+".toRegex()) && it.toIntOrNull() != null) {
                radiusIndex = -1
                setYdsf(it.toInt())
            } else Toast.makeText(context, "请输入正确的半径", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setYdsf(radius: Int) {
        // An existing record gets the new radius and is sent as an update.
        if (ydsf != null) {
            ydsf!!.radius = radius.toString()
            api.updateYdsf(ydsf!!)
                .subscribeX(context) { onGetYdsf(ydsf) }
        } else
            api.addYdsf(
                Ydsf().also {
                    it.radius = radius.toString()
                    it.vehicleId = data.vehicleId
                    it.latLng = data.realData!!.latLngC
                    it.createBy = user!!.userId
                })
                .flatMap {
                    if (it.isSuccess)
                        api.getYdsfById(user.userId, data.vehicleId)
                    else Observable.error(ThrowableBZ(it))
                }
                .subscribeX(context) { onGetYdsf(it.data) }
    }

    /**
     * 保存设防信息并同步到MQTT
     */
    private fun onGetYdsf(ydsf: Ydsf?) {
        DataBuffer.ydsfs[data.vehicleId] = ydsf
        val state = when {
            ydsf == null -> YdsfModel.delete
            this.ydsf == null -> YdsfModel.add
            else -> YdsfModel.update
        }
        this.ydsf = ydsf
        // On delete, `ydsfdata` keeps the previous point and radius, and only the vehicle id is
        // refreshed.
        ydsf?.also { data ->
            ydsfdata.setLnglat(data.latLng)
            ydsfdata.setRadius(data.radius)
        }
        ydsfdata.setVehicleid(data.vehicleId)
        App.mqttUtil.subscribeYdsf(state, ydsfdata)
        showYdsf()
    }

    /**
     * 显示当前设防信息在[map]上
     */
    private fun showYdsf() {
        showRadiuText()// 设置设防半径显示
        showMarker()
        fortifyUtil.updatePolyline()// 显示连接线
        fortifyUtil.updateCircle()// 显示设防范围圈
    }

    /**
     * 显示设防半径
     */
    private fun showRadiuText() {
        // A radius of "300" shows "设防半径：300m".
        textViewRadius.text = ydsf?.radius?.let { "设防半径：${it}m" } ?: "设防半径："
    }

    private fun showMarker() {
        // The marker is created once and only moved afterwards, so its icon reflects the status at
        // creation. Without `realData`, nothing is drawn.
        data.realData?.also { realData ->
            if (marker != null)
                marker!!.position = realData.latLngC
            else
                marker = map.addMarker(
                    MarkerOptions()
                        .position(realData.latLngC)
                        .icon(data.realData.getStatus().icon)
                        .anchor(.5f, .5f)
                )
        }
    }

    override fun onResume() {
        super.onResume()
        if (data.basicData != null)
            // `onPause` unsubscribes whether or not this subscription was made.
            App.mqttUtil.subscribeVehicle(data.vehicleId)
    }

    override fun onPause() {
        super.onPause()
        App.mqttUtil.unsubscribeVehicle(data.vehicleId)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        EventBus.getDefault().unregister(this)
        // With no fortify record, a `Ydsf` built from only the vehicle id is posted instead.
        EventBus.getDefault()
            .post(ydsf ?: Ydsf(data.vehicleId))
    }
}
