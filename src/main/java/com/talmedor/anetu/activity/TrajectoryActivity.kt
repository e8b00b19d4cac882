/*
 * Plays back a vehicle's recorded trajectory on an AMap map. onCreate reads the vehicle, product
 * and fence extras and requests the history through api.playBack. Sorted points are then filtered
 * by prepareData into route, LBS and error lists, drawn as a polyline with state markers, and
 * driven by a SmoothMarker whose callbacks move the progress bar and the point info bar. Settings
 * and point-state events arrive over the event bus and redraw only the affected layers. Addresses
 * are filled in by a batch reverse geocode while a one-second timer refreshes the info bar.
 */
package com.talmedor.anetu.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.extra.cluster.Cluster
import com.amap.extra.cluster.ClusterOverlay
import com.amap.extra.cluster.ClusterRender
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.IEventBus
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.XCommon
import com.garrolia.xintent.formatText
import com.garrolia.xintent.readExtra
import com.garrolia.xintent.readExtraList
import com.garrolia.xintent.show
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.base.getUser
import com.talmedor.anetu.common.data.HistoryProd
import com.talmedor.anetu.common.data.ITrajectoryPoint
import com.talmedor.anetu.common.data.LocationMode
import com.talmedor.anetu.common.data.ProdData
import com.talmedor.anetu.common.data.ProductStatus
import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.common.data.VehicleState
import com.talmedor.anetu.common.data.Ydsf
import com.talmedor.anetu.common.data.efence.EFence
import com.talmedor.anetu.common.data.prod.IProdWithDate
import com.talmedor.anetu.common.data.prod.isHistoryProd
import com.talmedor.anetu.common.util.EFenceUtil
import com.talmedor.anetu.common.util.MarkErrorPointUtil
import com.talmedor.anetu.common.util.SmoothMarker
import com.talmedor.anetu.common.util.icon
import com.talmedor.anetu.common.util.moveCamera
import com.talmedor.anetu.data.WatchPlayBack
import com.talmedor.anetu.share.showMapInfo
import com.talmedor.anetu.share.startActivityWithStickyData
import com.talmedor.anetu.util.DateChooseUtil
import com.talmedor.anetu.util.GeocodeSearchUtil
import com.talmedor.anetu.util.fetchAddress

import io.reactivex.rxjava3.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import java.util.TimeZone

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

import kotlinx.android.synthetic.main.activity_trajectory.*

import org.greenrobot.eventbus.Subscribe

class TrajectoryActivity : BaseActivity(), IEventBus {
    val TAG = "TAG"
    /**
     * Holds the query (vehicle, product, time range) and the point lists; most methods read and
     * change it in place.
     */
    val info = com.talmedor.anetu.common.data.TrajectoryInfo<ITrajectoryPoint>()

    private lateinit var realData: RealData
    lateinit var vehicle: Vehicle
    lateinit var prods: List<ProdData>
    var historyProdList: List<HistoryProd>? = null
    private var efences: Array<EFence>? = null
    private var efenceUtil: EFenceUtil? = null
    private var ydsf: Ydsf? = null
    /**
     * Aliases info.points, so filtering this list in prepareData also changes what info exposes.
     */
    private val points: MutableList<ITrajectoryPoint> = info.points
    private lateinit var linePoints: List<LatLng>
    private lateinit var lbsPoints: List<ITrajectoryPoint>
    private lateinit var errorPoints: List<ITrajectoryPoint>
    private lateinit var fortifyUtil: FortifyUtil
    private var regeocodeBatchDisposable: Disposable? = null
    private lateinit var amap: AMap
    private var currentMarker: Marker? = null
    private var timer: Timer? = null


    /**********  marker  **********/
    private val markers: MutableList<Marker> = ArrayList()
    private lateinit var smoothMarker: SmoothMarker
    private lateinit var clusterOverlay: ClusterOverlay
    /**
     * Index into points of the point shown in the info bar; reset sets it to 0 and setCurrentPoint
     * moves it during playback.
     */
    private var currentPoint = -1
    private val smoothMarkerMoveListener = object : SmoothMarker.SmoothMarkerMoveListener {
        override fun moveDistance(current: Int, total: Int) {
            // Converts the marker's distance progress into a 0–100 value, matching progress.max
            // set in initView; for example 250 of 1000 gives 25.
            progress.progress = (current.toDouble() / total * 100).toInt()
        }

        // Only indices below total update the info bar, so a final callback with cur == total
        // leaves the last point shown.
        override fun movePoint(cur: Int, total: Int) {
            if (cur < total) {
                setCurrentPoint(cur)
                Log.i(TAG, String.format("movePoint: %d/%d", cur+1, total))
            }
        }

        override fun stop() {
            // Playback reaching its end switches the button back to the play icon through the same
            // path as a user pause.
            trajectoryPlay(false)
        }
    }
    private fun initSmoothMarker() {
        smoothMarker = SmoothMarker(context, amap)
        smoothMarker.setMoveListener(smoothMarkerMoveListener)
    }
    private var dateChooseUtil: DateChooseUtil? = null

