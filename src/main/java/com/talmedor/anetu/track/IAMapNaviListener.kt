/*
 * Gives each navigation callback declared here an empty default body, so an implementing class
 * overrides only the events it needs, such as location, route calculation or lane hints. The SDK
 * calls these methods on the listener, and any method that is not overridden does nothing and
 * returns. Nothing is stored and no call order is enforced; each override sees only the arguments
 * of its own call. Deprecated overloads sit beside their replacements, for example
 * onCalculateRouteFailure(Int) and onCalculateRouteFailure(AMapCalcRouteResult), and each also
 * defaults to a no-op. An implementer therefore does not have to supply the old forms, but must
 * override whichever form the SDK actually invokes.
 */
package com.talmedor.anetu.track

import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo

/**
 * Kotlin interface methods can carry bodies, so an object expression or class can implement this
 * in place of AMapNaviListener and still need no stubs. Most parameters are nullable platform
 * types, so overrides should allow for null before reading fields such as location or lane data.
 */
open interface IAMapNaviListener : AMapNaviListener {

    /**
     * 当前位置更新回调，可以在此回调中获取设备具体的方向和经纬度信息，用作开发者定制相关功能
     * @param location 方向和经纬度信息
     */
    override fun onLocationChange(location: AMapNaviLocation?) {}

    /**
     * GPS状态回调
     */
    override fun onGpsOpenStatus(open: Boolean) {}

    /**
     * 到达下一个途径地点的回调，只有设置了途径地点的情况下才会触发该回调
     * @param index 表示多途经点的第几个地点。
     * 例如：第一个经过的点，那么index=0；第二个经过的点，那么index=1
     */
    override fun onArrivedWayPoint(index: Int) {}

    /**
     * 导航过程中的信息更新，请看NaviInfo的具体说明
     * @param info 导航信息
     */
    override fun onNaviInfoUpdate(info: NaviInfo?) {}

    /**
     * 电子眼信息更新回调
     */
    override fun updateCameraInfo(aMapNaviCameraInfos: Array<out AMapNaviCameraInfo>?) {}

    /**
     * Service-area updates arrive as an array that may be null or empty. The default drops them,
     * so an override should check both cases before indexing.
     */
    override fun onServiceAreaUpdate(infos: Array<out AMapServiceAreaInfo>?) {}

    /**
     * 导航播报信息回调函数（带有播报类型）
     * @param type 导航播报类型
     * @param text 播报文字
     */
    override fun onGetNavigationText(type: Int, text: String?) {}

    /**
     * 已过时
     * @param text 播报文字
     */
    @Deprecated("Deprecated in Java")
    override fun onGetNavigationText(text: String) {}

    /**
     * 模拟导航停止后回调该函数
     */
    override fun onEndEmulatorNavi() {}

    /**
     * 到达目的地回调函数
     */
    override fun onArriveDestination() {}

    /** 起始点算路成功回调函数
     * 如果算路有误，错误信息回调至onCalculateRouteFailure(int)
     */
    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult) {}

    /**
     * 起始点算路失败的回调函数
     * @deprecated 已过时
     */
    @Deprecated("Deprecated in Java")
    override fun onCalculateRouteFailure(errorCode: Int) {}

    /**
     * 改变起始途径终点算路失败的回调函数
     * @param result 算路错误返回信息
     */
    override fun onCalculateRouteFailure(result: AMapCalcRouteResult) {}

    /**
     * 已过时的算路成功回调函数
     */
    @Deprecated("Deprecated in Java")
    override fun onCalculateRouteSuccess(routeIds: IntArray?) {}

    /**
     * 开始导航的回调函数
     * @param type 导航类型
     */
    override fun onStartNavi(type: Int) {}

    /**
     * 路线重新计算的回调函数
     */
    override fun onReCalculateRouteForYaw() {}

    /**
     * 因拥堵重新算路的回调函数
     */
    override fun onReCalculateRouteForTrafficJam() {}

    /**
     * 初始化成功回调
     */
    override fun onInitNaviSuccess() {}

    /**
     * 初始化失败回调
     */
    override fun onInitNaviFailure() {}

    /**
     * 路况信息更新回调
     */
    override fun onTrafficStatusUpdate() {}

    /**
     * 显示路口放大图回调函数【需要自己实现地图绘制放大图】
     */
    override fun showCross(naviCross: AMapNaviCross?) {}

    /**
     * 隐藏路口放大图回调
     */
    override fun hideCross() {}

    /**
     * 路口放大图信息返回函数【SDK内部绘制放大图】
     */
    override fun showModeCross(modelCross: AMapModelCross?) {}

    /**
     * 无路口放大图信息回调，SDK内部使用该接口进行放大图的隐藏以及绘制地图的开关
     */
    override fun hideModeCross() {}

    /**
     * 已过时
     */
    @Deprecated("Deprecated in Java")
    override fun showLaneInfo(
        aMapLaneInfos: Array<AMapLaneInfo?>?,
        bytes: ByteArray?,
        bytes1: ByteArray?
    ) {
    }

    /**
     * 车道线指示图变化回调函数
     * @param laneInfo  车道线
     */
    override fun showLaneInfo(laneInfo: AMapLaneInfo?) {}

    /**
     * 车道线指示隐藏回调函数
     */
    override fun hideLaneInfo() {}

    /**
     * 巡航模式的拥堵信息回调
     */
    @Deprecated("Deprecated in Java")
    override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo?) {
    }

    /**
     * 巡航模式的统计信息回调
     */
    @Deprecated("Deprecated in Java")
    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat?) {}

    /**
     * 导航路线通知回调
     */
    override fun onNaviRouteNotify(aMapNaviRouteNotifyData: AMapNaviRouteNotifyData?) {}

    /**
     * 播放提示音的回调
     */
    override fun onPlayRing(ringType: Int) {}

    /**
     * 区间测速电子眼信息更新回调
     */
    override fun updateIntervalCameraInfo(
        aMapNaviCameraInfo: AMapNaviCameraInfo?,
        aMapNaviCameraInfo1: AMapNaviCameraInfo?,
        status: Int
    ) {
    }

    /**
     * 更新交通设施信息
     */
    @Deprecated("Deprecated in Java")
    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo?) {
    }

    /**
     * 平行路切换发生后的回调
     */
    @Deprecated("Deprecated in Java")
    override fun notifyParallelRoad(parallelRoadType: Int) {}

    /**
     * Array overload of OnUpdateTrafficFacility, separate from the single-info overload above and
     * picked by parameter type. Both defaults are empty, so overriding one leaves the other as a
     * no-op, and the two do not forward to each other.
     */
    @Deprecated("Deprecated in Java")
    override fun OnUpdateTrafficFacility(facilityInfos: Array<out AMapNaviTrafficFacilityInfo>?) {}
}
