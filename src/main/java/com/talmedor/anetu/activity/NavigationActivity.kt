/*
 * Shows a vehicle's live position and a route to it on an AMap map, and hands off to a separate
 * turn-by-turn screen. onCreate reads the vehicle from the intent, makes its last real-time
 * position the navigation end point and subscribes to its updates. Each resume asks the phone for
 * a one-shot location fix. The first successful fix becomes the start point, which triggers route
 * calculation and draws the vehicle marker. After that, EventBus position messages extend a trail
 * polyline and move the marker, and the radio group switches the route type and recalculates; all
 * route calculation waits until both naviStart and naviEnd are set.
 */
package com.talmedor.anetu.activity

import android.content.Context
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.view.RouteOverLay
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.XIntent
import androidx.core.view.children
import com.garrolia.xintent.readExtra
import com.garrolia.xintent.setStatusBar
import com.garrolia.xintent.toast
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.base.BaseNaviActivity
import com.talmedor.anetu.activity.base.RealNaviEnd
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.base.getUser
import com.talmedor.anetu.base.user
import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.common.data.VehicleLastPositionMessage
import com.talmedor.anetu.common.data.getStatus
import com.talmedor.anetu.common.interfaces.IVehicle
import com.talmedor.anetu.common.util.icon
import com.talmedor.anetu.common.util.map.SmoothMoveMarker
import com.talmedor.anetu.common.util.toNavi
import com.talmedor.anetu.common.view.CarFollowerView
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.checkIndex
import com.talmedor.anetu.share.showMapInfo
import com.talmedor.anetu.util.LifecycleTimer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**车辆行车导航
 */
class NavigationActivity : BaseNaviActivity(), LocationSource, AMapLocationListener, SensorEventListener {

    private lateinit var mapView: MapView
    private lateinit var amap: AMap
    private lateinit var carFollowerView: CarFollowerView
    /**
     * Epoch milliseconds of the last dropped trail marker; it starts at the phone's clock when the
     * screen is created and is later compared against vehicle GPS time.
     */
    private var prePointDate: Long = 0
    private lateinit var vehicleLocation: IVehicle
    /**
     * Latest accepted vehicle sample; only updateVehicleRoute replaces it, and the 10000 timer,
     * the marker and the trail all read it.
     */
    private lateinit var lastRealData: RealData
    private lateinit var mLocationClient: AMapLocationClient
    private lateinit var manager: SensorManager
    /**
     * Null when the device has no orientation sensor, in which case no sensor listener is
     * registered.
     */
    private var sensor: Sensor? = null

    /**
     * The one vehicle marker; showVehicleIcon removes and re-adds it on every refresh.
     */
    private var marker: Marker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        helper.showProgressDialog(context)
        setContentView(R.layout.activity_navigation)
        setStatusBar(false)

        // The intent must carry an IVehicle whose realData is set; both are unwrapped with !!, so
        // starting without them throws here.
        vehicleLocation = XIntent.with(this)?.readExtra<IVehicle>()!!
        lastRealData = vehicleLocation.realData!!
        prePointDate = System.currentTimeMillis()

        // The end point is the vehicle's last known position; the start point stays null until the
        // first successful phone fix.
        naviEnd = lastRealData.latLngC.toNavi()
        initCarFollowerView()
        mapView = findViewById(R.id.naviMap)
        mapView.onCreate(savedInstanceState)
        amap = mapView.map

        App.mqttUtil.subscribeVehicle(vehicleLocation.vehicleId)
        titleName.let {
            findViewById<TextView>(R.id.textViewTITLE).text = it
        }

        initNaviType()
        if (AppBuildConfig.isDebug()) {
            initEmulatorNavi()
        }

