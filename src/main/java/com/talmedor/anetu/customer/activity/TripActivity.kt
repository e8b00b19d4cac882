/*
 * Lists a vehicle's trips, either the ten most recent or those in a date range the user picks, and
 * opens trip details on tap. The vehicle id and product number come from the launch intent. Each
 * refresh queries moduleApi, fills every trip's start and end road names by reverse geocoding,
 * then installs a new adapter. fetchRoad and the roadName property turn a coordinate into a road
 * name, falling back to the address text after its administrative prefix.
 */
package com.talmedor.anetu.customer.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.garrolia.adapterx.AdapterX
import com.garrolia.adapterx.IViewHolder
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.format
import com.garrolia.xintent.readExtra
import com.talmedor.anetu.common.mqtt.toLatLonPoint
import com.talmedor.anetu.common.util.DateChooseUtil
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.data.ITripData
import com.talmedor.anetu.customer.data.TripData
import com.talmedor.anetu.customer.moduleApi

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import kotlinx.android.synthetic.main.activity_trip.*

import java.text.SimpleDateFormat

class TripActivity : BaseActivity() {

    /**
     * Null until a range is chosen; while null, refresh asks for recent trips instead of a range.
     */
    var startTime: String? = null
    var endTime: String? = null
    private var vehicleId = 0L
    private var prodNum = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip)

        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@TripActivity.context)
        }
        initDateChooser()

        // A missing vehicle id extra falls back to 0.
        vehicleId = XIntent.with(this)?.readExtra(Long::class.javaObjectType, null) ?: 0
        // The product number extra is required: the !! throws when it is absent.
        prodNum = XIntent.with(this)?.readExtra(String::class.java, null)!!
        refresh()
    }

    private lateinit var dateChooseUtil: DateChooseUtil
    private fun initDateChooser() {
        ivDateFilter.setOnClickListener {
            // Built on the first tap and reused for later taps.
            if (!::dateChooseUtil.isInitialized) {
                dateChooseUtil = DateChooseUtil(context, helper, false).apply {
                    textViewTitle.text = "选择行程日期"
                }
            }
            dateChooseUtil.show { s, s2, str ->
                startTime = s.format(s2)
                endTime = s.format(str)
                refresh()
            }
        }
    }

    internal fun refresh() {
        // Example: vehicleId 12 and prodNum "A" give the key "12,A"; without a range, the last 10
        // trips are fetched instead.
        val result = if (startTime != null) moduleApi.getHistorySegmentByVehicleId("$vehicleId,$prodNum", "$startTime|$endTime")
        else moduleApi.getRecentTrip(vehicleId, prodNum,10)


        result.map {
            // fromIterable has no scheduler here, so every geocode call runs synchronously inside
            // this map and the road names are set before the adapter is built.
            regeocodeBatch(context!!, it.data)
            it
        }.subscribeX(context) {
            // Each refresh replaces the whole adapter rather than updating the rows.
            recyclerView.adapter = AdapterX(context, Holder::class, it.data, click)
        }

    }

    private fun regeocodeBatch(context: Context, list: List<TripData>): Disposable {
        val searchManager = GeocodeSearch(context)
        return Observable.fromIterable(list)
                .map { data ->
                    try {
                        data.fetchRoad(searchManager)
                    } catch (e: AMapException) {
                    }
                }.subscribe({}, {})

    }

    private class Holder(v: View, click: View.OnClickListener) : IViewHolder<TripData>(v, R.layout.trip_item_layout) {
        init {
            itemView.setOnClickListener(click)
        }

        companion object {
            /**
             * Held in the companion, so these formatters are shared by every row.
             */
            private val dateFormat = SimpleDateFormat("MM月dd日")
            private val timeFormat = SimpleDateFormat("HH:mm:ss")
        }

        override fun update(data: TripData, position: Int) {
            // The tag carries the trip to the shared click listener.
            itemView.tag = data
            itemView.findViewById<TextView>(R.id.tvDate).text = data.tripstarttime.format(dateFormat)
            itemView.findViewById<TextView>(R.id.tvCostTime).text = data.costTime
            itemView.findViewById<TextView>(R.id.tvTimeStart).text = data.tripstarttime.format(timeFormat)
            itemView.findViewById<TextView>(R.id.tvTimeEnd).text = data.tripendtime.format(timeFormat)
            itemView.findViewById<TextView>(R.id.tvStartStreet).text = data.startRoad
            itemView.findViewById<TextView>(R.id.tvEndStreet).text = data.endRoad
        }
    }

    private val click = View.OnClickListener {
        // Recovers the trip stored in the row's tag by update.
        val data = it.tag as TripData
        TripInfoActivity.start(context!!, vehicleId, data)
    }
}

/**
 * Runs two blocking reverse-geocode queries, each with a 500 radius and GPS coordinates; a null
 * result leaves that road null.
 */
@Throws(AMapException::class)
fun ITripData.fetchRoad(geocodeSearch: GeocodeSearch) {
    this.startRoad =
        geocodeSearch.getFromLocation(RegeocodeQuery(startPoint.toLatLonPoint(), 500f, GeocodeSearch.GPS))
            ?.roadName
    this.endRoad =
        geocodeSearch.getFromLocation(RegeocodeQuery(endPoint.toLatLonPoint(), 500f, GeocodeSearch.GPS))?.roadName


}


/**
 * First road name, or the formatted address without its province/city/district/township prefix.
 */
val RegeocodeAddress.roadName: String?
    get() = roads.firstOrNull()?.name ?: formatAddress.substring("$province$city$district$township".length)