    private fun initData() {
        vehicle = intent.readExtra()
        ydsf = intent.readExtra()
        realData = intent.readExtra()
        efences = intent.readExtra()
        prods = intent.readExtraList()

        info.vehicleId = vehicle.id
        // Stays null when no product in the list matches the real-time product number.
        info.prod = prods.firstOrNull { it.prodnum == realData.prodNum }
    }

    private fun drawEFence(efences: Array<EFence>?) {
        this.efences = efences
        // The fence utility is created lazily, only once non-empty fences exist; after that, null
        // or empty input is still passed to it, so it can clear what it drew.
        if (!efences.isNullOrEmpty() && efenceUtil == null) {
            efenceUtil = EFenceUtil(context, amap)
        }
        efenceUtil?.drawEFence(efences)
    }

    private fun initView() {
        progress.progress = 0
        progress.max = 100
        pointHolder = TrajectoryPointHolder(trajectory_point_item)
        amap = mapView.map

        reset()
    }

    private fun initOnClickEvent() {
        trajectoryPlay.setOnClickListener {
            // The tag holds the action the next tap performs; a missing tag means play.
            val play = it.tag as Boolean? ?: true
            if (points.isNotEmpty()) {
                trajectoryPlay(play)
            }
        }
        trajectorySetting.setOnClickListener {
            Waterfall.flow(settingFlowStep1())
                .flow(settingFlowStep2())
        }
        selectTime.setOnClickListener { chooseDate() }

        pointInfoBar.setOnClickListener {
            startActivityWithStickyData(TrajectoryPointActivity::class, info)
        }
        val speedValues = arrayOf(0.5f, 1f, 2f, 3f, 4f)
        tvSpeed.setOnClickListener {
             // Cycles to the next speed and wraps around: 4 has index 4, (4 + 1) % 5 = 0, so it
             // goes back to 0.5. A speed not in the list gives index -1, which also maps to 0.5.
             val speed = speedValues[(speedValues.indexOf(smoothMarker.speed) + 1) % speedValues.size]
             smoothMarker.speed = speed
             // Only 0.5 keeps its decimal in the label; the others are shown as whole numbers.
             val txt = if (speed == .5f) speed.toString() else speed.toInt().toString()
             tvSpeed.formatText(txt)
        }
    }

    @Subscribe
    fun onPointStateChangedEvent(msg: PointStateChangedEvent) {
        updateVehicleStatePointLayers()
    }

    @Subscribe
    fun onTrajectorySettingChanged(msg: TrajectorySettingChanged) {
        msg.newProd?.let { onUpdateProd(it) }
        if (msg.efenceChanaged) {
            onEFenceChanaged()
        }
        // An LBS setting change with no product switch reruns filtering on the stored raw data;
        // since that data equals info.rawDatas, updatePoints skips a new geocode batch.
        if (msg.lbsChanged && msg.newProd == null) {
            updatePoints(info.rawDatas)
        }
        if (msg.fortifyChanaged) {
            // Fortify visibility is copied from the setting before update redraws the layer.
            fortifyUtil.show = TrajectorySetting.FORTIFY.show
            fortifyUtil.update()
        }
    }

    private fun onUpdateProd(newProd: IProdWithDate) {
        info.prod = newProd
        // A current product gets fresh real-time data before the search. A history product only
        // has its date range clamped to the product's lifetime first.
        if (isNotHistoryProd()) {
            api.fetchProdDetail(getUser().userId, newProd.prodNum!!)
                .subscribeX(context) {
                    it.data?.realdata?.let { d ->
                        realData = d
                    }
                    searchTrajectoryHistory()
                }
        } else {
            info.run { historyProdList!!.first { it.prodnum == prodNum }.apply { initDateRange(info, this) } }
            searchTrajectoryHistory()
        }
    }

