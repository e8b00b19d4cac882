/*
 * Binds the activity to the AMapNavi singleton, registering itself as listener, and starts drive,
 * walk or ride route calculation for the current routeType. The calculating flag blocks
 * overlapping requests: it is set when a request starts and cleared on synchronous failure or in
 * the success and failure callbacks. The progress dialog is shown and dismissed in step with that
 * flag. onDestroy stops further instance refreshes, unregisters the listener and destroys the
 * navigator.
 */
package com.talmedor.anetu.activity.base

import android.util.Log
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.NaviLatLng
import com.garrolia.xintent.IEventBus
import com.garrolia.xintent.toast
import com.talmedor.anetu.activity.RouteType
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.track.IAMapNaviListener

abstract class BaseNaviActivity : BaseActivity(), IEventBus, IAMapNaviListener {

    private var mAmapNavi: AMapNavi? = null

    val amapNavi: AMapNavi
        get() {
            // After onDestroy the cached instance is returned without calling getInstance again;
            // if none was ever fetched, the !! throws.
            if (amapNaviDestroy) return mAmapNavi!!
            val amapNavi = AMapNavi.getInstance(context)
            // A different instance invalidates any request started on the old one, so calculating
            // is reset and calculateRoute does not keep returning null.
            if (amapNavi != mAmapNavi) {
                if (null != mAmapNavi) {
                    Log.i(TAG, "AMapNavi updated")
                    calculating = false
                }
                mAmapNavi = amapNavi
                // The listener is added only when the instance changes, so repeated reads never
                // register twice.
                amapNavi.addAMapNaviListener(this)
            }
            return mAmapNavi!!
        }
    private var amapNaviDestroy = false
    val TAG: String by lazy { "TAG-${javaClass.simpleName}" }
    private var calculating = false
    var calculateRouteError = false
    var routeType = RouteType.RIDE


    /**
     * Re-evaluated on every read through the amapNavi getter.
     */
    private val strategy: Int
        get() = amapNavi.strategyConvert(true, false, false, false, false)

    override fun onDestroy() {
        super.onDestroy()
        amapNaviDestroy = true
        if (null != mAmapNavi) mAmapNavi!!.removeAMapNaviListener(this)
        AMapNavi.destroy()
    }

    // result true 开始计算路线，计算结果通过加了监听后触发 或触发错误回调
    // result false 开始计算路线失败，未回调
    // result null 计算过程中，本次调用无效

    fun calculateRoute(end: NaviLatLng, start: NaviLatLng?): Boolean? {
        // Returns null without showing a dialog while an earlier request is still outstanding.
        if (calculating) return null
        helper.showProgressDialog(context)
        calculating = true
        val result = when (routeType) {
            // Only drive needs a start; a null start undoes the flag and dialog and returns false.
            RouteType.DRIVE -> when (start) {
                null -> {
                    calculating = false
                    helper.dismissProgressDialog(context)
                    toast("驾车路线规划时，起点不能为空")
                    return false
                }
                else -> amapNavi.calculateDriveRoute(listOf(start), listOf(end), null, strategy)
            }
            RouteType.WALK -> amapNavi.calculateWalkRoute(end)
            RouteType.RIDE -> amapNavi.calculateRideRoute(end)
        }

        // Reflects only a synchronous start failure; onCalculateRouteFailure leaves it unchanged.
        calculateRouteError = !result
        if (!result) {
            calculating = false
            helper.dismissProgressDialog(context)
        }
        Log.i(TAG, "calculateRoute $routeType, success: $result, $mAmapNavi, ${javaClass.simpleName}")
        return result
    }


    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult) {
        Log.i(TAG, "onCalculateRouteSuccess")
        calculating = false
        helper.dismissProgressDialog(context)
    }


    override fun onCalculateRouteFailure(result: AMapCalcRouteResult) {
        Log.i(
            TAG,
            "onCalculateRouteFailure errorCode:${result.errorCode}" +
                    ", ${result.errorDetail}, ${result.errorDescription}"
        )
        calculating = false
        helper.dismissProgressDialog(context)
        // Error code 20 additionally shows a dialog naming the current routeType label.
        if (result.errorCode == 20) {
            helper.showDialog(context, "路程太长，当前导航方案（${routeType.label}）不支持！")
        }
    }
}
