/*
 * Drives a map screen that shows the selected vehicles as car markers with name labels. It has two
 * views: an overview of all vehicles, or a single vehicle with a bottom info pager and pulsing
 * markers for that vehicle's products. The host forwards its lifecycle calls, and onCreate must
 * come first because it binds every lateinit view and the map. Position updates arrive through
 * EventBus, are stored in DataBuffer, and either redraw a car marker or feed its SmoothMoveMarker.
 * The markers list mixes CarMarker, product holders and plain markers, and getMarkers prunes the
 * removed ones.
 */
package com.talmedor.anetu.util

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.AlphaAnimation
import com.amap.api.maps.model.animation.AnimationSet
import com.amap.api.maps.model.animation.ScaleAnimation
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage
import com.garrolia.logswitch.isLogOpen
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.data.CompoundDrawable
import com.garrolia.xintent.getHeightPixels
import com.garrolia.xintent.gone
import com.garrolia.xintent.setDrawable
import com.garrolia.xintent.show
import com.garrolia.xintent.toast
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.MainActivity
import com.talmedor.anetu.activity.MessageActivity
import com.talmedor.anetu.activity.NavigationActivity
import com.talmedor.anetu.activity.TrajectoryActivity
import com.talmedor.anetu.activity.FortifyActivity
import com.talmedor.anetu.common.data.VehicleCustomer
import com.talmedor.anetu.common.data.VehicleTagDueMark
import java.util.Date
import com.talmedor.anetu.common.notContains
import com.talmedor.anetu.share.net.data.v3.Response3
import com.talmedor.anetu.activity.VehicleStatisticActivity
import com.talmedor.anetu.activity.WebPage
import com.talmedor.anetu.activity.vehicleselect.VehicleSelectActivity
import com.talmedor.anetu.adapter.WatchVehilcleInfoAdapter
import com.talmedor.anetu.base.App
import com.talmedor.anetu.common.data.CarHolder
import com.talmedor.anetu.common.data.CarStatus
import com.talmedor.anetu.common.data.ProdData
import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.common.data.VehicleLastPos
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.common.data.VehicleLastPositionMessage
import com.talmedor.anetu.common.data.Ydsf
import com.talmedor.anetu.common.data.customer.CustomerData
import com.talmedor.anetu.common.data.customer.DeviceItem
import com.talmedor.anetu.common.mqtt.MqUtil
import com.talmedor.anetu.common.util.AMapViewUtil
import com.talmedor.anetu.common.util.icon
import com.talmedor.anetu.common.util.isRepeat
import com.talmedor.anetu.common.util.map.CarMarker
import com.talmedor.anetu.common.util.map.CommonUtil
import com.talmedor.anetu.common.util.map.IMarker
import com.talmedor.anetu.common.util.map.ProdMarkerHolder
import com.talmedor.anetu.common.util.map.SmoothMoveMarker
import com.talmedor.anetu.common.util.minus
import com.talmedor.anetu.common.util.moveCamera as moveAMapCamera
import com.talmedor.anetu.customer.moduleApi
import com.talmedor.anetu.customer.activity.LocationModeActivity
import com.talmedor.anetu.customer.activity.RemoteRecordingActivity
import com.talmedor.anetu.customer.data.LocationWorkMode
import com.talmedor.anetu.customer.data.ProdLocationMode
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.data.settings.AppSettings
import com.talmedor.anetu.net.API
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.BaseActivity
import com.talmedor.anetu.share.checkIndex
import com.talmedor.anetu.share.showMapInfo
import com.talmedor.anetu.share.util.ReportAgent
import com.talmedor.anetu.share.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reads and writes the AMap marker's object slot. The getter casts, so reading it on a marker
 * whose object is not a MarkerHolder throws.
 */
var Marker.holder: MarkerHolder
    get() = `object` as MarkerHolder
    set(value) { `object` = value }

/**
 * Same contract for an IMarker, with the value stored in its tag.
 */
var IMarker.holder: MarkerHolder
    get() = tag as MarkerHolder
    set(value) { tag = value }

/**
 * True only when this data and the buffered entry for the same vehicle both have realData and this
 * gpsTime is strictly later. A null receiver, no buffered entry or an equal time all give false.
 * For example, buffered 10:00:00 and incoming 10:00:05 gives true, while two 10:00:05 values give
 * false.
 */
val VehicleLastPosData?.isUpToDate: Boolean
    get() {
        if (this == null) return false
        val nowVehiclePosData =
            DataBuffer.vehiclePosDatas.firstOrNull { it.vehicleId == vehicleId }
        return if (realData != null && nowVehiclePosData?.realData != null)
            realData!!.gpsTime.time > nowVehiclePosData.realData!!.gpsTime.time else false
    }

/**
 * Subclasses supply findViewById, and the activity supplies the user, dialogs and window. The
 * class registers itself as the map's click and marker-click listener in initMap, and as an
 * EventBus subscriber in onCreate.
 */