    /**
     * Clamps the query range into the product's start and end dates. Example with a product span
     * of 10..20 and a query of 5..8: start = min(max(5,10),20) = 10 and end = max(min(8,20),10) =
     * 10. The range falls back to the full span only when the query was inverted on input, such as
     * 15..12.
     */
    private fun initDateRange(query: com.talmedor.anetu.common.data.TrajectoryInfo<ITrajectoryPoint>, p: HistoryProd) {
        val sd = p.start_date.time
        val ed = p.end_date.time
        query.startTime = min(max(query.startTime, sd), ed)
        query.endTime = max(min(query.endTime, ed), sd)
        if (query.startTime > query.endTime) {
            query.startTime = sd
            query.endTime = ed
        }
    }

    private fun isNotHistoryProd() = !info.prod.isHistoryProd()


    private fun onEFenceChanaged() {
        // Fences are fetched again each time the layer is switched on; switching it off clears
        // them by drawing null.
        if (TrajectorySetting.ELECTRONIC_FENCE.show) {
            fetchFences(context, getUser().userId, vehicle.id) {
                helper.dismissProgressDialog(context)
                drawEFence(it)
            }
        } else {
            drawEFence(null)
        }

    }

    /**
     * Only toggles visibility of markers that already exist; nothing is rebuilt.
     */
    private fun updateVehicleStatePointLayers() {
        showMarker(TrajectorySetting.STOP)
        showMarker(TrajectorySetting.WARNING)
        showMarker(TrajectorySetting.ERROR)
        showMarker(TrajectorySetting.LBS)
    }

    /**
     * Swaps the button icon and stores the opposite action in the tag, so a tag of false means
     * playback is running.
     */
    fun trajectoryPlay(play: Boolean) {
        if (play) {
            trajectoryPlay.setImageResource(R.drawable.icon_trajectory_pause)
            smoothMarker.move()
        } else {
            trajectoryPlay.setImageResource(R.drawable.icon_trajectory_play)
            smoothMarker.pause()
        }
        trajectoryPlay.tag = !play
    }

    private fun isPlaying(): Boolean = trajectoryPlay.tag == false

    private fun initMap() {
        amap = mapView.map
        amap.setInfoWindowAdapter(infoWindowAdapter)
        // Only state markers carry a MarkerHolder; start and end markers from addMark fall through
        // to the default click handling.
        amap.setOnMarkerClickListener { m ->
            if (m.`object` is MarkerHolder) {
                m.showInfoWindow()
                currentMarker = m
                true
            } else false
        }
        amap.setOnMapClickListener {
            currentMarker?.hideInfoWindow()
            currentMarker?.run {
                if (this.`object` is MarkerHolder) {
                    // Restores the marker's layer order from its type after its info window is
                    // dismissed.
                    zIndex = (this.`object` as MarkerHolder).type.zIndex!!.zIndex.toFloat()
                }
            }
        }
        amap.uiSettings.apply {
            isZoomControlsEnabled = false
            isTiltGesturesEnabled = false
            isRotateGesturesEnabled = false
        }
        fortifyUtil = object : FortifyUtil(amap, TrajectorySetting.FORTIFY.show) {
            override val fortifyData: Ydsf?
                get() = ydsf

            override val carLocation: LatLng
                get() = if (points.isEmpty()) realData.latLngC else points[currentPoint].latLngC
        }
        updateVehicleStatePointLayers()
    }

    /**
     * Rebuilds every state layer from the filtered points and from the LBS and error lists that
     * prepareData saved.
     */
    private fun addStatMarkers() {
        markers.clear()

        val vehiclePoints = points.filter { it.isRightPoint && it.vehicleState.isStopOrWarning }
        // A stop marker needs both a stop state and zero speed, so a point marked as stopped that
        // still has speed gets no marker.
        val stopPoints = vehiclePoints.filter { it.isRightPoint && it.vehicleState.isStop && it.speed == 0 }
        val warningPoints = vehiclePoints.filter { it.isRightPoint && it.vehicleState.isWarning }
        updateVehicleStateLayer(TrajectorySetting.STOP, stopPoints)
        updateVehicleStateLayer(TrajectorySetting.WARNING, warningPoints)
        updateVehicleStateLayer(TrajectorySetting.ERROR, errorPoints)
        updateVehicleStateLayer(TrajectorySetting.LBS, lbsPoints)
    }