        val mapContentApprovalNumber = amap.mapContentApprovalNumber
        showMapInfo(mapContentApprovalNumber)
    }

    /**长按标题右侧图标开始模拟导航
     */
    private fun initEmulatorNavi() {
        // Returning true consumes the long press, so the ordinary click handler does not also
        // start GPS navigation.
        findViewById<View>(R.id.titleIconRight).setOnLongClickListener {
            toast("开始模拟导航")

            startNavi(2);true
        }
    }

    private fun initNaviType() {
        // Buttons map to RouteType by position: the i-th child gets the i-th enum value and keeps
        // it in its tag, so the group must not have more children than RouteType has values.
        val types = RouteType.values()
        findViewById<RadioGroup>(R.id.naviTypes).children.forEachIndexed { i, view ->
            val rt = types[i]
            (view as RadioButton).text = rt.label
            view.tag = rt
        }
        routeType = types.first()

        // The first button is checked before the listener is attached, so this initial selection
        // does not trigger a recalculation.
        findViewById<RadioGroup>(R.id.naviTypes).checkIndex(0)
        findViewById<RadioGroup>(R.id.naviTypes).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId != -1) {
                group.findViewById<RadioButton>(checkedId)
                    .let {
                        if (it.isChecked) {
                            routeType = it.tag as RouteType

                            AMapNavi.destroy()
                            calculateRoute()
                        }
                    }
            }
        }
    }

    /**初始化车辆定位标记
     */
    private fun initCarFollowerView() {
        carFollowerView = findViewById(R.id.carFollowerView)
        // Re-pushes lastRealData to the follower view on a 10000 timer tied to this activity's
        // lifecycle, so updates accepted by updateVehicleRoute reach the view on that interval.
        LifecycleTimer(this, 10000) {
            carFollowerView.updateCar(lastRealData.latLngC)
        }

        // Immediate first update so the view does not wait for the first timer tick.
        carFollowerView.updateCar(vehicleLocation.realData!!.latLngC)
    }

    /**车辆名称,优先展示vin码
     */
    private val titleName: String
        get() {
            val basicData = vehicleLocation.basicData
            // Joins the non-empty values with "/": a VIN "V1" with a null owner gives "V1", both
            // present gives "V1/Owner", and if both are empty the layout's existing title text is
            // kept.
            return listOf(basicData?.vin, basicData?.ownerName).filter { it.isNullOrEmpty() == false }.joinToString("/")
                .ifEmpty { findViewById<TextView>(R.id.textViewTITLE).text.toString() }
        }

    override fun onTitleIconRightClick(v: View) {
        if (AppBuildConfig.isDebug()) {
            toast("长按可模拟导航")
        }
        // A plain tap always starts GPS navigation (mode 1); in debug builds it also shows a hint
        // about the long press.
        startNavi(1)
    }

    /**开启导航
     * @param naviMode  GPS导航:1;模拟导航:2
     */
    private fun startNavi(naviMode: Int) {
        // Stops this screen from receiving navigation callbacks while the next screen runs. The
        // start point is posted as a sticky event so the new activity can still read it after it
        // registers.
        amapNavi.removeAMapNaviListener(this)
        EventBus.getDefault().postSticky(naviStart)//推送导航起点至启动页
        XIntent.startActivity(context, StartNaviActivity::class.java, naviMode, vehicleLocation, routeType)
    }

    private fun initRotationSensor() {
        // 获取传感器管理器的实例
        manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION)
    }

    override fun onSensorChanged(event: SensorEvent) {
//        方位角。0=北，90=东，180=南，270=西
        val azimuth: Float = event.values[0]
        // The azimuth is in degrees and is passed negated, so facing east (90) rotates the view by
        // -90.
        carFollowerView.updateRotation(-azimuth)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }

    private fun initLocation() {
        // initLocation runs on every resume, so the previous client is destroyed first to avoid
        // keeping several alive.
        if (::mLocationClient.isInitialized) mLocationClient.onDestroy()
        mLocationClient = AMapLocationClient(context)
        mLocationClient.setLocationOption(locationOption)
        mLocationClient.setLocationListener(this)

        // activate and deactivate are empty, so the map never receives fixes through this source;
        // phone positions reach the screen only through carFollowerView.
        amap.setLocationSource(this)
        val myLocationStyle = MyLocationStyle()

        //定位图标
        myLocationStyle.myLocationIcon(
            BitmapDescriptorFactory.fromResource(R.drawable.gps_point)
        )

        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(0f)// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))// 设置圆形的填充颜色

        amap.isMyLocationEnabled = true

        // Seeds the start point from a cached fix if one exists; a null result is ignored by
        // onLocationChanged.
        val location: AMapLocation? = mLocationClient.lastKnownLocation
        onLocationChanged(location)
    }

    private val locationOption: AMapLocationClientOption
        get() {
            // A new option object is built on each access.
            val option = AMapLocationClientOption()
            option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            option.isGpsFirst = false
            option.httpTimeOut = 30000
            option.interval = 2 * 60000L
            option.isNeedAddress = true
            // One fix per startLocation call, and onResume calls startLocation each time, so there
            // is one fresh fix per resume.
            option.isOnceLocation = true
            option.isOnceLocationLatest = false
            // This is a static setting on the option class, so it is not limited to this option
            // object.
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
            option.isSensorEnable = false
            option.setWifiScan(true)
            option.setLocationCacheEnable(true)
            return option
        }

    override fun activate(listener: LocationSource.OnLocationChangedListener) {

    }

    override fun deactivate() {

    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            // The follower view is updated from any non-null fix, even one with an error code.
            carFollowerView.updateCurrentLocation(amapLocation.latitude, amapLocation.longitude)
            //首次定位成功后以当前位置为起点
            if (amapLocation.errorCode == 0) {
                // Only the first successful fix (error code 0) sets the start point and starts
                // routing; later fixes leave the route alone.
                if (naviStart == null) {
                    naviStart = NaviLatLng(amapLocation.latitude, amapLocation.longitude)
                    onInitNaviSuccess()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // initLocation must run before startLocation, because it creates the client that
        // startLocation uses.
        initLocation()
        initRotationSensor()
        if (sensor != null) {
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
        }
        mLocationClient.startLocation()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
        manager.unregisterListener(this)
        mLocationClient.stopLocation()
    }

    override fun onDestroy() {
        // The navigation listener is removed before the base class tears down.
        amapNavi.removeAMapNaviListener(this)
        super.onDestroy()
        amap.clear()
        mapView.onDestroy()
        mLocationClient.onDestroy()
    }

    private var naviStart: NaviLatLng? = null
    /**
     * Set in onCreate and replaced whenever a RealNaviEnd event arrives.
     */
    private var naviEnd: NaviLatLng? = null

    /**显示车辆实时位置
     */
    private fun showVehicleIcon() {
        val latLngC = lastRealData.latLngC
        val status = getStatus(lastRealData)
        marker?.remove()
        // The icon reflects the vehicle status derived from the same sample, and SmoothMoveMarker
        // then rotates it using that sample's data.
        marker = addMarker(latLngC, status.icon)
        SmoothMoveMarker.setMarkerRotate(amap, marker!!, lastRealData)
    }

    private fun addMarker(p: LatLng, @DrawableRes resId: Int) =
        amap.addMarker(MarkerOptions().position(p).icon(resId).anchor(.5f, .5f))

    override fun onInitNaviSuccess() {
        Log.i(TAG, "onInitNaviSuccess")
        // Reached from onLocationChanged once the start point is first set; it routes only when
        // both ends exist.
        if (naviStart != null && naviEnd != null) {
            calculateRoute()

            showVehicleIcon()
        }
    }

    private fun calculateRoute() {
        if (naviStart != null && naviEnd != null) {
            // The base calculateRoute takes the end point first and the start point second.
            calculateRoute(naviEnd!!, naviStart)
        }
    }

    /**
     * Kept so the next successful calculation can remove the previously drawn route.
     */
    private var routeOverLay: RouteOverLay? = null

    @Subscribe
    fun onGetCarNewPosition(msg: VehicleLastPositionMessage) {
        msg.lastPos?.realData?.run {
            // A sample is accepted only if it is creditable, strictly newer by GPS time and at a
            // different position, so stale or repeated messages are dropped.
            if (isCreditable() && gpsTime.time > lastRealData.gpsTime.time && latLngC != lastRealData.latLngC) {
                updateVehicleRoute(this)
            }
        }
    }

    private fun updateVehicleRoute(newRealData: RealData) {
        val texture = BitmapDescriptorFactory.fromResource(R.drawable.custtexture)
        // The trail segment runs from the previous sample to the new one, so it must be drawn
        // before lastRealData is replaced.
        amap.addPolyline(
            PolylineOptions().setCustomTexture(texture)
                .add(lastRealData.latLngC, newRealData.latLngC).useGradient(true)
                .width(resources.getDimension(R.dimen.trajectory_polyline_width))
        )

        lastRealData = newRealData
        showVehicleIcon()
        // A trail marker is dropped when more than 300000 ms have passed since the last one. For
        // example, with prePointDate at 12:00:00 a sample at 12:05:01 adds a marker and becomes
        // the new reference.
        if (newRealData.gpsTime.time - prePointDate > 5 * 60_000) {
            prePointDate = newRealData.gpsTime.time
            addMarker(newRealData.latLngC, R.drawable.icon_route)
        }
    }

    @Subscribe
    fun onRealNaviEnd(end: RealNaviEnd) {
        naviEnd = end.pos.toNavi()
        // Recomputes the route to the new end point from the current start point.
        calculateRoute(naviEnd!!, naviStart)
    }

    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult) {
        super.onCalculateRouteSuccess(result)
        // The old overlay is removed first; if naviPath is null the method returns and leaves no
        // route drawn.
        routeOverLay?.removeFromMap()
        amapNavi.naviPath?.also { path ->
            RouteOverLay(amap, path, context).also { ov ->
                ov.setAMapNaviPath(path)
                ov.addToMap()
                // Zooms the camera so the whole route fits on screen.
                ov.zoomToSpan()

                routeOverLay = ov
            }
        } ?: return
    }

    override fun onCalculateRouteFailure(result: AMapCalcRouteResult) {
        super.onCalculateRouteFailure(result)
        // Unchecks every route type, so the user must choose one again to retry; the -1 this
        // produces is ignored by the listener.
        findViewById<RadioGroup>(R.id.naviTypes).clearCheck()
    }

    companion object {
        fun start(context: Context, vp: VehicleLastPosData) {
            // Three chained steps. The first finds the first wired product whose number differs
            // from the one in realData and passes it on, or passes null. The second fetches that
            // product and, if it is online, replaces vp.realData and posts vp. The third opens
            // this screen with vp.
            Waterfall.flow {
                val m = vp.prodData?.firstOrNull { it.isWired }?.run {
                    val currentNum = vp.realData?.prodNum
                    if (currentNum != prodnum) {
                        prodnum
                    } else null
                }
                next(m)
            }.flow {
                val prodNum = preResult as String?
                if (prodNum == null) {
                    // With no other device to switch to, the flow skips straight to opening the
                    // screen.
                    next();return@flow
                }
                //切换设备
                BaseActivity.api.fetchProdDetail(context.user.userId, prodNum).subscribeX(context) {
                    if (it.data?.realdata?.isOnline() == true) {
                        vp.realData = it.data!!.realdata
                        EventBus.getDefault().post(vp)
                    }
                    // next() runs whether or not the device was online, so the screen opens with
                    // either the switched data or the original data.
                    next()
                }
            }.flow {
                XIntent.startActivity(context, NavigationActivity::class, vp)
            }
        }
    }
}
