// Stand-in for AMap's reverse geocoding in com.amap.api.services.geocoder (search SDK): GeocodeSearch
// asks the local server stand-in (ServiceServer.serverUrl) with
//   GET /v3/geocode/regeo?location=<lng>,<lat>&radius=<metres>&coordsys=<gps|autonavi>
// and reads {"status":"1","regeocode":{"formatted_address":"...","addressComponent":{"province",
// "city","district","township"},"roads":[{"name":"..."}]}}.
package com.amap.api.services.geocoder

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.ServiceServer
import kotlin.concurrent.thread

class RegeocodeQuery(val point: LatLonPoint, val radius: Float, val latLonType: String)

class RegeocodeRoad(val name: String)

class RegeocodeAddress(val formatAddress: String, val province: String, val city: String,
                       val district: String, val township: String, val roads: List<RegeocodeRoad>)

class RegeocodeResult(val regeocodeQuery: RegeocodeQuery, val regeocodeAddress: RegeocodeAddress?)

class GeocodeResult

class GeocodeSearch(context: Context) {

    interface OnGeocodeSearchListener {
        fun onRegeocodeSearched(result: RegeocodeResult?, code: Int)
        fun onGeocodeSearched(result: GeocodeResult?, code: Int)
    }

    private var listener: OnGeocodeSearchListener? = null

    fun setOnGeocodeSearchListener(listener: OnGeocodeSearchListener?) { this.listener = listener }

    @Throws(AMapException::class)
    fun getFromLocation(query: RegeocodeQuery): RegeocodeAddress? {
        val p = query.point
        val json = ServiceServer.get("/v3/geocode/regeo", mapOf("location" to "${p.longitude},${p.latitude}",
            "radius" to query.radius.toInt(), "coordsys" to query.latLonType))
        val r = json.optJSONObject("regeocode") ?: return null
        val c = r.optJSONObject("addressComponent")
        val roads = r.optJSONArray("roads")
        return RegeocodeAddress(r.optString("formatted_address"), c?.optString("province") ?: "",
            c?.optString("city") ?: "", c?.optString("district") ?: "", c?.optString("township") ?: "",
            (0 until (roads?.length() ?: 0)).map { RegeocodeRoad(roads!!.getJSONObject(it).optString("name")) })
    }

    /** Answers the listener on the main thread with AMap's code: 1000 for success. */
    fun getFromLocationAsyn(query: RegeocodeQuery) {
        thread {
            val (result, code) = try {
                RegeocodeResult(query, getFromLocation(query)) to 1000
            } catch (e: AMapException) {
                null to e.errorCode
            }
            ServiceServer.main.post { listener?.onRegeocodeSearched(result, code) }
        }
    }

    companion object {
        const val AMAP = "autonavi"
        const val GPS = "gps"
    }
}