    private fun updateVehicleStateLayer(type: TrajectorySetting, points: List<ITrajectoryPoint>) {
        if (type == TrajectorySetting.WARNING) {
            // Warning points are not drawn one by one; the cluster overlay groups them, and
            // LessClusterRender creates the markers.
            clusterOverlay.setClusterItems(points.toMutableList())
            clusterOverlay.assignClusters()
        } else {
            // One options object is reused, with its position changed before each addMarker call.
            val op = MarkerOptions().icon(type.icon!!)
                .zIndex(type.zIndex!!.zIndex.toFloat())
            points.forEach { p ->
                op.position(p.latLngC)
                amap.addMarker(op).also { marker ->
                    marker.holder = MarkerHolder(type, p)
                    marker.isVisible = type.show
                }.run {
                    markers.add(this)
                }
            }
        }
    }
    /**
     * Casting means this getter only works on markers that were given a holder, which holds for
     * every marker stored in markers.
     */
    private var Marker.holder: MarkerHolder
        get() = `object` as MarkerHolder
        set(value) {
            `object` = value
        }

    private fun showMarker(type: TrajectorySetting) {
        val it = markers.iterator()
        while (it.hasNext()) {
            val m = it.next()
            // Markers removed from the map, for example by amap.clear, are pruned from the list
            // here, while it is walked.
            if (m.isRemoved) {
                it.remove()
                continue
            }
            if (m.holder.type == type) {
                m.isVisible = type.show
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
        // Playback is paused whenever the screen leaves the foreground.
        trajectoryPlay(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消地址解析网络请求
        cancelRegeocodeBatch()
        // 销毁地图
        mapView.onDestroy()

        smoothMarker.destroy()
        clusterOverlay.onDestroy()
    }

    private fun chooseDate() {
        // Playback is paused first so the animation does not run across a new search.
        if (isPlaying()) {
            trajectoryPlay(false)
        }
        val util = dateChooseUtil ?: DateChooseUtil(context).also { dateChooseUtil = it }
        if (isNotHistoryProd()) {
            util.setDefaultDateRange()
        } else {
            // A history product restricts the picker to its own lifetime; this throws if no
            // history entry matches the current product number.
            val p = historyProdList!!.first { it.prodnum == info.prodNum }
            util.setDateRegion(p.startDate!!, p.endDate!!)
        }
        util.show(info.startTime, info.endTime) { _, startTime, endTime ->
            if (info.startTime != startTime || info.endTime != endTime) {
                info.startTime = startTime
                info.endTime = endTime

                searchTrajectoryHistory()
            }
        }
    }

    lateinit var pointHolder: TrajectoryPointHolder

    /**
     * 站点信息
     */
    private fun setCurrentPoint(index: Int) {
        // Indices past the end are ignored, and currentPoint keeps its old value.
        if (index >= points.size) return
        currentPoint= index
        val point = points[index]
        smoothMarker.setDescriptor(point.vehicleState.carIcon)
        pointHolder.update(point, 0)
    }

    private fun searchTrajectoryHistory() {
        // Any geocode batch for the previous trajectory is stopped before new data can replace the
        // points.
        cancelRegeocodeBatch()
        showSearchInfo()

        api.playBack(getUser().userId, info.vehicleIdProdNum, info.dateCondition).subscribeX(context) {
            val p = it.data
            // Elvis binds tighter than <, so a null list counts as 0 points. Zero points show a
            // dialog, one point takes the single-point path, and two or more are sorted and drawn.
            if (p?.size ?: 0 < 2) {
                reset()
                if (p?.size == 1) {
                    info.updatePoints(p)
                    showOnePointCase()
                } else {
                    helper.showDialog(context, "未请求到历史轨迹").setCanceledOnTouchOutside(true)
                    points.clear()
                }
                showTrajectoryInfo()
                return@subscribeX
            }
            // Points are sorted with trajectoryOrder before processing, since stop-time
            // calculation relies on neighbouring points being in sequence.
            updatePoints(p!!.sortedWith(trajectoryOrder()))
        }
    }

    private fun showOnePointCase() {
        val onePoint = points.first()
        // A point icon of -1 means only the car icon is drawn, rotated by the point's heading. Any
        // other state gets its address looked up and goes through the usual state-marker layers.
        if (onePoint.vehicleState.pointIcon == -1) {
            addMark(onePoint.latLngC, onePoint.vehicleState.carIcon, rotateAngle = -onePoint.direct)
        } else {

            onePoint.latLngC.fetchAddress(context, onePointAddressCallback(onePoint))

            prepareData()
            addStatMarkers()
        }
        amap.moveCamera(CameraUpdateFactory.newLatLng(onePoint.latLngC))
    }

    private fun updatePoints(data: List<ITrajectoryPoint>) {
        // Detects a changed dataset, so redrawing the same raw data, for example after a setting
        // change, does not start another geocode batch.
        val isNewTrajectory = data != info.rawDatas
        info.updatePoints(data)
        showRoute()
        if (isNewTrajectory) {
            regeocodeBatch()
        }
    }

    private fun regeocodeBatch() {
        cancelRegeocodeBatch()
        // While the batch runs, the info bar is refreshed every second on the UI thread, so
        // addresses appear as they are resolved.
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread { updatePointInfoBarAddress() }
            }
        }, 1000, 1000)

        Log.i(TAG, "regeocodeBatch start")
        // Shared flag in the companion object that reports a batch in progress.
        regeocodingBatch = true

        regeocodeBatchDisposable = GeocodeSearchUtil.regeocodeBatch(
            context.applicationContext,
            points
        ) {
            // On completion the refresh timer stops, and one last refresh shows the final
            // addresses.
            regeocodingBatch = false
            timer?.cancel()
            updatePointInfoBarAddress()
            Log.i(TAG, "regeocodeBatch end")
        }
    }

