// Stand-in for AMap's com.amap.api.navi.AMapNaviListener (navigation SDK): the navigation
// callbacks that the app overrides. The AMapNavi stand-in calls onCalculateRouteSuccess/Failure
// (result form) and onStartNavi; the others are never called.
package com.amap.api.navi;

import com.amap.api.navi.model.*;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * Every method has an empty default body in this stub, so an implementer may leave any of them
 * out, unlike AMap's interface, whose methods are abstract and must each be implemented.
 */
public interface AMapNaviListener {
    default void onInitNaviFailure() {}
    default void onInitNaviSuccess() {}
    default void onStartNavi(int type) {}
    default void onTrafficStatusUpdate() {}
    default void onLocationChange(AMapNaviLocation location) {}
    default void onGetNavigationText(int type, String text) {}
    default void onGetNavigationText(String text) {}
    default void onEndEmulatorNavi() {}
    default void onArriveDestination() {}
    default void onCalculateRouteFailure(int errorCode) {}
    default void onCalculateRouteFailure(AMapCalcRouteResult result) {}
    default void onReCalculateRouteForYaw() {}
    default void onReCalculateRouteForTrafficJam() {}
    default void onArrivedWayPoint(int index) {}
    default void onGpsOpenStatus(boolean open) {}
    default void onNaviInfoUpdated(AMapNaviInfo info) {}
    default void onNaviInfoUpdate(NaviInfo info) {}
    default void updateCameraInfo(AMapNaviCameraInfo[] infos) {}
    default void updateIntervalCameraInfo(AMapNaviCameraInfo front, AMapNaviCameraInfo last, int status) {}
    default void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {}
    default void showCross(AMapNaviCross cross) {}
    default void hideCross() {}
    default void showModeCross(AMapModelCross cross) {}
    default void hideModeCross() {}
    default void showLaneInfo(AMapLaneInfo[] infos, byte[] background, byte[] recommended) {}
    default void showLaneInfo(AMapLaneInfo info) {}
    default void hideLaneInfo() {}
    default void notifyParallelRoad(int type) {}
    default void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {}
    default void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {}
    default void OnUpdateTrafficFacility(TrafficFacilityInfo info) {}
    default void updateAimlessModeStatistics(AimLessModeStat stat) {}
    default void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {}
    default void onPlayRing(int type) {}
    default void onCalculateRouteSuccess(int[] routeIds) {}
    default void onCalculateRouteSuccess(AMapCalcRouteResult result) {}
    default void onNaviRouteNotify(AMapNaviRouteNotifyData data) {}
}