abstract class MainWatchUtil(private val activity: BaseActivity, private val mqttUtil: MqUtil) :
    AMap.OnMarkerClickListener, AMap.OnMapClickListener {
    private val TAG = "MainWatchUtil"
    private val db = App.db
    val context = activity

    /**
     * DEFAULT_ZOOM_LEVEL goes to AMapViewUtil. SHOW_CAR_ZOOM is used whenever one vehicle is
     * centered, and showCarAboveNavBar compares the camera zoom with it exactly.
     */
    private val DEFAULT_ZOOM_LEVEL = 10f
    private val SHOW_CAR_ZOOM = 13.8f
    private val mapViewUtil = AMapViewUtil(activity, DEFAULT_ZOOM_LEVEL
            , "需要定位权限，以便在地图中显示您与监控设备的相对位置")
    /**
     * Vehicles loaded from the database for DataBuffer.selectedVehicleIds. getVehicle searches
     * only here, so position updates for vehicles outside this set are dropped.
     */
    private val watchVehicles = mutableSetOf<Vehicle>()
    private lateinit var vehicleInfoRadioGroup: RadioGroup
    private lateinit var vehicleInfoPager: ViewPager
    private lateinit var vehilcleInfoAdapter: WatchVehilcleInfoAdapter
    private val carHolders = mutableMapOf<Long, CarHolder>()
    /**
     * Value of currentVehicleId meaning that no single vehicle is chosen (overview mode).
     */
    private val previewAllCarMode = -1L
    private var currentVehicleId = previewAllCarMode

    private val uid = activity.user.userId
    private lateinit var vehicleRadioButton: RadioButton
    /**
     * Screen y where the car should sit in single mode; set in showCarAboveNavBar and read by
     * genLocDelta.
     */
    private var singleShowY = 0
    /**
     * Location work mode per product number, filled by ProdLocationMode events and by
     * fetchDeviceLocationMode. A missing key makes showLocationWorkMode fetch it.
     */
    private val prodLocationModes = mutableMapOf<String, LocationWorkMode>()

    /**
     * Caches the new mode. The info view is refreshed only when a single vehicle is chosen and its
     * buffered product list contains that product number.
     */
    @Subscribe
    fun onLocationModeChanged(pm: ProdLocationMode) {
        prodLocationModes[pm.prodNum] = pm.mode
        if (currentVehicleId != previewAllCarMode) {
            getVehicle(currentVehicleId)?.getLastPosData()?.prodData?.firstOrNull {
                it.prodnum == pm.prodNum
            }?.let {
                showLocationWorkMode(getVehicle(currentVehicleId))
            }
        }
    }

    /**
     * Given to every new SmoothMoveMarker and run when a car's move animation ends. It recenters
     * on the current vehicle in single mode, or when exactly one vehicle is selected. In overview
     * mode currentVehicleId is -1, so getVehicle returns null and the camera stays put.
     */
    private val onCarMoveAnimationEnd: () -> Unit = {
        if (isSingleVehicleMode() || DataBuffer.selectedVehicleIds.size == 1) {
            moveCamera(getVehicle(currentVehicleId))
        }
    }

    /**
     * 客户信息
     */
    private var customerData: CustomerData? = null

    /**
     * First buffered position entry with this vehicle's id, or null when none is buffered.
     */
    private fun Vehicle.getLastPosData() = DataBuffer.vehiclePosDatas.firstOrNull { it.vehicleId == id }
    /**
     * A null value is ignored, so buffered data is never cleared through this.
     */
    private fun Vehicle.setLastPosData(value: VehicleLastPosData?) {
        if (value != null) DataBuffer.updateVehiclePosData(context, value)
    }

    private fun Vehicle.isCurrentOne() = id == currentVehicleId

    /** The vehicle has a fortify record (DataBuffer.fetchYdsf loads it with the vehicle's info). */
    private fun Vehicle.isSetFortify() = DataBuffer.ydsfs[id] != null

    /** Null when the customer's rent has no end date. */
    private fun Vehicle.isRentExpired(c: VehicleCustomer) = c.rentEndDate?.before(Date())

    /**
     * Redraws the info bar only when it is shown and the current vehicle is among vids. The !!
     * assumes the current vehicle is still watched.
     */
    fun updateDueServiceDate(vids: List<Long>) {
        if (vids.contains(currentVehicleId) && isSingleVehicleMode()) {
            showVehicleInfo(getVehicle(currentVehicleId)!!)
        }
    }

    /**
     * The order of steps matters. Customer devices are written to the database while cd.devices
     * still holds devices without vehicle data, so those count when deleted devices are cleared;
     * getCustomerVehicle returns null for them, so they are not added. Only after that are they
     * dropped from cd.devices, which changes the caller's object. The remaining devices are then
     * added to the selection.
     */
    fun setCustomerData(cd: CustomerData?) {
        if (cd == null) return
        customerData = cd
        updateUserVids(cd.devices)
        insertCustomerDevicesToDB(cd.devices)
        //刷新车辆数据
        val customerDeviceIds = cd.vehicleDatas.map { it.vehicleId }
        cd.devices.removeAll(MainWatchUtilSetCustomerDataFilter(customerDeviceIds))
        loadCustomerDevicesAsSelected()
    }

    /**
     * Replaces DataBuffer.userVehicleIds with the ids of devices that are not car recorders. A
     * null or empty list leaves it empty.
     */
    private fun updateUserVids(devices: List<DeviceItem>?) {
        val c = if (devices.isNullOrEmpty()) setOf<Long>() else {
            devices.filter { !it.isCarRecorder }.map { it.vehicleId }.toSet()
        }
        DataBuffer.userVehicleIds.run {
            clear()
            addAll(c)
        }
    }

    private lateinit var ivAllDevices: View
    private lateinit var buttonMessage: View
    private lateinit var dataGroup: View
    private lateinit var watch_vehicle_action_record: View
    private lateinit var watch_vehicle_action_location_mode: View

    /**
     * Binds the top buttons. The all-devices button returns to overview through showMarkers, and
     * the selection entry is shown only to isUserTypeB users.
     */
    private fun initClickEvent() {
        ivAllDevices = findViewById(R.id.ivAllDevices)
        ivAllDevices.setOnClickListener {
            showMarkers(watchVehicles)
        }

        findViewById<View>(com.wwgps.puche.R.id.ivBackKey).setOnClickListener { activity.finish() }

        dataGroup = findViewById(R.id.toggleFloatMenus)
        dataGroup.show(context.user.isUserTypeB)
        buttonMessage = findViewById(R.id.buttonMessage)
        if (AppBuildConfig.isDebug()) buttonMessage.setOnLongClickListener { true }
        dataGroup.setOnClickListener {
            context.startActivity(Intent(context, VehicleSelectActivity::class.java))
        }
        buttonMessage.setOnClickListener { MessageActivity.start(context) }
        watch_vehicle_action_record = activity.findViewById(R.id.watch_vehicle_action_record)
        // Uses the current vehicle's first recording-capable product. In overview mode
        // getVehicle(-1) gives null, so the toast is shown.
        watch_vehicle_action_record.setOnClickListener {
            getRecordingProd(getVehicle(currentVehicleId))?.let {
                RemoteRecordingActivity.start(activity, it.prodnum)
            } ?: toast(context, "未找到录音设备")
        }

        watch_vehicle_action_location_mode = activity.findViewById(R.id.watch_vehicle_action_location_mode)
        // Passes the cached mode, which is null until the mode has been received or fetched.
        watch_vehicle_action_location_mode.setOnClickListener {
            getRecordingProd(getVehicle(currentVehicleId))?.let { it.prodnum }?.let {
                LocationModeActivity.start(activity, it, prodLocationModes[it])
            } ?: toast(context, "未找到录音设备")
        }

        initVehicleInfoBottomBarOnClickEvent()
    }

    /**
     * Each bottom-bar button acts on the current vehicle and then reports its own event name.
     */
    private fun initVehicleInfoBottomBarOnClickEvent() {
        findViewById<View>(R.id.watch_vehicle_action_chart).setOnClickListener {
            XIntent.startActivity(context, VehicleStatisticActivity::class, WebPage("http://old.vehicle-stats.example/#/?vehicleId=$currentVehicleId&USERID=$uid"), currentVehicleId)
            ReportAgent.onEvent(context, "chart")
        }
        findViewById<View>(R.id.watch_vehicle_action_trajectory).setOnClickListener {
            showCurrentVehicleTrajectory()
            ReportAgent.onEvent(context, "trajectory")
        }
        findViewById<View>(R.id.watch_vehicle_action_nav).setOnClickListener {
            showCurrentVehicleNav()
            ReportAgent.onEvent(context, "nav")
        }
        findViewById<View>(R.id.watch_vehicle_action_fortify).setOnClickListener {
            // A vehicle with a fortify record gets a tips dialog; any other vehicle opens
            // FortifyActivity.
            fetchCurrentVehicle {
                if (it.isSetFortify()) {//已设防
                    it.getLastPosData()!!.run {
                        // Rented means some customer has an end date that has not yet passed. A
                        // null end date gives null rather than false, so it does not count. For
                        // example, one customer ending next month makes isRented true.
                        val isRented = customerDatas.any { c -> it.isRentExpired(c) == false }
                        // The cast requires the host activity to be a MainActivity.
                        val tips = (context as MainActivity).getFortifyTipsContent(isRented)
                        activity.helper.showDialog(context, title = tips.first, content = tips.second, isCancelable = true)
                    }
                } else {
                    MainWatchUtilVehicleClickLambda(this)(it)
                }
            }
            ReportAgent.onEvent(context, "fortify")
        }
    }

    private fun showCurrentVehicleNav() {
        fetchCurrentVehicle {
            // The !! requires buffered position data for the vehicle; the trajectory action below
            // has the same need.
            NavigationActivity.start(context, it.getLastPosData()!!)
        }
    }

    private fun showCurrentVehicleTrajectory() {
        fetchCurrentVehicle { TrajectoryActivity.start(context, it, it.getLastPosData()!!) }
    }

    /**
     * In overview mode the first watched vehicle becomes current without the info bar being shown.
     * With no watched vehicles, currentVehicleId stays -1 and a dialog asks the user to pick
     * vehicles.
     */
    private fun fetchCurrentVehicle(callback: (Vehicle) -> Unit) {
        val vehicle = if (currentVehicleId == previewAllCarMode) {
            watchVehicles.firstOrNull().also {
                currentVehicleId = it?.id ?: previewAllCarMode
            }
        } else {
            getVehicle(currentVehicleId)
        }
        if (vehicle != null) callback(vehicle) else selectVehicleFirstPlease()
    }

    private fun selectVehicleFirstPlease() {
        App.helper.showDialog(context, "请先到分组中选择车辆")
    }


    /**
     * Always returns true, consuming the click. Only markers whose holder vid belongs to a watched
     * vehicle open the info bar. Because the holder getter casts, every clickable marker needs a
     * MarkerHolder; label and product markers are created non-clickable.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        marker.holder.vid?.let { getVehicle(it) }?.let {
            showVehicleInfo(it)
            ReportAgent.onEvent(context, "carClicked")
        }
        return true
    }

    private fun addInfoMarker(v: Vehicle, selected: Boolean) {
        val data = v.getLastPosData()?.realData!!
        addInfoMarker(selected, v.showName(), data.signalIcon, data.latLngC)
    }


    /**
     * With singleMode true, only vid's car and label are shown, and product markers of other
     * vehicles are removed. With false, every car and label is shown and all product markers are
     * removed. For example, with cars 1, 2 and 3 and showMarker(2, true), only car 2 and its
     * products stay.
     */
    private fun showMarker(vid: Long, singleMode: Boolean) {
        getMarkers(amap).forEach {
            when (it) {
                is CarMarker -> {
                    val should = if (singleMode) it.holder.vid == vid else true
                    it.info?.isVisible = should
                    it.car.isVisible = should
                }
                is ProdMarkerHolder -> {
                    if (singleMode) {
                        if (it.vid != vid) it.remove()
                    } else {
                        it.remove()
                    }
                }
            }
        }
    }

    /**
     * In single mode this returns to showing every car, removes the product markers and tells the
     * adapter which product numbers went away. In both modes the info bar is then hidden.
     * currentVehicleId is kept, so the camera recenters on that vehicle.
     */
    override fun onMapClick(p: LatLng) {
        val mustChangeCamera = if (isSingleVehicleMode()) {
            showMarker(currentVehicleId, false)
            val prodNums = mutableListOf<String>()
            getMarkers(amap).filterIsInstance<ProdMarkerHolder>().forEach {
                it.remove()
                prodNums.add(it.prodNum)
            }
            if (prodNums.isNotEmpty()) vehilcleInfoAdapter.removeAllProductFromMap(prodNums)
            true
        } else false
        watch_vehilcle_info_layout.gone()
        // The info bar is already hidden here, so moveCamera takes the plain path and applies
        // SHOW_CAR_ZOOM instead of fitting into the top area.
        if (mustChangeCamera) {
            moveCamera(getVehicle(currentVehicleId), SHOW_CAR_ZOOM)
        }
    }

    /**
     * 当前处于单车显示模式 当且仅当车辆信息条显示时
     */
    private fun isSingleVehicleMode(): Boolean = watch_vehilcle_info_layout.isShown


    private lateinit var vehicleNavLayout: View

    private fun initView() {
        vehicleNavLayout = findViewById(R.id.vehicleNavLayout)
        initVehicleInfoView()
        initClickEvent()
    }

    /**
     * Resolves view ids for the subclass's layout; every lateinit view is bound through it during
     * onCreate.
     */
    abstract fun <V : View> findViewById(id: Int): V
    /**
     * Views are bound and amap is assigned before EventBus registration, because subscribers such
     * as onGetVehicleLastPos use both. fetchDueMark comes last since its response calls
     * refreshMarkers.
     */
    fun onCreate(savedInstanceState: Bundle?) {
        initView()
        initMap(savedInstanceState)
        EventBus.getDefault().register(this)
        fetchDueMark()
        activity.showMapInfo(mapViewUtil.amap.mapContentApprovalNumber)
    }

    private fun fetchDueMark() {
        if (DataBuffer.selectedVehicleIds.isNotEmpty()) {
            // The selection is copied and then cleared. It is put back straight away when nothing
            // needs fetching, or otherwise inside the response handler, less the long-expired ones.
            val ids = ArrayList(DataBuffer.selectedVehicleIds).apply {
                DataBuffer.selectedVehicleIds.clear()
            }
            // Vehicles with a customer device that has not expired long ago are left out of the
            // request; without customer data, every id is sent. For example, selected 1, 2 and 3
            // with customer device 2 gives the request "1,3". If the response marks 3 as long
            // expired, the selection becomes 1, 2.
            customerData?.devices?.filter { !it.isExpiredLongTime }?.map { it.vehicleId }.let { vehicleIds ->
                if (vehicleIds.isNullOrEmpty()) ids else ids.filter {
                    !vehicleIds.contains(it)
                }
            }.let {
                // There is nothing to ask for, so the full copied selection is restored at once.
                if (it.isEmpty()) {
                    DataBuffer.selectedVehicleIds.addAll(ids)
                    null
                } else it
            }?.let {
                API.api.fetchVehicleTagsAndDueServiceMark(it.joinToString(",")).subscribeX(context, MainWatchUtilFetchDueMarkLambda(ids, this))
            }
        }
    }

    private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    /**
     * Subscribes to MQTT updates for the current selection. refreshMarkers then reloads everything
     * if the selection changed while paused.
     */
    fun onResume() {
        mapViewUtil.onResume()
        mqttUtil.subscribeAlarm(context.user.userId)
        mqttUtil.subscribeVehicle(DataBuffer.selectedVehicleIds)
        refreshMarkers()
        if (isLogOpen) Log.i(TAG, "isRecycled ${mapViewUtil.amap.myLocationStyle.myLocationIcon.bitmap.isRecycled}")
        if (isLogOpen) Log.i(TAG, "isMyLocationEnabled ${mapViewUtil.amap.isMyLocationEnabled}")
    }

    fun onPause() {
        mapViewUtil.onPause()
        mqttUtil.unsubscribeVehicle(DataBuffer.selectedVehicleIds)

    }

    fun onSaveInstanceState(outState: Bundle?) {
        mapViewUtil.onSaveInstanceState(outState)
    }

    /**
     * EventBus is released before the map is destroyed, and then each car holder's
     * SmoothMoveMarker is destroyed.
     */
    fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mapViewUtil.onDestroy()
        carHolders.values.forEach {
            it.smoothMoveMarker?.destroy()
        }
        carHolders.clear()
    }

    /**
     * 当选中的车辆ids与查询的车辆ids不匹配时返回 true
     */
    private fun isSelectVehicleChanged(): Boolean =
            DataBuffer.selectedVehicleIds.size != watchVehicles.size ||
                    !DataBuffer.selectedVehicleIds.containsAll(watchVehicles.map { it.vehicleId })

    /**
     * Does nothing when the selection matches the watched vehicles. For example, selected 1, 2
     * against watched 2, 3 have equal sizes but fail containsAll, so this counts as changed. On a
     * change it clears the map and marker list, drops vehicles no longer selected, adds the
     * selected ones from the database, and draws the overview once DataBuffer has checked their
     * positions. It is internal so that MainWatchUtilFetchDueMarkLambda can call it.
     */
    internal fun refreshMarkers() {
        if (isSelectVehicleChanged()) {
            carHolders.clear()
            amap.clear()
            getMarkers(amap).clear()
            watchVehicles.removeAll(MainWatchUtilRefreshMarkersFilter)

            if (DataBuffer.selectedVehicleIds.isNotEmpty()) {
                watchVehicles.addAll(db.queryVehicleByIds(DataBuffer.selectedVehicleIds))
                DataBuffer.checkSelectedVehiclePosition(context) {
                    watch_vehilcle_info_layout.gone()
                    if (watchVehicles.isNotEmpty()) showMarkers(watchVehicles)
                }
            }
            // Saving does not wait for the position-check callback above.
            DataBuffer.save(context)
        }
    }


    /**
     * The radio group and pager mirror each other. Checking a radio moves the pager to that
     * child's index, and selecting a page clicks the radio at the same index.
     */
    private fun initVehicleInfoView() {
        vehicleRadioButton = findViewById(R.id.vehicleRadioButton)
        watch_vehilcle_info_layout = findViewById(R.id.watch_vehilcle_info_layout)
        vehicleInfoPager = findViewById(R.id.vehicleInfoPager)
        vehicleInfoRadioGroup = findViewById(R.id.vehicleInfoRadioGroup)
        watch_vehilcle_info_layout.gone()
        vehilcleInfoAdapter = WatchVehilcleInfoAdapter(context, prodDrawer)
        vehicleInfoPager.adapter = vehilcleInfoAdapter
        // findViewById(i) here is the RadioGroup's own lookup inside run, giving the checked
        // button's index among its children.
        vehicleInfoRadioGroup.setOnCheckedChangeListener { radioGroup, i ->
            vehicleInfoPager.currentItem = radioGroup.run {
                indexOfChild(findViewById(i))
            }
            ReportAgent.onEvent(context, "ProdList")
        }
        vehicleInfoPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(p0: Int) {
                vehicleInfoRadioGroup.getChildAt(p0).performClick()
            }

        })
        navProgress = findViewById(R.id.navProgress)
        navInfo = findViewById(R.id.navInfo)
        // navPre and navNext step one place back or forward through the sorted selection, wrapping
        // at both ends.
        findViewById<View>(R.id.navPre).setOnClickListener { navVehicle(-1) }
        findViewById<View>(R.id.navNext).setOnClickListener { navVehicle(1) }
    }

    private lateinit var navProgress: TextView
    private lateinit var navInfo: TextView
    /**
     * Offset computed once by showCarAboveNavBar; while it is null, that method registers its
     * camera listener.
     */
    private var locDelta: LatLng? = null

    private fun getSortedVehicleIds() = DataBuffer.selectedVehicleIds.toList().sorted()

    /**
     * When the target id has no watched vehicle, the selection and the watched set are out of
     * step, so markers are rebuilt instead.
     */
    private fun navVehicle(step: Int) {
        val sortedIds = getSortedVehicleIds()
        val id = sortedIds[getNavToIndex(step)]
        val vehicle = watchVehicles.firstOrNull { it.id == id }
        if (vehicle == null) {
            refreshMarkers()
            return
        }
        showVehicleInfo(vehicle)
        ReportAgent.onEvent(context, "switchCar")
    }

    /**
     * Starts from the index that showVehicleInfo stored in navProgress.tag, then wraps. With 5
     * ids, index 4 plus 1 gives 5 % 5 = 0, and index 0 minus 1 gives -1 + 5 = 4.
     */
    private fun getNavToIndex(step: Int): Int {
        val sortedIds = getSortedVehicleIds()
        var index = navProgress.tag as Int + step
        val len = sortedIds.size
        index = if (index >= 0) index % len else index + len
        return index
    }


    /**
     * Showing the bar first makes isSingleVehicleMode true for every later step. As a result, the
     * final moveCamera fits the car into the area above the bar.
     */
    private fun showVehicleInfo(vehicle: Vehicle) {
        watch_vehilcle_info_layout.show()
        vehicle.id.let { vid ->
            if (vid != currentVehicleId) {
                val oldVehicle = getVehicle(currentVehicleId)
                currentVehicleId = vid
                // The old marker is redrawn after currentVehicleId changes, so the old label turns
                // unchecked and the new one checked.
                if (oldVehicle != null) addMarker(oldVehicle)
                addMarker(vehicle)
                initRecordButton(vid)
            }
            // Non-customer devices also request a fresh position, which goes through the same path
            // as pushed updates.
            if (!vehicle.isCustomerDevice) {
                DataBuffer.fetchVehiclePosition(context, vid, false) {
                    onGetVehicleLastPos(it)
                }
            }
            showLocationWorkMode(vehicle)
            showMarker(vid, true)
            val sortedVehicleIds = getSortedVehicleIds()
            sortedVehicleIds.indexOf(vid).let {
                // The first number is the position in the sorted selection and the total is the
                // watched count. For example, index 2 with 5 watched shows 3/5.
                navProgress.text = "${it + 1}/${watchVehicles.size}"
                navProgress.tag = it
            }
            navInfo.text = vehicle.naviLabel
            refreshVehicleInfo(vehicle)
            moveCamera(vehicle, SHOW_CAR_ZOOM)
        }
    }

    /**
     * The device kind has changed when the vehicle tab's visibility differs from isVehicle. In
     * that case the pager is reset to the first tab, cleared and reassigned, so its pages are
     * rebuilt for that kind.
     */
    private fun refreshVehicleInfo(vehicle: Vehicle) {
        val isVehicle = !vehicle.isCustomerDevice
        if (vehicleRadioButton.visible != isVehicle) {
            vehicleRadioButton.show(isVehicle)
            vehicleInfoRadioGroup.checkIndex(0)
            vehilcleInfoAdapter.isVehilcle = isVehicle
            vehilcleInfoAdapter.data = null
            vehicleInfoPager.adapter = vehilcleInfoAdapter
        }
        vehicle.getLastPosData()?.let {
            vehilcleInfoAdapter.update(it)
        }
    }

    /**
     * No recording product hides the refresh-location view. A cached mode shows it, passing the
     * product only in sleep mode. No cached mode triggers a fetch, which calls back here.
     */
    private fun showLocationWorkMode(vehicle: Vehicle?) {
        if (vehicle == null) return
        getRecordingProd(vehicle)?.let { prod ->
            val mode = prodLocationModes[prod.prodnum]
            if (mode != null) {
                vehilcleInfoAdapter.showRefreshLocationView(if (mode.isSleeepMode()) prod else null)
            } else {
                fetchDeviceLocationMode(vehicle)
            }
        } ?: kotlin.run { vehilcleInfoAdapter.showRefreshLocationView(null) }
    }

    /**
     * The result is cached before the redraw, so the call back into showLocationWorkMode finds it
     * and does not fetch again. The redraw is skipped if another vehicle became current in the
     * meantime.
     */
    private fun fetchDeviceLocationMode(vehicle: Vehicle) {
        getRecordingProd(vehicle)?.apply {
            val prodNum = this.prodnum
            moduleApi.getPosType(prodNum).subscribeX(context) {
                prodLocationModes[prodNum] = LocationWorkMode.parse(it.data.toInt())
                if (vehicle.isCurrentOne()) {
                    showLocationWorkMode(vehicle)
                }
            }
        }
    }

    /**
     * The record and location-mode buttons appear together, and only when the buffered data holds
     * a recording-capable product. This calls the VehicleLastPosData overload.
     */
    private fun initRecordButton(vid: Long) {
        val vehicle = DataBuffer.vehiclePosDatas.firstOrNull { it.basicData.vehicleId == vid }
        val show = getRecordingProd(vehicle) != null
        watch_vehicle_action_record.show(show)
        watch_vehicle_action_location_mode.show(show)
    }

    private fun getRecordingProd(vehicle: Vehicle?): ProdData? {
        return vehicle?.let { getRecordingProd(it.getLastPosData()) }
    }

    /**
     * First product that supports recording; null when there is no data or no such product.
     */
    private fun getRecordingProd(lastPosData: VehicleLastPosData?): ProdData? {
        return lastPosData?.prodData?.firstOrNull { it.isSupportRecording }
    }

    /**
     * 地图缩放到单车级别后，计算车辆显示位置的偏移
     */
    private fun showCarAboveNavBar() {
        // Registers a camera listener only while locDelta is unset. When a move finishes at
        // exactly SHOW_CAR_ZOOM with a usable center, the listener unregisters itself, stores
        // singleShowY and locDelta, and moves the camera to the same target again.
        if (locDelta == null) {
            val map = mapViewUtil.amap
            map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(p: CameraPosition) {
                }

                override fun onCameraChangeFinish(pos: CameraPosition) {
                    val regionCenterY = getTopRegionCenterY()
                    if (regionCenterY > 0 && pos.zoom == SHOW_CAR_ZOOM) {
                        map.setOnCameraChangeListener(null)
                        singleShowY = context.getHeightPixels() - regionCenterY
                        locDelta = genLocDelta(pos)
                        moveCamera(pos.target)
                    }
                }

            })
        }
    }

    /**
     * Projects the camera target to the screen, replaces its y with singleShowY and projects back.
     * The result is the target minus that point, using the imported minus operator.
     */
    fun genLocDelta(pos: CameraPosition): LatLng {
        val map = mapViewUtil.amap
        val carScreen = map.projection.toScreenLocation(pos.target)
        carScreen.y = singleShowY
        val targetSinglePos = map.projection.fromScreenLocation(carScreen)
        return pos.target - targetSinglePos
    }

    /**
     * In single mode the zoom is ignored and the point is fitted above the info bar. Otherwise the
     * imported camera extension is used with the optional zoom.
     */
    private fun moveCamera(latLng: LatLng, zoom: Float? = null) {
        if (isSingleVehicleMode()) {
            showMarkersInTopArea(listOf(latLng))
        } else {
            amap.moveAMapCamera(latLng, zoom)
        }
    }

    /**
     * 获取视觉中心y值 若不可用 则返回 -1
     */
    fun getTopRegionCenterY(): Int {
        val location = IntArray(2)
        watch_vehilcle_info_layout.getLocationOnScreen(location)
        // Half of the bar's top position on screen. For example, a top of 900 gives 450, while a
        // top of 150 gives 75, which is at most 100 and returns -1.
        return (location[1] / 2).let { if (it <= 100) -1 else it }
    }

    /**
     * amap is assigned only after mapViewUtil.onCreate has set up the map view; both listeners
     * point to this object.
     */
    private fun initMap(savedInstanceState: Bundle?) {
        mapViewUtil.onCreate(findViewById<MapView>(com.wwgps.puche.R.id.mapView), savedInstanceState)
        mapViewUtil.setLocateButton(findViewById(R.id.imageViewLocate))
        mapViewUtil.setMapViewModeSwtich(findViewById(R.id.satellite))
        buttonZoomBig = findViewById(R.id.buttonZoomBig)
        buttonZoomSmall = findViewById(R.id.buttonZoomSmall)
        mapViewUtil.setMapViewZoomButton(2, buttonZoomBig, buttonZoomSmall)
        mapViewUtil.initLocationClient()
        amap = mapViewUtil.amap
        amap.setOnMapClickListener(this)
        amap.setOnMarkerClickListener(this)
        loadMapSettings(amap)
    }

    /**
     * Called on create and on every AppSettings event. Built-in zoom, compass and rotation are
     * turned off, and the custom zoom layout follows the zoom setting. The screen stays on when
     * longLight is set or in debug builds.
     */
    private fun loadMapSettings(amap: AMap) {
        val appSettings = AppSettings.get(context).apply {
            amap.uiSettings.run {
                isZoomControlsEnabled = false
                isCompassEnabled = false
                isRotateGesturesEnabled = false
            }
            findViewById<View>(R.id.zoomLayout).show(zoom)
            if (longLight || AppBuildConfig.isDebug()) activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        activity.findViewById<CheckBox>(R.id.ivTraffic).run {
            setOnCheckedChangeListener { _, b ->
                amap.isTrafficEnabled = b
                AppSettings.get(context).apply {
                    traffic = b
                    save(context)
                }
            }
            // Set after the listener, so a change of checked state here goes through it: traffic
            // is applied to the map and the setting is saved again.
            isChecked = appSettings.traffic
        }
    }


    private val marker_padding_in_map by lazy { context.resources.getDimensionPixelOffset(R.dimen.marker_padding_in_map) }
    /**
     * Mixed list of CarMarker, ProdMarkerHolder and plain Marker entries. Read it through
     * getMarkers so that removed entries are pruned.
     */
    private val markers = mutableListOf<Any>()//mark 点
    private lateinit var buttonZoomBig: View
    private lateinit var buttonZoomSmall: View
    private lateinit var amap: AMap

    private lateinit var watch_vehilcle_info_layout: View

    /**
     * 把客户设备全部加入已选车辆，并为没有位置数据的设备补上位置数据
     */
    private fun loadCustomerDevicesAsSelected() {
        // The return inside let leaves the whole function when every device is already selected.
        // Otherwise each device id is added once. A device in the database with no buffered
        // position gets one built from its customer vehicle data.
        customerData?.run {
            devices.map { it.vehicleId }.let {
                if (DataBuffer.selectedVehicleIds.containsAll(it)) return
                it.forEach { vid ->
                    DataBuffer.selectedVehicleIds.run { if (!contains(vid)) add(vid) }
                    db.queryVehicleById(vid)?.apply {
                        if (getLastPosData() == null) {
                            vehicleDatas.firstOrNull { it.basicdata?.vehicleId == vid }?.let {
                                DataBuffer.vehicleLastPosDatas.add(it.toVehicleLastPosData(false))
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Database devices missing from the list are cleared first; a null list clears with an empty
     * id list. Then each device not yet stored is added, if vehicle data exists for it.
     */
    private fun insertCustomerDevicesToDB(devices: List<DeviceItem>?) {
        db.clearDeletedCustomerDevices(devices?.map { it.vehicleId }.orEmpty())

        devices?.forEach {
            if (db.queryVehicleById(it.vehicleId) == null) {
                getCustomerVehicle(it)?.apply {
                    db.addNewVehicle(this)
                }
            }
        }
    }

    /**
     * customerData must be set first, as setCustomerData does. The device's prodNum and vin
     * overwrite the values from the vehicle data.
     */
    private fun getCustomerVehicle(d: DeviceItem): Vehicle? {
        return customerData!!.vehicleDatas.firstOrNull { it.vehicleId == d.vehicleId }?.toVehicle()?.apply {
            prodNum = d.prodNum
            vin = d.vin
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppSettingChanged(s: AppSettings) = loadMapSettings(amap)

    /**
     * An update is dropped, in this order, when it has no realData, is not newer than the buffer,
     * belongs to an unwatched vehicle, or repeats the buffered entry. Otherwise the data is
     * stored, the current vehicle's buttons and pager are refreshed, and the car marker, if there
     * is one, is updated. With no car marker on the map, the update is only buffered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetVehicleLastPos(message: VehicleLastPosData) {
        if (message.realData == null) return
        if (!message.isUpToDate) return
        getVehicle(message.vehicleId)?.let { vehicle ->
            if (vehicle.getLastPosData().isRepeat(message)) return

            DataBuffer.updateVehiclePosData(context, message)

            val vid = vehicle.id
            if (vid == currentVehicleId) {
                initRecordButton(vid)
                vehilcleInfoAdapter.update(message, false)
            }


            findCarMarker(vid)?.let {
                // A start update redraws the marker in place once and clears the flag; later
                // updates animate toward the new point.
                if (message.isStartUpdate) {
                    message.isStartUpdate = false
                    addMarker(vehicle)
                } else {
                    val holder = it.holder
                    // Car holders always get a SmoothMoveMarker from getCarHolder. The map and
                    // marker are set on each update because addMarker may have swapped the marker
                    // inside the same CarMarker.
                    val move = holder.smoothMoveMarker!!.apply {
                        amap = this@MainWatchUtil.amap
                        marker = it
                    }
                    val valid = move.addPoint(message)
                    Log.i(TAG, "smoothMoveMarker addPoint vid ${message.vehicleId}  valid: $valid")
                }
            }
        }
    }

    /**
     * Handles any String event. It copies the current vehicle's buffered data (the first watched
     * vehicle in overview mode) and applies updatePositionForTestOnly to the copy. It then posts
     * the copy as a VehicleLastPositionMessage, which reaches onGetVehicleLastPos below. The !!
     * calls need a watched vehicle with buffered data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetVehicleLastPosTest(mi: String) {
        if (watchVehicles.isEmpty()) return
        toast(context, "get vehicle test pos")
        if (currentVehicleId == previewAllCarMode) {
            currentVehicleId = watchVehicles.first().vehicleId
        }

        val data = getVehicle(currentVehicleId)!!.getLastPosData()!!.copy()
        data.realData?.updatePositionForTestOnly()
        val m = VehicleLastPositionMessage()
        m.vehicleId = currentVehicleId
        m.lastPos = VehicleLastPos()
        m.lastPos.data = data
        EventBus.getDefault().post(m)
    }

    /**
     * Deep copy through a Gson round trip, so changing the copy leaves the buffered object
     * untouched; the reified T picks the target class.
     */
    private inline fun <reified T> T.copy() = AppBase.gson.run { fromJson(toJson(this@copy), T::class.java) }

    /**
     * Unwraps the pushed message and runs the same checks as for a direct VehicleLastPosData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetVehicleLastPos(message: VehicleLastPositionMessage) {
        if (isLogOpen) Log.i(TAG, "onGetVehicleLastPos vehicleId=${message.lastPos.data.realData?.vehicleId}")
        onGetVehicleLastPos(message.lastPos.data)
    }

    /**
     * A fortify record for the current vehicle refreshes the pager. The !! calls require the
     * vehicle to be watched and to have buffered data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetYdsf(ydsf: Ydsf) {
        if (ydsf.vehicleId == currentVehicleId) {
            val data = getVehicle(currentVehicleId)!!.getLastPosData()!!
            vehilcleInfoAdapter.update(data)
        }
    }

    /**
     * Matches on vehicleId; -1 in overview mode gives null unless some vehicle has that id.
     */
    private fun getVehicle(vid: Long): Vehicle? {
        return watchVehicles.firstOrNull { it.vehicleId == vid }
    }

    /**
     * With several vehicles, markers are added for those with a position and the camera is fitted
     * to their bounds; vehicles without realData get no marker. With one vehicle, its marker is
     * added and the camera uses SHOW_CAR_ZOOM. Every size, including empty, ends in overview mode
     * with the bar hidden.
     */
    private fun showMarkers(vehicles: Set<Vehicle>) {
        if (vehicles.size > 1) {
            val builder = LatLngBounds.Builder()

            vehicles.forEach {
                val pos = it.getLastPosData()?.realData?.latLngC
                if (pos != null) {
                    builder.include(pos)
                    addMarker(it)
                }
            }
            amap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), marker_padding_in_map))
        } else if (vehicles.size == 1) {
            vehicles.first().let { vehicle ->
                addMarker(vehicle)
                moveCamera(vehicle, SHOW_CAR_ZOOM)
            }
        }
        currentVehicleId = previewAllCarMode
        watch_vehilcle_info_layout.gone()
    }

    /**
     * 添加汽车marker 若之前存在相同vehicle 则刷新之
     */
    private fun addMarker(v: Vehicle) {
        // Nothing is drawn without realData. The label is rebuilt on every call so its checked
        // state follows currentVehicleId, and customer devices get no label. In single mode only
        // the current vehicle's label is visible; for example, redrawing a non-current vehicle
        // there leaves its label hidden.
        val data = v.getLastPosData()?.realData
        if (data != null) {
            addMarker(data).apply {
                info?.remove()
                isCustomerDevice = v.isCustomerDevice
                if (!v.isCustomerDevice) {
                    val isCurrentOne = v.vehicleId == currentVehicleId
                    info = addInfoMarker(isCurrentOne, v.showName(), data.signalIcon, data.latLngC)
                    info!!.isVisible = !(isSingleVehicleMode() && !isCurrentOne)
                }
            }

        }
    }

    /**
     * Always adds a new map marker. If a CarMarker already exists for the vid, it keeps its holder
     * (so the SmoothMoveMarker survives) and only its car is swapped. Otherwise a new CarMarker is
     * appended. getVehicle(vid)!! requires the vehicle to be watched.
     */
    private fun addMarker(realdata: RealData): CarMarker {
        val vid = realdata.vehicleId
        val oldCarMarker = findCarMarker(vid)
        val marker = amap.addMarker(toRealStatusMarkerOptions(realdata)
                .zIndex(1f)).apply {
            isClickable = true
            holder = getCarHolder(vid, oldCarMarker)
        }
        val carMarker = if (oldCarMarker != null) {
            oldCarMarker.car.remove()
            oldCarMarker.car = marker
            oldCarMarker
        } else {
            CarMarker(marker).also { getMarkers(amap).add(it) }
        }
        if (getVehicle(vid)!!.isCustomerDevice.not()) {
            SmoothMoveMarker.setMarkerRotate(amap, marker, realdata)
        }
        return carMarker
    }

    private fun toRealStatusMarkerOptions(realData: RealData, zIndex: Float = 1f): MarkerOptions {
        val vehicle = getVehicle(realData.vehicleId)
        val isCustomerDevice = vehicle != null && vehicle.isCustomerDevice
        // Customer devices use the theme pin, anchored at its bottom center so the tip marks the
        // spot. Vehicles use their status icon, centered. A vid that is not watched is drawn as a
        // vehicle.
        val anchorV = if (isCustomerDevice) 1f else 0.5f
        val icon = if (isCustomerDevice) R.mipmap.ic_location_theme_large else realData.realStatus.icon
        val option = MarkerOptions().zIndex(zIndex)
                .position(realData.latLngC)
                .anchor(.5f, anchorV)
        return option.icon(icon)
    }

    private fun findCarMarker(vid: Long): CarMarker? {
        return getMarkers(amap).filterIsInstance<CarMarker>()
                .apply {
                    // Removed car markers are dropped from markers, using the filtered copy,
                    // before the lookup.
                    markers.removeAll(filter { it.isRemoved })//清理不存地图上的marker
                }.firstOrNull { it.holder.vid == vid }
    }


    /**
     * Reusing the old holder keeps its vid and move state. A new holder ties its animation end to
     * onCarMoveAnimationEnd.
     */
    private fun getCarHolder(vid: Long, marker: CarMarker?): MarkerHolder =
            if (marker == null) MarkerHolder(vid, SmoothMoveMarker(onCarMoveAnimationEnd)) else marker.holder

    /**
     * Renders the checkbox layout to a bitmap, checked for the current vehicle and with the signal
     * icon on the right, and adds it as a non-clickable marker.
     */
    private fun addInfoMarker(selected: Boolean, title: String, signal: Int, pos: LatLng): Marker {
        val layout = inflater.inflate(R.layout.car_info_marker, null, false) as CheckBox
        layout.run {
            isChecked = selected
            text = title
            setDrawable(CompoundDrawable.right, signal)
        }
        val bitmap = CommonUtil.convertViewToBitmap(layout)
        return amap.addMarker(getMarkerOptions(pos)
                .icon(bitmap)
                .zIndex(1f).apply {
                    // A vertical anchor above 1 lifts the label above the point. For example, a 60
                    // px label and a 40 px car icon give (60 + 28) / 60 ≈ 1.47. The label's bottom
                    // is then 28 px above the point, which is 8 px above the centered car icon's
                    // top.
                    anchor(0.5f, (bitmap.height + carIconHieght * .7f) / bitmap.height)
                })
                .apply {
                    isClickable = false
                }
    }

    /**
     * Height of the offline car icon, decoded once; the bitmap is recycled right after its height
     * is read.
     */
    private val carIconHieght: Int by lazy {
        getMarkIcon(CarStatus.offline.icon).run {
            height.also { recycle() }
        }
    }

    /**
     * Handed to the info adapter. Each call first removes that product's markers, so a null
     * position just clears it. Otherwise it adds a pulsing oval and a wired or wireless text
     * marker, then fits the vehicle's products and car above the info bar.
     */
    private val prodDrawer = object : IProductDrawer {

        override fun draw(vid: Long, wired: Boolean, latLng: LatLng?, prodNum: String) {
            removeProdMarker(prodNum)
            if (latLng != null) {
                val oval = addProdOvalMarker(latLng)
                val powerTxt = addProdTxtMarker(latLng, wired)
                markers.add(ProdMarkerHolder(vid, prodNum, powerTxt, oval))
                showProdsInTopArea(vid)
            }
        }
    }


    /**
     * A z-index of 2 puts product markers above car markers, which use 1.
     */
    private fun addProdTxtMarker(latLng: LatLng, isPowerLine: Boolean): Marker {
        val txt = context.layoutInflater.inflate(R.layout.prod_power_type_txt, null) as TextView
        txt.text = if (isPowerLine) "有线" else "无线"
        return amap.addMarker(MarkerOptions()
                .position(latLng)
                .anchor(.5f, .5f)
                .zIndex(2f)
                .icon(txt))
                .apply {
                    setToTop()
                    isClickable = false
                }
    }

    private fun addProdOvalMarker(latLng: LatLng): Marker {
        val mark = context.layoutInflater.inflate(R.layout.prod_power_type_oval, null)
        return amap.addMarker(MarkerOptions()
                .position(latLng)
                .anchor(.5f, .5f)
                .zIndex(2f)
                .icon(mark))
                .apply {
                    setToTop()
                    isClickable = false
                }.also { startProdAnim(it) }
    }

    private fun removeProdMarker(prodNum: String) {
        getMarkers(amap).removeAll(MainWatchUtilRemoveProdMarkerFilter(prodNum))
    }

    /**
     * The oval fades from full to clear while growing to three times its size over 2000 ms, and is
     * set to repeat.
     */
    private fun startProdAnim(marker: Marker) {

        val alphaAnimation = AlphaAnimation(1f, 0f)
        val scaleAnimation = ScaleAnimation(1f, 3f, 1f, 3f)

        alphaAnimation.apply {
            setRepeatMode(1)
            setRepeatCount(-1)
        }
        scaleAnimation.apply {
            setRepeatMode(1)
            setRepeatCount(-1)
        }
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(alphaAnimation)
        animationSet.addAnimation(scaleAnimation)
        animationSet.setDuration(2000L)
        animationSet.setInterpolator(LinearInterpolator())

        // 启动动画
        marker.setAnimation(animationSet)
        marker.startAnimation()

    }

    /**
     * Needs at least one product marker for vid and a known car position. The car joins the points
     * so that both stay in view.
     */
    private fun showProdsInTopArea(vid: Long) {
        val points = mutableListOf<LatLng>()
        getMarkers(amap).forEach {
            if (it is ProdMarkerHolder && it.vid == vid) points.add(it.position)
        }
        if (points.isNotEmpty()) {
            val carPos = getVehicle(vid)?.getLastPosData()?.realData?.latLngC
            if (carPos != null) {
                points.add(carPos)
                showMarkersInTopArea(points)
            }
        }
    }

    /**
     * The info bar's measured height is added to the bottom padding through the SDK's internal
     * update message, so the points land above the bar. For example, a padding of 40 and a 300 px
     * bar give 340 px at the bottom.
     */
    private fun showMarkersInTopArea(points: Collection<LatLng>) {
        if (points.isEmpty()) return
        val builder = LatLngBounds.Builder()
        points.forEach { builder.include(it) }
        val topAreaHeight = watch_vehilcle_info_layout.measuredHeight
        CameraUpdateFactory.newLatLngBounds(builder.build(), marker_padding_in_map).also {
            (it.cameraUpdateFactoryDelegate as AbstractCameraUpdateMessage).paddingBottom += topAreaHeight
            amap.moveCamera(it)
        }
    }

    /**
     * Stores the holder in the marker's object slot and keeps the marker in markers.
     */
    private fun addMarkerWithBuffer(map: AMap, option: MarkerOptions, tag: MarkerHolder): Marker {
        return map.addMarker(option).also {
            it.`object` = tag
            markers.add(it)
        }
    }

    /**
     * Prunes removed Marker and IMarker entries in place and returns the live list, so callers'
     * adds and removes change markers itself.
     */
    private fun getMarkers(map: AMap): MutableList<Any> {
        with(markers.iterator()) {
            forEach {
                when (it) {
                    is Marker -> if (it.isRemoved) remove()
                    is IMarker -> if (it.isRemoved) remove()

                }
            }
        }
        return markers
    }


    /**
     * Does nothing when the vehicle is null or has no buffered position.
     */
    private fun moveCamera(v: Vehicle?, zoom: Float? = null) {
        val latLng = v?.getLastPosData()?.realData?.latLngC
        latLng?.also {
            moveCamera(it, zoom)
        }
    }

    private fun getMarkIcon(icon: Int): Bitmap {
        return BitmapFactory.decodeResource(context.resources, icon)
    }

    private fun getMarkerOptions(latLng: LatLng, zIndex: Float = 1f): MarkerOptions {
        return MarkerOptions()
                .zIndex(zIndex)
                .position(latLng)
                .anchor(.5f, .5f)
    }
}

/**
 * Runs with the full copied selection, including ids left out of the request. Ids that the
 * response marks as long expired are dropped, the rest go back into the selection, and the markers
 * are rebuilt.
 */
private class MainWatchUtilFetchDueMarkLambda(
    private val temp: ArrayList<Long>,
    private val util: MainWatchUtil
) : (Response3<List<VehicleTagDueMark>>) -> Unit {

    override fun invoke(it: Response3<List<VehicleTagDueMark>>) =
        it.data
            .filter { v -> v.isExpiredLongTime }
            .map { v -> v.id }
            .run { temp.removeAll(toSet()) }
            .also { DataBuffer.selectedVehicleIds.addAll(temp) }
            .run { util.refreshMarkers() }
}

/**
 * Opens the fortify screen; the !! requires a non-null id.
 */
private class MainWatchUtilVehicleClickLambda(
    private val util: MainWatchUtil
) : (Vehicle) -> Unit {

    override fun invoke(v: Vehicle) =
        FortifyActivity.start(util.context, v.id!!)
}

/**
 * True for vehicles that are no longer selected, so removeAll drops them.
 */
private object MainWatchUtilRefreshMarkersFilter : (Vehicle) -> Boolean {

    override fun invoke(it: Vehicle) =
        DataBuffer.selectedVehicleIds.notContains(it.vehicleId)
}

private class MainWatchUtilRemoveProdMarkerFilter(
    private val prodNum: String
) : (Any) -> Boolean {

    /**
     * On a match it also removes the holder from the map, so removeAll both hides and forgets it.
     */
    override fun invoke(it: Any) =
        ((it as? ProdMarkerHolder)?.prodNum == prodNum)
            .also { b -> if (b) (it as ProdMarkerHolder).remove() }
}

/**
 * True for devices with no entry in the customer vehicle data.
 */
private class MainWatchUtilSetCustomerDataFilter(
    private val vids: List<Long>
) : (DeviceItem) -> Boolean {

    override fun invoke(item: DeviceItem) =
        !vids.contains(item.vehicleId)
}