    private fun cancelRegeocodeBatch() {
        timer?.cancel()
        // 取消解析地址的异步任务
        regeocodeBatchDisposable?.dispose()

    }

    private fun showAllPointsInMap(latLngPoints: List<LatLng>) {
        val boundsBuilder = LatLngBounds.builder()
        for (p in latLngPoints) {
            boundsBuilder.include(p)
        }
        val bounds = boundsBuilder.build()
        runOnUiThread {
            // Posted to the UI thread because showRoute calls this from its worker thread; the 100
            // is padding around the bounds.
            amap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
        }
    }

    /**
     * reset and data preparation run on the calling thread. Map building then runs on a worker
     * thread, and every map and view change is posted back with runOnUiThread. prepareData mutates
     * points on the calling thread.
     */
    private fun showRoute() {
        reset()
        fortifyUtil.update()
        prepareData()
        Thread {

            buildMapLine()
            // 构建轨迹动画
            buidTrajectoryAnimator()
            // 显示轨迹统计属性
            runOnUiThread {
                showActionView(true)
                setCurrentPoint(0)
                progress.progress = 0
                showTrajectoryInfo()
            }
        }.start()
    }

    private fun showActionView(show: Boolean) {
        // The play button needs filtered points. The info bar only needs raw data, so raw data
        // that was all filtered out still shows its first point.
        trajectoryPlay.show(show && points.isNotEmpty())
        val hasData = show && info.rawDatas.isNotEmpty()
        pointInfoBar.show(hasData)
        noDataTip.show(!hasData)
        if (hasData && points.isEmpty()) {
            // 此情况下，rawData数据不为空，只是经过了一层过滤，仅显示第一个点信息
            val p = info.rawDatas.first()
            pointHolder.update(p, -1)
            p.latLngC.fetchAddress(context, actionAddressCallback(p))
        }
    }

    /**
     * Clears all map overlays and markers and sets the current point back to 0.
     */
    private fun reset() {
        showActionView(false)
        currentPoint = 0
        amap.clear()
        // reset also runs from initView before initMap has created fortifyUtil, so the check
        // avoids touching an uninitialized lateinit.
        if (this::fortifyUtil.isInitialized) {
            fortifyUtil.remove()
        }
        markers.clear()
    }


    private fun prepareData() {

        lbsPoints = points.filter { it.locationMode == LocationMode.LBS }.toMutableList()
        // LBS points are always collected for their marker layer, but stay on the route only when
        // addLBS2Route is set.
        if (!addLBS2Route) {
            points.removeAll(lbsPoints)
        }
        // Error marking and stop times are computed before error points are removed, so error
        // points still count as neighbours in the stop-time calculation.
        markErrorPoints(points)
        buildStopTime(points)
        // Points marked wrong are moved out of the route into their own layer; linePoints then
        // holds exactly the remaining points, in order.
        errorPoints = points.filter { !it.isRightPoint }
        points.removeAll(errorPoints)
        linePoints = points.map { it.latLngC }.toMutableList()
    }

