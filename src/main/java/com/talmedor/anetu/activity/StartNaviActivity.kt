/*
 * Runs a turn-by-turn navigation screen whose destination is a vehicle's last reported position,
 * and reroutes whenever that position changes. The vehicle and the start point come from sticky
 * EventBus events or intent extras. The vehicle is subscribed over MQTT, and position messages
 * arrive through EventBus; each accepted update stops navigation and calculates a new route from
 * the latest own location. A Timer runs from onResume until onPause. It polls the followed device
 * and, if that device is offline, looks for another online device of the same vehicle. On destroy,
 * the last destination is posted as a RealNaviEnd event.
 */
package com.talmedor.anetu.activity

import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.NaviLatLng
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.gone
import com.garrolia.xintent.readExtra
import com.garrolia.xintent.show
import com.garrolia.xintent.toast
import com.garrolia.xintent.Waterfall
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.base.BaseNaviActivity
import com.talmedor.anetu.activity.base.RealNaviEnd
import com.talmedor.anetu.base.App
import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.VehicleData
import com.talmedor.anetu.common.data.VehicleLastPositionMessage
import com.talmedor.anetu.common.data.customer.CustomerDeviceNavi
import com.talmedor.anetu.common.interfaces.IVehicle
import com.talmedor.anetu.common.util.toNavi
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.showMapInfo
import com.talmedor.anetu.track.IAMapNaviViewListener
import io.reactivex.rxjava3.core.Observable
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class StartNaviActivity: BaseNaviActivity() {
    /**
     * Filled from a sticky event in onCreate. When present, initMq takes the vehicle from it
     * instead of the intent, and onInitNaviSuccess calculates a route if no path exists.
     */
    private var customerNavi: CustomerDeviceNavi? = null

    /**
     * Assigned in initMq; the debug button, the timer and fetchProdDetail read its realData and
     * prodData.
     */
    lateinit var vehicleLocation: IVehicle

    /**
     * The navigation destination. onLastPositionChanged compares against it to skip reroutes that
     * would not move it, and onDestroy posts it.
     */
    private var lastLatLng: LatLng? = null

    private var vid = 0L

    /**
     * Route origin passed to calculateRoute. It starts from a sticky event, and every non-null
     * onLocationChange overwrites it, so reroutes begin at the current own position.
     */
    private var naviStart: NaviLatLng? = null

    /**
     * Passed to every startNavi call; read from an intent extra, with 1 as the default.
     */
    private var naviType = 0

    /**
     * Last accepted update; isRepeat checks against it to drop duplicates.
     */
    private lateinit var lastRealData: RealData

    private var timer: Timer? = null

    /**
     * Set in onPause, which stops navigation, so that onResume knows to start it again.
     */
    private var naviPaused = false

    private val mqttUtil = App.mqttUtil

    /**
     * Device currently followed. An update carrying a different prodNum triggers the device-switch
     * check.
     */
    var prodNum = ""

    private lateinit var mapNaviView: AMapNaviView
    /**
     * Polling interval in milliseconds, five minutes by default. fetchRefreshFreq may replace it
     * with a server value given in seconds, so 30 becomes 30000. It is read only when
     * initCheckCarOnlineTimer schedules the timer.
     */
    private var period = 5 * 60 * 1000L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start_navi)
        // removeStickyEvent consumes the event, so the same target is not delivered again later.
        customerNavi = EventBus.getDefault().removeStickyEvent(CustomerDeviceNavi::class.java)
        mapNaviView = findViewById(R.id.navi_view)
        mapNaviView.onCreate(savedInstanceState)
        mapNaviView.setAMapNaviViewListener(naviViewListener)
        naviStart = EventBus.getDefault().removeStickyEvent(NaviLatLng::class.java)
        amapNavi.setUseInnerVoice(true, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initMq sets lastLatLng, the destination that the fallback calculateRoute below depends
        // on.
        initMq()
        fetchRefreshFreq()
        naviType = XIntent.with(this)?.readExtra<Int>() ?: 1
        // A route type extra is required here; the !! throws without it.
        routeType = XIntent.with(this)?.readExtra<RouteType>()!!
        if (AppBuildConfig.isDebug()) {
            findViewById<Button>(R.id.btRecalculateRoute).show()
            findViewById<Button>(R.id.btRecalculateRoute).setOnClickListener {
                //debug 刷新车辆位置并重新规划路线
                AMapNavi.destroy()
                vehicleLocation.realData!!.updateForDebug()
                lastLatLng = vehicleLocation.realData!!.latLng
                calculateRoute()
            }
        }
        // Tries to start on an existing path. When that fails, a route is calculated, and
        // onCalculateRouteSuccess starts navigation.
        val startNavi = amapNavi.startNavi(naviType)
        Log.i(TAG, "onCreate startNavi $startNavi")
        if (!startNavi) {
            calculateRoute()
        }
        showMapInfo(mapNaviView.map.mapContentApprovalNumber)
    }

    private val naviViewListener = object  : IAMapNaviViewListener {
        override fun onNaviCancel() {
            finish()
        }
    }

    private fun fetchRefreshFreq() {
        api.fetchGisSettings()
            .subscribeXBuilder(context)
            .progress { null }
            .response {
                // If the setting or its value is missing, period keeps its previous value.
                it.data?.firstOrNull() { it.name == "LAST_LOCATION_UPDATE_FREQ"}?.value?.toLong()?.let { freq ->
                    period = freq * 1000
                }
            }
    }

    private fun initMq() {
        // Customer navigation data takes priority over the intent's IVehicle. If neither yields a
        // vehicle, the screen closes.
        val car = if (customerNavi != null) customerNavi!!.vehicleData?.toVehicleLastPosData(false) else XIntent.with(this)?.readExtra<IVehicle>()
        if (car == null) {
            finish()
            return
        }
        vehicleLocation = car
        // Without real-time data the method stops here, so vid stays 0 and nothing is subscribed.
        lastRealData = car.realData ?: return
        lastLatLng = lastRealData.latLngC
        vid = car.vehicleId
        mqttUtil.subscribeVehicle(vid)
        if (car.realData != null) {
            prodNum = car.realData!!.prodNum
        }
    }

    @Subscribe
    fun onGetVehicleLastPos(message: VehicleLastPositionMessage) {
        val realData = message.lastPos.realData?: return
        onGetVehicleLastPos(realData)
    }

    private fun onGetVehicleLastPos(realData: RealData) {
        // Drops updates for other vehicles and updates whose isCreditable is false or null.
        if (realData.vehicleId != vid || realData.isCreditable() != true) {
            return
        }
        if (lastRealData.isRepeat(realData)) {
            return
        }
        lastRealData = realData
        // When the update comes from a different device, the current device is queried first. Only
        // if it is not online does the screen adopt the reporting device and reroute; an online
        // current device means the update is ignored.
        if (realData.prodNum != prodNum) {
            //检查设备切换
            api.fetchProdDetail(user.userId, prodNum)
                .subscribeXBuilder(context)
                .progress { null }
                .response {
                    if (it.data?.realdata?.isOnline() == true) {
                        return@response
                    } else {
                        prodNum = realData.prodNum
                        showTip("设备切换，自动更新导航")
                        onLastPositionChanged(realData.latLngC!!)
                    }
                }
        } else {
            showTip("车辆位置变更，自动更新导航")
            onLastPositionChanged(realData.latLngC!!)
        }
    }

    fun showTip(tip: String) {
        println(tip)
        findViewById<TextView>(R.id.textViewTip).text = tip
        findViewById<TextView>(R.id.textViewTip).show()
        findViewById<TextView>(R.id.textViewTip).postDelayed({
            findViewById<TextView>(R.id.textViewTip).gone()
        }, 5000)
    }

    /**
     * Equal coordinates keep the current route; only a real move stops navigation and
     * recalculates.
     */
    fun onLastPositionChanged(newPos: LatLng) {
        if (newPos == lastLatLng) {
            return
        }
        lastLatLng = newPos
        amapNavi.stopNavi()
        calculateRoute()
    }

    override fun onResume() {
        super.onResume()
        mapNaviView.onResume()
        if (naviPaused) {
            naviPaused = false
            amapNavi.startNavi(naviType)
        }
        initCheckCarOnlineTimer()
    }

    /**
     * Each tick runs two steps. The first polls the current device; if it is online, its data goes
     * through onGetVehicleLastPos and the flow ends. Otherwise the second step searches the
     * vehicle's other devices, or only warns when the vehicle has at most one device.
     */
    private fun initCheckCarOnlineTimer() {
        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                Waterfall
                    .flow { flow ->
                        api.fetchProdDetail(user.userId, prodNum)
                            .subscribeXBuilder(context)
                            .progress { null }
                            .response {
                                val realdata = it.data?.realdata
                                if (realdata?.isOnline() == true) {
                                    onGetVehicleLastPos(realdata)
                                    flow.end()
                                } else {
                                    flow.next()
                                }
                            }
                    }
                    .flow {
                        if (vehicleLocation.prodData.size <= 1) {
                            showTip("设备离线，导航地点可能无效！！！")
                            return@flow
                        }
                        //检查没有在用的设备是否在线
                        fetchProdDetail {
                            if (it != null) {
                                //检查设备切换
                                prodNum = it.proddata.prodnum
                                showTip("设备切换，自动更新导航")
                                onLastPositionChanged(it.realdata!!.latLngC!!)
                            } else {
                                showTip("设备离线，导航地点可能无效！！！")
                            }
                        }
                    }
            }


        }
        // First run after one period, then every period. onResume creates a new Timer each time,
        // and onPause cancels the previous one.
        timer!!.schedule(task, period, period)
    }

    /**
     * Requests every device of the vehicle except the followed one, combined with zip, and keeps
     * the online results. It passes a wired one if any, else the first online one, else null.
     */
    fun fetchProdDetail(callback: (VehicleData?) -> Unit) {
        vehicleLocation
            .prodData
            .filter { it.prodnum != prodNum }
            .map { api.fetchProdDetail(user.userId, it.prodnum) }
            .let { requests ->
                Observable.zip(requests) {
                    it
                }
            }
            .subscribeXBuilder(context)
            .progress { null }
            .response {
                val data = it.map {
                    // zip hands back untyped elements, so each one is cast back to a Response.
                    val vehicle = it as Response<VehicleData?>
                    vehicle.data
                }.filter { it?.realdata?.isOnline() == true }
                val detail = data.find {
                    it?.proddata?.isWired == true
                } ?: data.firstOrNull()
                callback(detail)
            }
    }

    override fun onPause() {
        super.onPause()
        naviPaused = true
        amapNavi.stopNavi()
        mapNaviView.onPause()
        timer?.cancel()
    }

    override fun onDestroy() {
        amapNavi.stopSpeak()
        super.onDestroy()
        mapNaviView.onDestroy()
        // Matches the subscribeVehicle call made in initMq.
        mqttUtil.unsubscribeVehicle(vid)
        lastLatLng?.let {
            //导航结束时发送事件
            EventBus.getDefault().post(RealNaviEnd(it))
        }
    }

    override fun onInitNaviFailure() {
        Log.i(TAG, "onInitNaviFailure")
    }

    override fun onInitNaviSuccess() {
        Log.i(TAG, "onInitNaviSuccess")
        // Recalculates after an earlier failed calculation. Without a path, it calculates only
        // when the target came from customer navigation data.
        if (calculateRouteError) {
            calculateRoute()
        } else if (amapNavi.naviPath == null) {
            if (customerNavi != null) {
                calculateRoute()
            }
        }

    }

    /**
     * Shows a toast and returns null when there is no destination; otherwise routes from naviStart
     * to the destination.
     */
    private fun calculateRoute(): Boolean? {
        val lastPoint = lastLatLng
        if (lastPoint == null) {
            toast("目的地不存在")
            return null
        }
        return calculateRoute(lastPoint.toNavi(), naviStart)
    }


    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult) {
        super.onCalculateRouteSuccess(result)
        val startNavi = amapNavi.startNavi(naviType)
        Log.i(TAG, "onCalculateRouteSuccess startNavi $startNavi")
    }

    override fun onStartNavi(type: Int) {
        Log.i(TAG, "onStartNavi")
        // If navigation started without a path, it is stopped and a route calculated;
        // onCalculateRouteSuccess then restarts it.
        if (amapNavi.naviPath == null) {
            Log.i(TAG, "naviPath == null, calculateRoute")
            amapNavi.stopNavi()
            calculateRoute()
        } else {
            Log.i(TAG, "onStartNavi naviPath ok")
        }

    }

    override fun onLocationChange(location: AMapNaviLocation?) {
        if (location != null) {
            // Null locations are ignored, so naviStart keeps the last known fix.
            naviStart = location.coord
        }
    }
}
