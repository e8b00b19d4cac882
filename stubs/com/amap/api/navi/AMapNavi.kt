// Stand-in for AMap's com.amap.api.navi.AMapNavi (navigation SDK), whose engine is native: it
// plans a straight route from the start (for walking and riding: the last position of Android's
// LocationManager) through the way points to the end, and reports it to the listeners on the
// main thread.
package com.amap.api.navi

import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviLatLng

class AMapNavi private constructor(private val context: Context) {

    private val listeners = mutableListOf<AMapNaviListener>()
    private val main = Handler(Looper.getMainLooper())
    private var routeId = 0
    var naviPath: AMapNaviPath? = null; private set
    var isNaviStarted = false; private set
    var isUseInnerVoice = false; private set

    fun addAMapNaviListener(l: AMapNaviListener) { if (l !in listeners) listeners.add(l) }
    fun removeAMapNaviListener(l: AMapNaviListener) { listeners.remove(l) }

    /** The options as bits: congestion 1, avoid speed cameras 2, avoid tolls 4, avoid highways 8, several routes 16. */
    fun strategyConvert(congestion: Boolean, avoidSpeed: Boolean, cost: Boolean, avoidHighway: Boolean, multipleRoute: Boolean) =
        listOf(congestion, avoidSpeed, cost, avoidHighway, multipleRoute).foldIndexed(0) { i, s, b -> if (b) s or (1 shl i) else s }

    /**
     * The strategy argument is ignored here, unlike the SDK, which plans the road route by it.
     */
    fun calculateDriveRoute(from: List<NaviLatLng>, to: List<NaviLatLng>, wayPoints: List<NaviLatLng>?, strategy: Int): Boolean {
        if (from.isEmpty() || to.isEmpty()) return false
        route(listOf(from.first()) + wayPoints.orEmpty() + to.last())
        return true
    }

    fun calculateWalkRoute(to: NaviLatLng) = calculateFromHere(to)
    fun calculateRideRoute(to: NaviLatLng) = calculateFromHere(to)

    private fun calculateFromHere(to: NaviLatLng): Boolean {
        val here = try {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (e: SecurityException) {
            null
        }
        if (here == null) {
            val result = AMapCalcRouteResult(2, "no start position", "起点定位失败", IntArray(0))
            main.post { listeners.toList().forEach { it.onCalculateRouteFailure(result) } }
        } else route(listOf(NaviLatLng(here.latitude, here.longitude), to))
        return true
    }

    private fun route(points: List<NaviLatLng>) {
        val length = points.zipWithNext { a, b ->
            AMapUtils.calculateLineDistance(LatLng(a.latitude, a.longitude), LatLng(b.latitude, b.longitude))
        }.sum()
        naviPath = AMapNaviPath(points, length.toInt())
        val result = AMapCalcRouteResult(0, "", "", intArrayOf(++routeId))
        main.post { listeners.toList().forEach { it.onCalculateRouteSuccess(result) } }
    }

    /**
     * Only a flag is set and onStartNavi posted, and no guidance, location or navigation-text
     * callbacks follow, unlike the SDK, which starts real or emulated guidance by type.
     */
    fun startNavi(type: Int): Boolean {
        if (naviPath == null) return false
        isNaviStarted = true
        main.post { listeners.toList().forEach { it.onStartNavi(type) } }
        return true
    }

    fun stopNavi() { isNaviStarted = false }
    fun stopSpeak() {}
    /**
     * isCallBackText is ignored, so no text ever reaches onGetNavigationText, unlike the SDK.
     */
    fun setUseInnerVoice(use: Boolean, isCallBackText: Boolean) { isUseInnerVoice = use }

    companion object {
        private var instance: AMapNavi? = null

        @JvmStatic
        fun getInstance(context: Context) = instance ?: AMapNavi(context.applicationContext).also { instance = it }

        @JvmStatic
        fun destroy() {
            instance?.stopNavi()
            instance = null
        }
    }
}