    /**
     * Gives each point a carState code and derives vehicleState from it: 0 running, 2 stop at the
     * last point, 3 warning. Any other value is a stop duration. Durations accumulate across
     * consecutive zero-speed points.
     */
    private fun buildStopTime(points: List<ITrajectoryPoint>) {
        val target = points
        var index = 0
        while (index < target.size) {
            fun isStopPoint(p: ITrajectoryPoint) = p.speed == 0 && p.vehicleState != VehicleState.warning

            var carState: Int
            // The index is copied so the code after the branch refers to this pass's point.
            val i =  index// note: 此处复制当前下标，在后面计算停车持续时间需要用到当次循环的下标

            // Zero speed counts as a stop unless the point is already a warning.
            if (isStopPoint(target[i])) {
                if (i == target.lastIndex) {
                    carState = 2 // 末尾轨迹点为停车状态
                } else {
                    // The stop lasts until the next point's time. Example: stopped points at 0 and
                    // 60000 followed by a moving one at 180000 give 60000, then 120000 + 60000 =
                    // 180000.
                    carState = (target[i + 1].time - target[i].time).toInt() // note: 返回停车持续时间
                    // 如果前一轨迹点也为停车状态，则将二者的停车时间累加，作为当前状态时间
                    if (i > 0 && target[i - 1].speed == 0) {
                        // The previous point is checked only for zero speed, and its carState
                        // value, whatever it holds, is added.
                        carState += target[i - 1].carState
                    }
                }
                index++
            } else {
                carState = 0
                index++
            }

            // Warnings override any stop duration computed above.
            if (target[i].vehicleState.isWarning) {
                carState = 3
            }
            target[i].carState = carState
            updateStopPoint(target[i])
        }
    }

    /**
     * Maps carState back to a vehicle state; only real durations also get a readable stop time in
     * eventContent.
     */
    private fun updateStopPoint(p: ITrajectoryPoint) {
        when (p.carState) {
            0 -> {
                p.vehicleState = VehicleState.running
            }
            2 -> {
                p.vehicleState = VehicleState.stop
            }
            3 -> {
                p.vehicleState = VehicleState.warning
            }
            else -> {
                p.vehicleState = VehicleState.stop
                p.eventContent = formatStopTime(p.carState.toDouble())
            }
        }
    }

    // note: 格式化停车持续时间
    private fun formatStopTime(times: Double): String {
        // 格林威制版本时区为 GMT
        val calendar = Calendar.getInstance() //得到当前时间
        // The Calendar is set to GMT so that its hour, minute and second fields read the duration
        // itself, with no zone offset.
        calendar.timeZone = TimeZone.getTimeZone("GMT")
        calendar.timeInMillis = times.toLong() //时间的毫秒
        // Days come from division because the calendar fields wrap at 24 hours. Example:
        // 90,000,000 ms gives day 1 and hour 1, so "1天1小时", while 3,723,000 ms gives "1小时2分钟3秒". A
        // value of 0 yields an empty string.
        val day = floor(times / (24 * 60 * 60 * 1000)).toInt()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val second = calendar.get(Calendar.SECOND)
        var time = ""
        if (day > 0) {
            time += "${day}天" //天
        }
        if (hour > 0) {
            time += "$hour"
            time += "小时"
        }
        if (minute > 0) {
            time += "$minute"
            time += "分钟"
        }
        if (second > 0) {
            time += "$second"
            time += "秒"
        }

        return time
    }


    private fun markErrorPoints(rawPoints: List<ITrajectoryPoint>) {
        if (rawPoints.isEmpty()) {
            return
        }
        // Throws if no product matches the real-time product number; whether the product is wired
        // decides how points are judged.
        val data = prods.first { it.prodnum == realData.prodNum }
        MarkErrorPointUtil.markErrorPoints(data.isWired, rawPoints)
    }

    /**
     * Posted to the UI thread so it can be called from the route-building worker; these markers
     * are not clickable and carry no holder.
     */
    private fun addMark(latLng: LatLng, id: Int, zIndex: Int = 0, rotateAngle: Int = 0) {
        val options = MarkerOptions()
            .position(latLng)
            .icon(id)
            .zIndex(zIndex.toFloat())
            .rotateAngle(rotateAngle.toFloat())

        runOnUiThread {
            val marker = amap.addMarker(options)
            marker.isClickable = false
        }
    }


    private fun buildMapLine() {
        // Runs on the worker thread started by showRoute; each map change inside is posted back to
        // the UI thread.
        addRouteToMap()
        showAllPointsInMap(linePoints)
    }

    private fun buidTrajectoryAnimator() {
        if (points.isEmpty()) {
            return
        }
        smoothMarker.setDescriptor(points.first().vehicleState.carIcon)
        // The animation uses the filtered linePoints, so its indices line up with points, which
        // setCurrentPoint reads.
        smoothMarker.setPoints(linePoints, points.first())
    }

