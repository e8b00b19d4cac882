// Stand-in for AMap's navigation model classes in com.amap.api.navi.model (navigation SDK): the
// route, point, location and result values of the AMapNavi stand-in, and the listener arguments
// that it never sends (empty).
package com.amap.api.navi.model

data class NaviLatLng(val latitude: Double, val longitude: Double)

class AMapNaviLocation(val coord: NaviLatLng)

class AMapNaviPath(val coordList: List<NaviLatLng>, val allLength: Int) {
    val startPoint get() = coordList.first()
    val endPoint get() = coordList.last()
}

class AMapCalcRouteResult(val errorCode: Int, val errorDetail: String, val errorDescription: String,
                          val routeid: IntArray)

class AMapLaneInfo
class AMapModelCross
class AMapNaviCameraInfo
class AMapNaviCross
class AMapNaviInfo
class AMapNaviRouteNotifyData
class AMapNaviTrafficFacilityInfo
class AMapServiceAreaInfo
class AimLessModeCongestionInfo
class AimLessModeStat
class NaviInfo
