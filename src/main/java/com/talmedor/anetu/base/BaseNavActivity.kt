/*
 * Gives empty default bodies for the AMapNaviListener callbacks, so subclass activities override
 * only the navigation events they need. Any event that is not overridden is silently ignored.
 * Several callbacks come as overloads (navigation text, route failure, route success, lane info,
 * traffic facility). A subclass must override the variant the navigation SDK actually calls,
 * because no overload forwards to another.
 */
package com.talmedor.anetu.base

import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviInfo
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.autonavi.tbt.TrafficFacilityInfo

abstract class BaseNavActivity : BaseActivity(), AMapNaviListener {
    /**
     * Init success and failure are both no-ops here, so a subclass that does not override them
     * gets no signal about whether navigation initialized.
     */
    override fun onInitNaviFailure() {

    }

    override fun onInitNaviSuccess() {

    }

    override fun onStartNavi(type: Int) {

    }

    override fun onTrafficStatusUpdate() {

    }

    override fun onLocationChange(location: AMapNaviLocation?) {

    }

    /**
     * Two text overloads exist, one with a type code. Overriding one leaves the other empty.
     */
    override fun onGetNavigationText(type: Int, text: String?) {

    }

    override fun onGetNavigationText(p0: String?) {

    }

    override fun onEndEmulatorNavi() {

    }

    override fun onArriveDestination() {

    }

    /**
     * The failure overloads differ in what they report: a bare error code here and a result object
     * below.
     */
    override fun onCalculateRouteFailure(errorInfo: Int) {

    }

    override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {

    }

    override fun onReCalculateRouteForYaw() {

    }

    override fun onReCalculateRouteForTrafficJam() {

    }

    override fun onArrivedWayPoint(wayID: Int) {

    }

    override fun onGpsOpenStatus(enabled: Boolean) {

    }

    override fun onNaviInfoUpdated(naviInfo: AMapNaviInfo?) {

    }

    override fun updateCameraInfo(aMapNaviCameraInfos: Array<out AMapNaviCameraInfo>?) {

    }

    override fun onServiceAreaUpdate(infos: Array<out AMapServiceAreaInfo>?) {

    }

    override fun showCross(aMapNaviCross: AMapNaviCross?) {

    }

    override fun hideCross() {

    }

    override fun showModeCross(aMapModelCross: AMapModelCross?) {

    }

    override fun hideModeCross() {

    }

    /**
     * Lane info arrives either as an array plus background and recommended byte data or as a
     * single lane entry. Both forms are ignored.
     */
    override fun showLaneInfo(laneInfos: Array<out AMapLaneInfo>?, laneBackgroundInfo: ByteArray?, laneRecommendedInfo: ByteArray?) {

    }

    override fun showLaneInfo(laneInfo: AMapLaneInfo?) {

    }

    override fun hideLaneInfo() {

    }

    override fun notifyParallelRoad(i: Int) {

    }

    /**
     * Three traffic-facility overloads take a single entry, an array, and the TrafficFacilityInfo
     * type from the tbt package.
     */
    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo?) {

    }

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos: Array<out AMapNaviTrafficFacilityInfo>?) {

    }

    override fun OnUpdateTrafficFacility(p0: TrafficFacilityInfo?) {

    }

    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat?) {

    }

    override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo?) {

    }

    override fun onPlayRing(type: Int) {

    }


    /**
     * Route success is reported either as route ids or as a result object. Each must be overridden
     * separately.
     */
    override fun onCalculateRouteSuccess(routeId: IntArray?) {

    }

    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {

    }

    /**
     * Receives the front and last camera info plus a remaining count. It is ignored unless
     * overridden.
     */
    override fun updateIntervalCameraInfo(frontCamera: AMapNaviCameraInfo?, lastCamera: AMapNaviCameraInfo?, remainAreaCamera: Int) {


    }

    override fun onNaviInfoUpdate(naviinfo: NaviInfo?) {

    }

    override fun onNaviRouteNotify(aMapNaviRouteNotifyData: AMapNaviRouteNotifyData?) {

    }
}
