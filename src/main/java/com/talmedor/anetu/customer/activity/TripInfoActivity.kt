/*
 * Looks up a trip's playback track and shows it on a screen with the trip's distance, date,
 * duration and route on an AMap map. The companion start method requests playback for the vehicle
 * and the trip's time range, posts the whole response as a sticky EventBus event, and opens the
 * activity with the trip as an extra. onCreate removes that sticky event and reads the extra, so
 * it depends on start having run first. The route then uses only points whose isRightPoint is
 * true.
 */
package com.talmedor.anetu.customer.activity

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.readExtra
import com.talmedor.anetu.common.util.MarkErrorPointUtil
import com.talmedor.anetu.common.util.icon
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.data.TripData
import com.talmedor.anetu.customer.data.WatchPlayBack
import com.talmedor.anetu.customer.moduleApi
import com.talmedor.anetu.customer.util.AMapViewUtil
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.androidNetThread
import com.talmedor.anetu.share.getUser
import com.talmedor.anetu.share.net.data.Response
import io.reactivex.rxjava3.core.Observable
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat

class TripInfoActivity : BaseActivity() {
    private lateinit var linePoints: List<LatLng>
    lateinit var amap: AMap

    companion object {

        fun start(context: Context, vid: Number, trip: TripData) {
            // Vehicle id and product number are joined by a comma, e.g. vid 12 and prodnum A1 give
            // "12,A1".
            val vidNum = "$vid,${trip.prodnum}"
            val timeFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            val timFrom = timeFormat.format(trip.tripstarttime)
            val timTo = timeFormat.format(trip.tripendtime)
            // The range is sent as "from|to", both in the yyyy/MM/dd HH:mm:ss pattern.
            val time = "$timFrom|$timTo"

            moduleApi.playBack(context.getUser().id, vidNum, time)
                .subscribeX(context) {

                    // Copied into a mutable list so removeAll can drop entries; null data and an
                    // empty list both take the no-data branch.
                    val rsp = it.data?.toMutableList()
                    if (rsp.isNullOrEmpty()) {
                        AppBase.helper.dismissProgressDialog(context)
                        AppBase.helper.showDialog(context, "未查询到行程数据")
                    } else {
                        // Posted before the launch so onCreate can take it back off the bus; a
                        // sticky event stays until it is removed.
                        EventBus.getDefault().postSticky(it)
                        Observable.just(false).androidNetThread().map {
                            MarkErrorPointUtil.markErrorPoints(true, rsp)
                            // This removal changes only the local copy, not the posted response,
                            // which is why addRouteToMap filters by isRightPoint again.
                            rsp.removeAll { !it.isRightPoint }
                        }.subscribe {
                            AppBase.helper.dismissProgressDialog(context)
                            XIntent.startActivity(context, TripInfoActivity::class, trip)
                        }
                    }
                }
        }
    }

    private lateinit var amapViewUtil: AMapViewUtil
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_info)
        // The !! throws if no sticky Response is waiting, so this screen must be opened through
        // start.
        datas = EventBus.getDefault().removeStickyEvent(Response::class.java)!! as Response<List<WatchPlayBack>>
        trip = XIntent.with(this)?.readExtra(TripData::class.java, null)!!
        showBaseDate()
        // The saved state goes to the map helper, which also receives onSaveInstanceState below.
        amapViewUtil = AMapViewUtil(this, findViewById(R.id.mapView), savedInstanceState)
        findViewById<MapView>(R.id.mapView).map.isMyLocationEnabled = false

        amap = findViewById<MapView>(R.id.mapView).map
        // This must run before moveCamera because it assigns linePoints, which moveCamera reads.
        addRouteToMap()
        moveCamera()
    }

    private lateinit var datas: Response<List<WatchPlayBack>>
    private lateinit var trip: TripData

    private fun showBaseDate() {
        // One decimal place, e.g. 12.345 is shown as 12.3.
        findViewById<TextView>(R.id.tvDistance).text = String.format("%.1f", trip.tripmile)
        val timeFormat = SimpleDateFormat("yyyy-MM-dd")
        findViewById<TextView>(R.id.tvDate).text = timeFormat.format(trip.tripstarttime)
        findViewById<TextView>(R.id.tvTime).text = trip.costTime

    }

    private fun addRouteToMap() {
        linePoints = datas.data!!.filter { it.isRightPoint }.map { it.latLngC }
        // With no valid points, no markers or line are drawn.
        if (linePoints.isEmpty()) return
        if (linePoints.isNotEmpty()) {
            addMark(linePoints.first(), R.mipmap.ic_location_start)
        }

        // A single point gets only the start marker, and no polyline is drawn with fewer than two
        // points.
        if (linePoints.size >= 2) {
            addMark(linePoints.last(), R.mipmap.ic_location_end)
        }
        if (linePoints.size < 2) return
        val options =
            PolylineOptions().setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.custtexture))
        options.addAll(linePoints).useGradient(true)
            .width(resources.getDimension(R.dimen.trajectory_polyline_width))
        amap.addPolyline(options)


    }

    private fun moveCamera() {
        val build = LatLngBounds.Builder().also { route ->
            linePoints.forEach { p ->
                route.include(p)
            }
        }.build()
        // Fits every route point in view with 200 pixels of padding.
        amap.moveCamera(CameraUpdateFactory.newLatLngBounds(build, 200))
    }

    private fun addMark(latLng: LatLng, iconRes: Int, zIndex: Int = 0, rotateAngle: Int = 0) {
        this.runOnUiThread {
            // Anchor (0.5, 1) puts the icon's bottom centre on the point.
            val options = MarkerOptions().position(latLng).icon(iconRes).anchor(0.5f, 1f).zIndex(zIndex.toFloat())
                .rotateAngle(rotateAngle.toFloat())
            amap.addMarker(options).isClickable = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        amapViewUtil.onSaveInstanceState(outState)
    }

}
