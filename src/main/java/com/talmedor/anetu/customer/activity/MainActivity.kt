/*
 * Runs the customer home screen: a map card for the selected device, a tab per device, banners, a
 * side drawer and shortcut buttons. onCreate chooses a logged-in or logged-out layout. When logged
 * in, loadDevices fills the tabs, and each tab goes through showDevice, which sets currentProdNum
 * and starts the requests for status, recent trip and fortify area. Position data from those
 * requests and from MQTT messages is cached in realDatas. updateDeviceStatus and showMeAndDevice
 * then draw the marker and fit the camera. The map card's height is recomputed on every layout
 * pass so the map fills whatever space the other visible cards leave.
 */
package com.talmedor.anetu.customer.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.geocoder.GeocodeSearch
import com.garrolia.adapterx.AdapterX
import com.garrolia.retrofitrxutil.showProgress
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.statustv.StatusTextView
import com.garrolia.xintent.IEventBus
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.gone
import com.garrolia.xintent.setStatusBar
import com.garrolia.xintent.show
import com.garrolia.xintent.children
import com.garrolia.xintent.format
import com.garrolia.xintent.formatText
import com.garrolia.xintent.toast
import com.facebook.drawee.backends.pipeline.Fresco
import com.fenlenor.util.ContextHolder
import com.jieli.stream.dv.running2.ui.activity.RecorderActivity
import com.kf5.sdk.im.ui.KF5ChatActivity
import com.talmedor.anetu.common.data.AlarmMessageMQ
import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.common.data.VehicleData
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.common.data.VehicleLastPositionMessage
import com.talmedor.anetu.common.data.Ydsf
import com.talmedor.anetu.common.data.customer.CustomerData
import com.talmedor.anetu.common.data.customer.DeviceItem
import com.talmedor.anetu.common.data.status
import com.talmedor.anetu.common.mqtt.getMq
import com.talmedor.anetu.common.mqtt.fetchAddress
import com.talmedor.anetu.common.showExpiredLongTimeTip
import com.talmedor.anetu.common.util.icon
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.moduleApi
import com.talmedor.anetu.customer.holder.ShowCarInMap
import com.talmedor.anetu.customer.util.AMapLocationUtil
import com.talmedor.anetu.customer.util.toLatLng
import com.talmedor.anetu.customer.util.AMapViewUtil
import com.talmedor.anetu.customer.util.circleCrossBounds
import com.talmedor.anetu.customer.util.Banner
import com.talmedor.anetu.customer.util.BannerAdapter
import com.talmedor.anetu.customer.util.LocationSourceListener
import com.talmedor.anetu.customer.util.LoginKF5
import com.talmedor.anetu.customer.util.OtherServicesUtil
import com.talmedor.anetu.customer.util.ViewPagerBannerTimer
import com.talmedor.anetu.customer.util.fixExtraPageTouch
import com.talmedor.anetu.customer.view.GuideView
import com.talmedor.anetu.customer.view.NestedMapView
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.appDelegate
import com.talmedor.anetu.share.data.IUserSettings
import com.talmedor.anetu.share.net.DynamicServer
import com.talmedor.anetu.share.user.UserSetting
import com.talmedor.anetu.share.util.AppCompatUtil
import com.talmedor.anetu.share.androidNetThread
import com.talmedor.anetu.share.showWebPage
import com.talmedor.anetu.share.startQrscanActivity
import com.talmedor.anetu.share.startLoginActivity
import com.talmedor.anetu.share.showMapInfo
import com.talmedor.anetu.share.getLocationOnScreen
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.text.SimpleDateFormat
import kotlin.math.max
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseScanQrActivity(), IEventBus, LoginKF5 {


    /**
     * Created in onCreate with the saved state and given outState again in onSaveInstanceState.
     */
    private lateinit var amapViewUtil: AMapViewUtil
    lateinit var amap: AMap
    lateinit var locationUtil: AMapLocationUtil
    /**
     * Only one device marker exists at a time; showDeviceMarker removes the old one before adding
     * the next.
     */
    private var deviceMarker: Marker? = null
    private var fortifyCircle: Circle? = null
    /**
     * The points around the 100 m fortify circle; non-null exactly while a circle is drawn, and
     * included when the camera is fitted.
     */
    private var fortifyCircleBounds: List<LatLng>? = null
    /**
     * Set when the camera is fitted to more than one point and cleared by any map touch, so a
     * user's own panning is never undone by the padding check.
     */
    var shouldCheckMapPadding = false
    val SHOW_CAR_ZOOM = 15.1f
    /**
     * Serves as both the map's location source and the location client's listener. The first fix
     * after autoUpdate is set moves the camera to the user, then autoUpdate is cleared so later
     * fixes leave the camera alone.
     */
    private val locationSourceListener = object : LocationSourceListener() {
        override fun onLocationChanged(loc: AMapLocation) {
            super.onLocationChanged(loc)
            if (autoUpdate) {
                autoUpdate = false
                showLocation()
            }
        }
    }
    private val userSettings: IUserSettings by lazy(UserSettingsProvider)

    /**
     * Pixel height of the map card from R.dimen.mapHeight; -1 until watchMapHeight reads it.
     */
    private var standardHeight: Int = -1

    var devices: List<DeviceItem> = emptyList()

    /**
     * Latest RealData per device. updateDeviceStatus replaces entries by product number, and
     * watchDevice drops entries for vehicles no longer listed.
     */
    private val realDatas = mutableSetOf<RealData>()
    /**
     * Vehicle ids subscribed over MQTT, kept so onResume and onPause can subscribe and unsubscribe
     * the same set.
     */
    private val vids = mutableListOf<Long>()
    /**
     * Product number of the device shown on the card. Async callbacks compare against it to drop
     * results for a device the user has already left.
     */
    var currentProdNum: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // MQTT is started before any vehicle or alarm subscription made later in onResume or
        // watchDevice.
        appDelegate.startMqtt()

        // Fresco is initialized once per process, before setContentView inflates the layout.
        if (!Fresco.hasBeenInitialized())
            Fresco.initialize(this)
        setContentView(R.layout.activity_mainc)
        setStatusBar(true)
        amap = findViewById<NestedMapView>(R.id.mapView).map
        // The location source is set on the map before the client gets the same listener, so fixes
        // reach both the map's blue dot and the autoUpdate logic.
        amap.setLocationSource(locationSourceListener)
        locationUtil = AMapLocationUtil(this, "需要定位权限，以便在地图中显示您与监控设备的相对位置")
        locationUtil.client.setLocationListener(locationSourceListener)

        amapViewUtil = AMapViewUtil(this, findViewById<NestedMapView>(R.id.mapView), savedInstanceState)

        initBanner()

        findViewById<TextView>(R.id.btLoginSetting).show(user.isLogin)
        findViewById<ImageView>(R.id.btOnlineContact).show(AppCompatUtil.showFeedback)
        // Logged-in users start in the no-device state, and loadDevices later switches to device
        // tabs once the list arrives.
        if (user.isLogin) {
            appDelegate.onUserLogin()
            initAsLoginNoDevice()
            initDeviceDataChart()
            initDrawerLayout()
            loadDevices()

            findViewById<ImageView>(R.id.ivDeviceList).setOnClickListener { startActivity(Intent(context, DeviceListActivity::class.java)) }
            // A dash cam's 连接设备 opens its client, which takes the application from ContextHolder.
            findViewById<TextView>(R.id.connectDevice).setOnClickListener {
                ContextHolder.set(applicationContext)
                startActivity(Intent(context, RecorderActivity::class.java))
            }
            findViewById<ImageView>(R.id.btOnlineContact).setOnClickListener {
                loginKF5(OpenKf5ChatAction(this))
            }
            // Tapping the map opens the device overview via watchDevices rather than interacting
            // with this map.
            amap.setOnMapClickListener { watchDevices() }

            initYdsf()
            initThirdWebPages()
        } else {
            initAsUnlogin()
        }
        // Debug builds get extra entry points to a test screen and to the remote recording screen
        // with a fixed number.
        if (AppBuildConfig.isDebug()) {
            findViewById<ViewStub>(R.id.btTest).inflate().setOnClickListener { startActivity("com.talmedor.anetu.base.TestActivity") }
            findViewById<ImageView>(R.id.ivMsg).setOnLongClickListener { RemoteRecordingActivity.start(context, "14530000001"); true }
            findViewById<TextView>(R.id.btTestPage).show()
            findViewById<TextView>(R.id.btTestPage).setOnClickListener { startActivity("com.talmedor.anetu.base.TestActivity") }
        }

        // Both must run after the layout is set: they attach listeners to the map and the scroll
        // view.
        initMapPadding()

        watchMapHeight()

        showMapInfo(amap.mapContentApprovalNumber)

    }

    private fun initThirdWebPages() {
        OtherServicesUtil(findViewById<RecyclerView>(R.id.otherServicesRecyclerView))
    }

    private fun createUserSettings(): IUserSettings = UserSetting.getSetting(this)
    internal var guideView: GuideView? = null

    /**
     * The flag is saved before the stub is inflated, so the guide appears at most once per user
     * setting, and the ViewStub is never inflated twice.
     */
    private fun showGuideLayout() {
        if (userSettings.guideShown)
            return
        userSettings.guideShown = true
        userSettings.save(this)
        findViewById<ViewStub>(R.id.guideLayout).inflate()
        guideView = findViewById<GuideView>(R.id.guideView)
        findViewById<View>(R.id.guideLayout).setOnClickListener { it.gone() }
    }


    /**
     * The map card height is chosen on each layout of the scroll view. With the recent trip card
     * visible it stays at standardHeight. If content is shorter than the viewport, the map grows
     * to fill the gap. Otherwise it shrinks by the overflow but not below standardHeight. Example:
     * viewport 1000, content 900, map 400 → 400 + 100 = 500. Viewport 1000, content 1200, map 400
     * → max(standardHeight, 200).
     */
    private fun watchMapHeight() {
        standardHeight = resources.getDimensionPixelOffset(R.dimen.mapHeight)
        // Direct children of the content column, taken once; their visibility is re-read on every
        // layout pass.
        val list = findViewById<LinearLayout>(R.id.contentLinearLayout).children<View>()
        findViewById<NestedScrollView>(R.id.contentSV).addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val layoutParams = this.findViewById<View>(R.id.mapViewLayout).layoutParams
            val newHeight = when {
                findViewById<View>(R.id.recent_trip_layout).visibility == View.VISIBLE ->
                    standardHeight
                findViewById<NestedScrollView>(R.id.contentSV).height > findViewById<LinearLayout>(R.id.contentLinearLayout).height -> {
                    val show = list.filter { it.visibility == View.VISIBLE }
                    // -1 means some visible child has not been measured yet, so the height is left
                    // unchanged until a later pass.
                    if (!show.all { it.measuredHeight > 0 }) {
                        -1
                    } else showHeight(show, layoutParams)
                }
                else -> {
                    val h =
                        layoutParams.height + (findViewById<NestedScrollView>(R.id.contentSV).height - findViewById<LinearLayout>(R.id.contentLinearLayout).height)
                    max(standardHeight, h)
                }
            }
            // The height is only assigned when it changes, since setting layoutParams requests
            // another layout and would otherwise loop.
            if (layoutParams.height != newHeight && newHeight != -1) {
                layoutParams.height = newHeight
                this.findViewById<View>(R.id.mapViewLayout).layoutParams = layoutParams
                guideView?.requestLayout()
            }

        }
        // Whenever the map card is laid out at a new size, the camera is refitted to the current
        // device.
        findViewById<View>(R.id.mapViewLayout).addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            showCurrentDeviceInMap()
        }
    }

    /**
     * Visible children minus the map give the space taken by other cards; the map gets the rest of
     * the viewport. Example: children sum 800 with map 400, viewport 1000 → 1000 − 400 = 600.
     */
    private fun showHeight(show: List<View>, layoutParams: ViewGroup.LayoutParams): Int {
        val mapView = findViewById<View>(R.id.mapViewLayout)
        val h = show.sumBy { it.height } - mapView.height
        return (findViewById<NestedScrollView>(R.id.contentSV).height - h)
    }

    private fun showRecentTripLayout(thisView: View, show: Boolean) {
        thisView.show(show)
        if (show)
            // Showing the trip card resets the map to standardHeight right away, matching the
            // first branch of the layout listener.
            showRecentTripLayoutSetMapSize(standardHeight)
    }

    private fun showRecentTripLayoutSetMapSize(height: Int) {
        val layoutParams = findViewById<View>(R.id.mapViewLayout).layoutParams
        layoutParams.height = height
        findViewById<View>(R.id.mapViewLayout).layoutParams = layoutParams
    }

    /**
     * With no non-expired devices it opens the home page without data. Otherwise it fetches every
     * active device's details under a cancellable progress dialog. It then posts the devices and
     * positions, warning whether none or only some of them have a position.
     */
    private fun watchDevices() {
        if (getActiveDevices().isEmpty()) {
            showHomePage()
            return
        }
        var disposable: Disposable? = null
        showProgress().addOnCancelListenerOnce { disposable?.dispose() }
        // disposable is assigned after showProgress, so the cancel listener reads it lazily and
        // cancels the fetch once it exists.
        disposable = fetchActiveDeviceLocationData { vehicleDatas ->
            val data = CustomerData()
            data.devices = ArrayList(devices)
            data.vehicleDatas = vehicleDatas
            if (devices.isNotEmpty()) {
                if (getActiveDevices().all { it.hasRealData(vehicleDatas) }) {
                    showHomePage(data)
                } else {
                    val msg = if (getActiveDevices().none { it.hasRealData(vehicleDatas) }) "未获取到设备定位，无法在地图中查看"
                    else "部分设备暂无定位，无法在地图中查看"
                    toast(msg, 1)
                    showHomePage(data)
                }
            } else {
                showHomePage(data)
            }
        }
    }

    /**
     * The data is posted sticky so the started activity can pick it up after it registers.
     */
    private fun showHomePage(data: CustomerData? = null) {
        if (data != null) EventBus.getDefault().postSticky(data)
        startActivity("com.talmedor.anetu.activity.MainActivity")
    }

    private fun DeviceItem.hasRealData(list: Collection<VehicleData>): Boolean {
        // Matches by vehicleId, so it depends on fixVid having copied the device's id onto the
        // fetched data.
        return list.any { it.realdata != null && it.vehicleId == this@hasRealData.vehicleId }
    }

    /**
     * Devices flagged isExpiredLongTime are excluded from map display, location fetching and the
     * fortify toggle.
     */
    private fun getActiveDevices() = devices.filter { !it.isExpiredLongTime }

    private fun fetchActiveDeviceLocationData(callback: (List<VehicleData>) -> Unit): Disposable {
        var disposable: Disposable? = null
        val vehicleDatas = mutableListOf<VehicleData>()
        val activeDevices = getActiveDevices()
        // One detail request per active device. flatMap merges them, so vehicleDatas fills in
        // completion order, not device order.
        disposable = Observable.fromIterable(activeDevices.map { moduleApi.fetchProdDetail(user.id, it.prodNum) })
                .androidNetThread()
                .flatMap { it.androidNetThread() }
                .subscribe({
                    if (it.isSuccess) {
                        val data = it.data
                        // Empty or missing data is skipped, so the callback list can be shorter
                        // than the active device list.
                        if (data != null && !data.isEmpty()) {
                            it.data!!.fixVid()
                            vehicleDatas.add(it.data!!)
                        }
                    } else {
                        // An unsuccessful response disposes the whole stream, so the completion
                        // block with the callback does not run for that fetch.
                        disposable?.dispose()
                        AppBase.defaultErrorHandler.onActivityError(this, it)
                    }
                }, {
                    val error = AppBase.defaultErrorHandler.parseError(it)
                    AppBase.defaultErrorHandler.onActivityError(this, error)
                }, {
                    // Completion runs only after every request has emitted; it closes the progress
                    // dialog and passes on what was collected.
                    helper.dismissProgressDialog(context)
                    callback(vehicleDatas)
                })
        return disposable
    }

    /** Copies the device's vehicle id onto data whose vehicle id is missing. */
    private fun VehicleData.fixVid() {
        // The match goes by realdata.prodNum, so data without realdata is left as is.
        val prodNum = realdata?.prodNum ?: return
        val vid = devices.find { it.prodNum == prodNum }?.vehicleId
        if (vid != null) {
            basicdata?.vehicleId = vid
            realdata?.vehicleId = vid
        }
    }


    /**
     * Dash cam devices hide the online status, the fortify button, the location, marker and trip
     * cards, and show connect instead of the add label.
     */
    private fun onProductTypeChanged(isCarRecorder: Boolean) {
        findViewById<StatusTextView>(R.id.tvOnlineStatus).show(!isCarRecorder)
        findViewById<View>(R.id.ivYDSF).show(!isCarRecorder)


        findViewById<View>(R.id.addDevice).show(isCarRecorder)
        findViewById<View>(R.id.addDeviceLabel).show(!isCarRecorder)
        findViewById<View>(R.id.connectDevice).show(isCarRecorder)

        if (isCarRecorder) {
            deviceMarker?.remove()
            findViewById<TextView>(R.id.tvTip).gone()
            findViewById<View>(R.id.current_location_layout).gone()

            findViewById<View>(R.id.recent_trip_layout).gone()
        }
    }

    /**
     * Logged-out state: every action button opens login and closes this screen.
     */
    private fun initAsUnlogin() {
        findViewById<TextView>(R.id.btLoginNow).show()
        findViewById<TextView>(R.id.btLoginNowLabel).show()
        findViewById<TextView>(R.id.tvICarLocation).gone()
        findViewById<RadioGroup>(R.id.devicesLayout).gone()

        hideActionViews()

        listOf(
                findViewById<ImageView>(R.id.menu),
                findViewById<TextView>(R.id.btLoginNow), findViewById<View>(R.id.addDevice),
                findViewById<ImageView>(R.id.btOnlineContact)
        ).forEach {
            it.setOnClickListener {
                startLoginActivity()
                finish()
            }
        }
        if (AppBuildConfig.isDebug()) {
            findViewById<TextView>(R.id.btLoginNow).setOnLongClickListener { startLoginActivity(LoginAccountExtraSetter);true }
        }
    }

    /**
     * Called for users with no devices; the add button opens the QR scanner, whose result reaches
     * onGetScanResult.
     */
    internal fun initAsLoginNoDevice() {
        findViewById<TextView>(R.id.btLoginNow).gone()
        findViewById<TextView>(R.id.btLoginNowLabel).gone()
        findViewById<TextView>(R.id.tvICarLocation).show()
        findViewById<RadioGroup>(R.id.devicesLayout).gone()

        hideActionViews()

        findViewById<ImageView>(R.id.ivMsg).show()
        findViewById<View>(R.id.addDevice).show()
        findViewById<TextView>(R.id.addDeviceLabel).show()
        findViewById<TextView>(R.id.connectDevice).gone()
        findViewById<View>(R.id.addDevice).setOnClickListener {
            startQrscanActivity()
        }
    }

    /**
     * Shared by both the logged-out and the no-device states. It also hides the trip card without
     * resizing the map.
     */
    private fun hideActionViews() {
        findViewById<ImageView>(R.id.ivScan).gone()
        findViewById<ImageView>(R.id.ivMsg).gone()
        findViewById<RadioGroup>(R.id.devicesLayout).gone()

        findViewById<StatusTextView>(R.id.tvOnlineStatus).gone()
        findViewById<TextView>(R.id.tvTip).gone()
        findViewById<View>(R.id.current_location_layout).gone()
        findViewById<View>(R.id.ivYDSF).gone()

        showRecentTripLayout(findViewById<View>(R.id.recent_trip_layout), false)
    }

    /**
     * The scanned code is handed to AddDeviceActivity as its extra.
     */
    override fun onGetScanResult(code: String) {
        XIntent.startActivity(this, AddDeviceActivity::class, code)
    }

    @Subscribe
    fun onRefresh(d: RefreshDevice) {
        loadDevices()
    }

    @Subscribe
    fun watchDevices(d: ShowCarInMap) {
        watchDevices()
    }

    private fun loadDevices() {
        // Cleared first so responses still in flight for the previously shown device fail their
        // currentProdNum check and are ignored.
        currentProdNum = null

        val userSetting = UserSetting.getSetting(context)
        moduleApi.fetchDeviceList(user.id).subscribeX(context, DevicesLoadedHandler(userSetting, this))
    }


    /**
     * True when any listed device is a car recorder.
     */
    private fun hasRecorder() = devices.any { it.isCarRecorder }


    /**
     * Expects a non-empty list: the first device is shown before the tabs are built, and first()
     * throws on empty.
     */
    internal fun showDevices(list: List<DeviceItem>) {
        findViewById<ImageView>(R.id.ivScan).show()
        findViewById<RadioGroup>(R.id.devicesLayout).show()
        showDevice(list.first())

        initDeviceTab(list)
        watchDevice(list)

        findViewById<StatusTextView>(R.id.tvOnlineStatus).setOnClickListener {
            showDevicesOnClick(this)
        }
    }

    /**
     * Runs in the activity's scope; the detail request goes to VehicleDataHandler for the current
     * device.
     */
    private fun showDevicesOnClick(activity: MainActivity) = activity.run {
        // currentProdNum is set only by showDevice from a listed device; while it is cleared
        // there is no match and the tap does nothing.
        val d = devices.find { it.prodNum == currentProdNum } ?: return@run
        if (d.isExpiredLongTime)
            return@run
        moduleApi.fetchProdDetail(user.id, currentProdNum!!).subscribeX(context, VehicleDataHandler(this))
    }


    /**
     * For a device whose service expired long ago, the card is emptied, the map cleared and a tip
     * shown. currentProdNum is not changed, so it still names the previously shown device.
     */
    private fun showDevice(device: DeviceItem) {
        if (device.isExpiredLongTime) {
            findViewById<StatusTextView>(R.id.tvOnlineStatus).gone()
            findViewById<TextView>(R.id.tvTip).gone()
            findViewById<View>(R.id.current_location_layout).gone()
            findViewById<ImageView>(R.id.ivYDSF).gone()
            findViewById<View>(R.id.recent_trip_layout).let { showRecentTripLayout(it, false) }
            findViewById<View>(R.id.addDevice).gone()

            findViewById<NestedMapView>(R.id.mapView).map.clear()

            device.showExpiredLongTimeTip(context)
            return
        }
        currentProdNum = device.prodNum

        // currentProdNum is set before any request starts, so each response's check compares
        // against this device.
        onProductTypeChanged(device.isCarRecorder)
        if (device.isCarRecorder)
            return

        initRecentTrip(device)
        // The status is applied only if the user is still on this device when the response
        // arrives.
        moduleApi.fetchProdDetail(user.id, device.prodNum).subscribeX(context) { if (device.prodNum == currentProdNum) updateDeviceStatus(device.prodNum, it.data?.realdata) }
        refreshYDSF(device)
    }

    private fun refreshYDSF(device: DeviceItem) {
        moduleApi.getYdsfById(user.id, device.vehicleId).subscribeX(context) { showYDSF(it.data?.latLng) }
    }

    private fun showDeviceMarker(data: RealData, isCar: Boolean) {
        deviceMarker?.remove()
        // Car status icons are anchored at their centre; the location pin is anchored at its
        // bottom tip so the tip marks the spot.
        val anchorY = if (isCar) .5f else 1f
        val icon = if (isCar) data.status.icon else R.mipmap.ic_location_theme_large
        deviceMarker = amap.addMarker(MarkerOptions().position(data.latLngC).anchor(0.5F, anchorY).icon(icon))
        deviceMarker!!.isClickable = false
    }


    /**
     * The button's tag holds whether a fortify area exists (set in showYDSF). Tapping deletes it
     * when present, otherwise adds a 100 m area around the device's last cached position. Without
     * a cached position it only shows a toast.
     */
    private fun initYdsf() {
        findViewById<ImageButton>(R.id.ivYDSF).setOnClickListener {
            run {
                val data = realDatas.find { it.prodNum == currentProdNum }
                if (data == null) {
                    toast("暂无定位信息，无法设防")
                    return@setOnClickListener
                }
                if (findViewById<ImageButton>(R.id.ivYDSF).tag == true) {
                    moduleApi.deleteYdsfById(user.id, data.vehicleId).subscribeX(context, YdsfStatusHandler(this))
                } else {
                    val ydsf = Ydsf().apply {
                        // "100" matches the 100.0 m radius drawn by drawFortifyCircle.
                        radius = "100"
                        vehicleId = data.vehicleId
                        latLng = data.latLngC
                        createBy = user.id
                    }
                    moduleApi.addYdsf(ydsf).subscribeX(context, YdsfLocationHandler(this, data))
                }
            }
        }
    }


    /**
     * A null position removes the circle and clears its bounds; otherwise the circle is drawn or
     * moved. Either way, the button's icon and its tag are set to match.
     */
    internal fun showYDSF(pos: LatLng?) {
        val show = pos != null
        fortifyCircle = if (pos != null) drawFortifyCircle(fortifyCircle, pos) else {
            fortifyCircleBounds = null
            fortifyCircle?.remove()
            null
        }

        // fortifyCircleBounds is non-null only when drawFortifyCircle just ran with a non-null
        // pos, which is why pos!! holds here.
        if (fortifyCircleBounds != null)
            showMeAndDevice(pos!!)
        findViewById<ImageButton>(R.id.ivYDSF).show()
        findViewById<ImageButton>(R.id.ivYDSF).tag = show
        findViewById<ImageButton>(R.id.ivYDSF).setImageResource(if (show) R.mipmap.ic_ydsf_setted else R.mipmap.ic_ydsf_unlock)
    }


    /**
     * Bounds are recomputed for each centre. An existing circle is moved rather than re-added. A
     * stroke colour of 0 is fully transparent ARGB, so only the fill shows.
     */
    private fun drawFortifyCircle(old: Circle?, center: LatLng): Circle {
        fortifyCircleBounds = center.circleCrossBounds(100.0)
        return if (old != null) {
            old.center = center
            old
        } else {
            val color = ContextCompat.getColor(context, R.color.ydsf)
            amap.addCircle(CircleOptions().center(center).radius(100.0).fillColor(color).strokeColor(0))
        }
    }

    /**
     * Devices without a vehicleId are not subscribed. The stored list lets onResume and onPause
     * toggle the same subscription.
     */
    private fun watchDevice(list: List<DeviceItem>) {
        val vids = list.filter { it.vehicleId != null }.map { it.vehicleId!! }
        getMq().subscribeVehicle(vids)

        this.vids.clear()
        this.vids.addAll(vids)

        realDatas.removeAll(OtherVehicleFilter(vids))
    }

    override fun onResume() {
        super.onResume()
        getMq().subscribeVehicle(vids)
        getMq().subscribeAlarm(user.id)
        // Returning to the screen refreshes the fortify area of the current device, unless it is a
        // dash cam.
        devices.find { it.prodNum == currentProdNum && !it.isCarRecorder }?.run {
            refreshYDSF(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Only vehicle updates are dropped in the background; the alarm subscription made in
        // onResume stays until onDestroy unsubscribes everything.
        getMq().unsubscribeVehicle(vids)
    }

    override fun onDestroy() {
        super.onDestroy()
        getMq().unsubscribeAll()
    }


    @Subscribe
    fun onGetMsg(mq: AlarmMessageMQ) {
        val prodNum = mq.data?.realdata?.prodNum
        val d = devices.find { it.prodNum == prodNum }
        // Alarms are forwarded unless they belong to a known device whose service expired long
        // ago; alarms for unknown product numbers still pass, since d?.isExpiredLongTime is then
        // null.
        if (d?.isExpiredLongTime != true) {
            MessageActivity.onGetMsg(mq)
        }
    }

    @Subscribe
    fun onGetVehicleLastPos(positionMessage: VehicleLastPositionMessage) {
        // Positions for any device other than the one shown are ignored.
        val message = positionMessage.lastPos?.data ?: return
        if (message.realData == null)
            return
        if (message.realData?.prodNum != currentProdNum)
            return
        updateDeviceStatus(currentProdNum!!, message.realData)
    }


    @Suppress("NAME_SHADOWING")
    internal fun updateDeviceStatus(prodNum: String, realData: RealData?) {
        // Fresh data is cached in realDatas. With no fresh data, the cached entry for prodNum is
        // reused and marked offline, so the map still shows the last known position.
        // RealData equals by prodNum alone: the device's older entry makes way.
        val realData = realData?.also { realDatas.remove(it); realDatas.add(it) } ?: realDatas.find { it.prodNum == prodNum }?.also { it.setAsOffline() }

        findViewById<StatusTextView>(R.id.tvOnlineStatus).setDefaultStatus(realData?.isOnline ?: false)
        findViewById<StatusTextView>(R.id.tvOnlineStatus).show()
        if (realData != null) {
            realData.latLngC.fetchAddress(context) { address ->
                if (prodNum == currentProdNum) {
                    // The address callback is checked against currentProdNum again, since the user
                    // may switch tabs before geocoding returns.
                    DeviceAddressHandler(realData, this, prodNum)(address)
                    findViewById<TextView>(R.id.tvTip).text = address
                }
            }
            val device = devices.find { it.prodNum == prodNum }
            // A device with a vin gets the status car icon; otherwise the plain location pin is
            // used.
            showDeviceMarker(realData, device?.vin != null)

            showMeAndDevice(realData.latLngC)

        } else {
            // With no position at all, the marker and location card are removed and the camera
            // falls back to the user's last known location.
            findViewById<View>(R.id.current_location_layout).gone()
            deviceMarker?.remove()
            showLocation()
        }
    }

    internal fun getLastKnownLocation() = locationUtil.client.lastKnownLocation?.toLatLng()

    /**
     * With no last known location the camera stays where it is.
     */
    private fun showLocation(pos: LatLng? = getLastKnownLocation()) {
        pos?.let { findViewById<NestedMapView>(R.id.mapView).map.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, SHOW_CAR_ZOOM)) }
    }

    private fun initMapPadding() {
        amap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(p: CameraPosition) {}

            // After each camera move it checks, while shouldCheckMapPadding is set, whether the
            // device or the user lies in the top or bottom padding band of the map card's visible
            // area. If so, it refits. The band's top is the map card's offset from the map view,
            // since the map view can be taller than the card.
            override fun onCameraChangeFinish(p: CameraPosition) {
                val lng = realDatas.find { it.prodNum == currentProdNum }?.latLngC
                if (shouldCheckMapPadding && lng != null && getLastKnownLocation() != null) {
                    fun isErrorPadding(rawPoint: LatLng?) = rawPoint?.run {
                        val point = amap.projection.toScreenLocation(rawPoint)
                        val top = findViewById<View>(R.id.mapViewLayout).getLocationOnScreen().y - findViewById<View>(R.id.mapView).getLocationOnScreen().y
                        val bottom = top + findViewById<View>(R.id.mapViewLayout).height
                        point.y < top + getMapPadding() || point.y > bottom - getMapPadding()
                    } ?: false
                    if (isErrorPadding(lng) || isErrorPadding(getLastKnownLocation())) showCurrentDeviceInMap()
                }
            }
        })
        amap.setOnMapTouchListener { shouldCheckMapPadding = false }
    }

    /**
     * 1.2 times the location card's height dimension, e.g. 100 px → 120 px, so fitted points stay
     * clear of the overlaid card.
     */
    private fun getMapPadding(): Int {
        return (resources.getDimensionPixelOffset(R.dimen.current_location_layout) * 1.2F).toInt()
    }

    /**
     * The bounds always include the device. The user's location and the fortify circle's edge
     * points are added when present, and each addition enables the padding check.
     */
    private fun showMeAndDevice(point: LatLng) {
        val boundBuilder = LatLngBounds.Builder().include(point)
        getLastKnownLocation()?.apply {
            boundBuilder.include(this)
            shouldCheckMapPadding = true
        }
        fortifyCircleBounds?.let { bounds ->
            bounds.forEach { boundBuilder.include(it) }
            shouldCheckMapPadding = true
        }

        amap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), getMapPadding()))
    }

    private fun showCurrentDeviceInMap() = realDatas.find { it.prodNum == currentProdNum }?.also {
        showMeAndDevice(it.latLngC)
    }

    /**
     * The layout holds a fixed set of radio buttons; only the first list.size are shown, each
     * labelled with its device's type.
     */
    private fun initDeviceTab(list: List<DeviceItem>) {

        findViewById<RadioGroup>(R.id.devicesLayout).show()
        val buttons = findViewById<RadioGroup>(R.id.devicesLayout).children<View>().filterIsInstance<RadioButton>()
        buttons.forEachIndexed { i0, v ->
            val index = i0
            v.show(index < list.size)
            if (index < list.size)
                v.text = list[index].deviceType
        }

        // The listener is removed before checking the first button, so the initial check does not
        // call showDevice a second time after showDevices already did.
        findViewById<RadioGroup>(R.id.devicesLayout).setOnCheckedChangeListener(null)
        buttons.first().isChecked = true

        findViewById<RadioGroup>(R.id.devicesLayout).setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            group.findViewById<RadioButton>(checkedId)?.apply {
                // The child index is used directly into devices, so the group's children must be
                // in the same order as devices, with no other children before them.
                val index = group.indexOfChild(this)
                showDevice(devices[index])
            }
        }

    }

    private fun initRecentTrip(device: DeviceItem) {
        val thisView = findViewById<View>(R.id.recent_trip_layout)
        // The trip card stays hidden until the request returns. The map step resolves road names
        // of the first trip before the result is shown.
        showRecentTripLayout(thisView, false)

        moduleApi.getRecentTrip(device.vehicleId, device.prodNum)
                .map {
                    it.data?.firstOrNull()?.fetchRoad(GeocodeSearch(context))
                    it
                }
                .subscribeX(context) {
                    val item = it.data.firstOrNull()
                    // The card is shown only when a trip exists; showing it also resets the map
                    // height.
                    findViewById<View>(R.id.recent_trip_layout).let { showRecentTripLayout(it, item != null) }
                    if (item != null) {
                        val thisView = findViewById<View>(R.id.recent_trip_layout)
                        val sdf = SimpleDateFormat("yyyy.MM.dd")
                        val sdf2 = SimpleDateFormat("HH:mm:ss")
                        thisView.findViewById<TextView>(R.id.tvDate).text = item.tripstarttime.format(sdf)
                        thisView.findViewById<TextView>(R.id.tvCostTime).text = item.costTime
                        thisView.findViewById<TextView>(R.id.tvMiles).formatText(item.tripmile)
                        thisView.findViewById<TextView>(R.id.tvStartTime).text = item.tripstarttime.format(sdf2)
                        thisView.findViewById<TextView>(R.id.tvEndTime).text = item.tripendtime.format(sdf2)
                        thisView.findViewById<TextView>(R.id.tvStartStreet).text = item.startRoad
                        thisView.findViewById<TextView>(R.id.tvEndStreet).text = item.endRoad
                    }
                }
        findViewById<TextView>(R.id.showTripList).setOnClickListener { launchTripActivity(device) }
    }


    private fun launchTripActivity(it: DeviceItem) {
        XIntent.startActivity(this, TripActivity::class, it.vehicleId, it.prodNum)
    }

    /**
     * Device data tiles are laid out four per row.
     */
    private fun initDeviceDataChart() {
        findViewById<RecyclerView>(R.id.deviceDataChart).layoutManager = GridLayoutManager(context, 4)
        findViewById<RecyclerView>(R.id.deviceDataChart).adapter = AdapterX(context, DeviceDataChartHolder::class)
    }

    /**
     * Lite builds query a separate banner list. The response is turned into Banner items, or an
     * empty list when there is no data.
     */
    private fun initBanner() {
        (if (AppCompatUtil.isLite) moduleApi.queryBannerLite() else moduleApi.queryBanner())
                .subscribeXBuilder(context)
                .progress(BannerProgressCallback)
                .response {
                    val list = it.data?.map { Banner(it.dictdataname, it.dictdatavalue, it.isWeChatCode()) } ?: emptyList<Banner>()
                    initBannerWithData(this, list)
                }

    }


    private fun initDrawerLayout() {
        findViewById<View>(R.id.menu).setOnClickListener { findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START) }
        findViewById<TextView>(R.id.tvUserName).text = user.name

        findViewById<DrawerLayout>(R.id.drawerLayout)
                .addDrawerListener(object : DrawerLayout.DrawerListener {
                    override fun onDrawerStateChanged(s: Int) {}

                    override fun onDrawerSlide(v: View, percent: Float) {}
                    // The status bar style is switched while the drawer is open and restored when
                    // it closes.
                    override fun onDrawerClosed(v: View) {
                        setStatusBar(true)
                    }

                    override fun onDrawerOpened(v: View) {
                        setStatusBar(false)
                    }
                })
        findViewById<View>(R.id.btMyDevices).setOnClickListener { startActivity(Intent(context, DeviceListActivity::class.java)) }
        findViewById<View>(R.id.btSetting).setOnClickListener { startActivity("com.talmedor.anetu.activity.SettingActivity") }
        findViewById<View>(R.id.btAbout).setOnClickListener { startActivity("com.talmedor.anetu.activity.AboutActivity") }
        findViewById<View>(R.id.btFollowWechat).setOnClickListener {
            startActivity("com.talmedor.anetu.activity.FollowWechatActivity")
        }
        findViewById<View>(R.id.btLoginSetting).setOnClickListener { startActivity("com.talmedor.anetu.login.LoginSettingActivity") }
        // The refresh item is shown only to users whose isUserTypeB is true; it asks for
        // confirmation first.
        findViewById<TextView>(R.id.btRefreshData).show(user.isUserTypeB)
        findViewById<TextView>(R.id.btRefreshData).setOnClickListener {
            helper.showDefaultConfirmDialog(context, "确定更新数据吗？", "更新", listener = DrawerSwitchHandler(this))
        }

        listOf(findViewById<ImageView>(R.id.ivScan), findViewById<View>(R.id.btMenuScan),)
                .forEach { it.setOnClickListener { startQrscanActivity() } }
        listOf(findViewById<ImageView>(R.id.ivMsg), findViewById<View>(R.id.btMenuMsg))
                .forEach { it.setOnClickListener { startActivity(Intent(context, MessageActivity::class.java)) } }
        findViewById<View>(R.id.btShareApp).setOnClickListener {
            startShareApp()
        }
        findViewById<View>(R.id.btUserCards).setOnClickListener {
            showWebPage("${DynamicServer.FINANCIAL_H5_URL}/financial_app_html/#/idCardMain?mobile=${user.mobile}", false)
        }

    }

    private fun startShareApp() {
        // Missing customer fields become empty strings in the share URL's query.
        val code = user.customerinfoVO?.loanCorpId ?: ""
        val mobile = user.mobile ?: ""
        val userName = user.customerinfoVO?.oaName ?: ""
        val url = "${DynamicServer.H5_URL}/#/qrcode?companyId=$code&mobile=$mobile&appFrom=${AppCompatUtil.shareFrom}&promoteCustOa=$userName"
        showWebPage(url)
    }

    /**
     * The map's saved state is added after the superclass writes its own.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        amapViewUtil.onSaveInstanceState(outState)
    }

    override val activity: Activity
        get() = this

}

/**
 * With a single banner there is no page fix, start offset or auto-scroll timer.
 */
private fun MainActivity.initBannerWithData(activity: MainActivity, list: List<Banner>) {
    activity.findViewById<ViewPager>(R.id.viewPager).adapter = BannerAdapter(activity, list)
    if (list.size > 1) {
        activity.findViewById<ViewPager>(R.id.viewPager).fixExtraPageTouch()
        // Starts at the largest multiple of list.size not above 100, e.g. 3 banners → 99, 4
        // banners → 100.
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 100 - 100 % list.size
        activity.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 3
        // Pages advance every 5000 ms.
        ViewPagerBannerTimer(this, activity.findViewById<ViewPager>(R.id.viewPager), 5000)
    }
}