    private fun addRouteToMap() {
        // State markers are posted even when the route is empty, so error and LBS layers can still
        // appear.
        runOnUiThread { addStatMarkers() }
        if (linePoints.isEmpty()) return
        if (linePoints.size >= 1) {
            addMark(linePoints.first(), R.drawable.start_point, PointZIndex.START_END.zIndex)
        }
        if (linePoints.size >= 2) {
            addMark(linePoints.last(), R.drawable.end_point, PointZIndex.START_END.zIndex)
        }
        // A single point gets a start marker only, with no end marker and no polyline.
        if (linePoints.size < 2) return
        val polylineOptions = PolylineOptions()
            .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.custtexture))
            .addAll(linePoints)
            .useGradient(true) // 是否使用渐变的颜色设置
            .width(resources.getDimension(R.dimen.trajectory_polyline_width))
        runOnUiThread { amap.addPolyline(polylineOptions) }
    }

    /**
     * A single inflated view is reused for every marker and refilled on each call.
     */
    private val infoWindowAdapter = object : AMap.InfoWindowAdapter{
        private val infoDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        private var infoWindow: View? = null

        override fun getInfoWindow(m: Marker): View? {
            if (infoWindow == null) {
                infoWindow = LayoutInflater.from(context).inflate(R.layout.trajectory_point_info, null)
            }

            val holder = m.holder
            // The point data is cast to WatchPlayBack, so it must be of that type.
            val data = holder.data as WatchPlayBack
            infoWindow!!.run {
                findViewById<TextView>(R.id.textViewDate).text = infoDateFormat.format(data.time)
                findViewById<TextView>(R.id.textViewAddress).text = data.formatedAddress ?: ""
                when (holder.type) {
                    TrajectorySetting.STOP -> {
                        findViewById<TextView>(R.id.textViewContent).text = "停车${data.eventContent ?: ""}"
                    }
                    TrajectorySetting.LBS -> {
                        findViewById<TextView>(R.id.textViewContent).text = "LBS定位"
                    }
                    TrajectorySetting.WARNING -> {
                        findViewById<TextView>(R.id.textViewContent).text = data.alarmContent
                    }
                    TrajectorySetting.ERROR -> {
                        findViewById<TextView>(R.id.textViewContent).text = data.eventContent
                    }
                    else -> {}
                }
            }
            return infoWindow
        }

        // Returning null from both adapter methods except getInfoWindow means the view from
        // getInfoWindow is used as the whole window.
        override fun getInfoContents(m: Marker?): Nothing? {
            return null
        }
    }

    private fun showTrajectoryInfo() {
        // Totals need at least two points; otherwise the three fields are cleared.
        if (points.size < 2) {
            textViewTotalTime.text = ""
            textViewTotalDistance.text = ""
            textViewAvgSpeed.text = ""
            return
        }
        val startTime = info.points.first().time
        val endTime = info.points.last().time
        val totalTime = endTime - startTime

        textViewTotalTime.text = formatTotalTime(totalTime)
        // Divides the animator's total distance by 1000 to give kilometres.
        val tDist = smoothMarker.totalDistance / 1000
        XCommon.setTextWithFormat(textViewTotalDistance, tDist)
        // The average speed is in km/h. Example: 12 km over 1,800,000 ms gives 12 / 0.5 = 24.
        XCommon.setTextWithFormat(textViewAvgSpeed, tDist / (totalTime.toFloat() / 3600000))
    }

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private fun showSearchInfo() {
        textViewProductNum.text = info.prodNum
        textViewStartTime.text = dateFormat.format(info.startTime)
        textViewEndTime.text = dateFormat.format(info.endTime)

        // History products no longer report live data, so they are always shown as removed.
        val status = if (isNotHistoryProd()) {
            realData.productStatus
        } else ProductStatus.REMOVED

        textViewStatus.text = status.label
        textViewStatus.setBackgroundResource(status.colorRes)
    }

    /// 更新轨迹点的站点信息
    private fun updatePointInfoBarAddress() {
        if (points.isNotEmpty()) {
            // Called by the geocode timer and on batch completion to show any newly resolved
            // address for the current point.
            pointHolder.update(points[currentPoint], 0)
        }
    }

    /**
     * Splits milliseconds into units and skips zero parts. Example: 3,723,000 ms is 3723 s, giving
     * minutes 62 % 60 = 2 and hours 1, so "1小时2分3秒".
     */
    private fun formatTotalTime(totalTime: Long): String {
        val seconds = totalTime / 1000
        val minutes = seconds / 60 % 60
        val hours = seconds / 3600
        val days = hours / 24
        val sb = StringBuilder()
        appendDate(sb, days, "天")
        appendDate(sb, hours % 24, "小时")
        appendDate(sb, minutes, "分")
        appendDate(sb, seconds % 60, "秒")
        return sb.toString()
    }

    private fun appendDate(sb: StringBuilder, num: Long, unit: String) {
        if (num > 0L) {
            sb.append(num)
            sb.append(unit)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trajectory)
        helper.showProgressDialog(context)
        initData()
        initView()
        initOnClickEvent()
        // mapView.onCreate runs before initMap reads the map and installs its listeners.
        mapView.onCreate(savedInstanceState)
        initMap()
        amap.moveCamera(realData.latLngC)
        drawEFence(efences)
        initSmoothMarker()

        // The search is asynchronous, and clusterOverlay below must exist before any result
        // reaches addStatMarkers.
        searchTrajectoryHistory()

        val clusterRadius = resources.getDimensionPixelSize(R.dimen.cluster_radius)
        clusterOverlay = ClusterOverlay(amap, clusterRadius)
        clusterOverlay.setClusterRenderer(LessClusterRender(R.drawable.point_warning))
        showMapInfo(amap.mapContentApprovalNumber)
    }

    /**
     * Attached to state markers so click handling, visibility toggling and the info window know
     * each marker's layer and point.
     */
    private data class MarkerHolder(
        val type: TrajectorySetting,
        val data: ITrajectoryPoint
    )

    /**
     * Draws one warning marker per cluster, registered in markers so the warning visibility
     * setting also applies to clustered markers.
     */
    private inner class LessClusterRender(val markerIcon: Int) : ClusterRender {
        private val icon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(markerIcon)
        private val type = TrajectorySetting.WARNING
        private val options = MarkerOptions()
            .icon(type.icon!!)
            .zIndex(type.zIndex!!.zIndex.toFloat())

        override fun onDestroy() {
            icon.recycle()
        }

        override fun createMarker(map: AMap, cluster: Cluster): Marker {

            val marker = map.addMarker(options.position(cluster.centerLatLng))
            // The cluster's center is stored as a trajectory point, so the info window shows that
            // point's data.
            marker.holder = MarkerHolder(type, cluster.center as ITrajectoryPoint)
            marker.isVisible = type.show
            markers.add(marker)
            return marker
        }
    }

    companion object {
        /**
         * Set for the duration of a geocode batch, and shared across instances because it lives in
         * the companion object.
         */
        var regeocodingBatch = false
        private const val DEFAULT_ADD_LBS_ROUTE = false // 是否添加lbs数据到轨迹上
        /**
         * Read by prepareData; when false, LBS points are drawn as separate markers only.
         */
        var addLBS2Route = DEFAULT_ADD_LBS_ROUTE // 是否添加lbs数据到轨迹上
        var preVid = 0L

        val defaultSettings = mutableMapOf<TrajectorySetting, Boolean>()

        fun start(
            context: Context,
            vehicle: Vehicle,
            vLastData: VehicleLastPosData
        ) {
            // Default settings are captured once, from each setting's show value on the first
            // launch.
            if (defaultSettings.isEmpty()) {
                for (t in TrajectorySetting.values()) {
                    defaultSettings[t] = t.show
                }
            }
            val vid = vehicle.id
            val userId = getUser(context).userId

            Waterfall.flow(startStep2(userId, vid, context))
                .flow(startStep3(context, userId, vid))
                .flow(startStep4(vid, vehicle, vLastData, context, userId))
                .flow(startStep5(vLastData, context, vehicle))
        }

        fun fetchRealData(
            context: Context,
            uid: Int,
            current: RealData,
            shouldBeProdNum: String?,
            cb: (RealData) -> Unit
        ) {
            // The current data is reused when no product is requested or it already matches.
            // Otherwise the requested product is fetched, falling back to the current data if the
            // result has no product number.
            if (shouldBeProdNum == null || current.prodNum == shouldBeProdNum) {
                cb(current)
            } else {
                api.fetchProdDetail(uid, shouldBeProdNum).subscribeX(context) {
                    val realData = it.data?.realdata
                    if (!realData?.prodNum.isNullOrEmpty()) {
                        cb(realData!!)
                    } else {
                        cb(current)
                    }
                }
            }
        }

        /**
         * Runs the fence fetch steps in order, and the final step hands the resulting fences,
         * possibly null, to flow.
         */
        fun fetchFences(context: Context, uid: Int, vid: Long, flow: (Array<EFence>?) -> Unit) {
            Waterfall.flow(fetchFencesStep1(uid, vid, context))
                .flow(fetchFencesStep2(context))
                .onEnd(fetchFencesStep3(flow))
        }
    }
}
