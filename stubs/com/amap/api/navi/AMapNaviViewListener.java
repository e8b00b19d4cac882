// Stand-in for AMap's com.amap.api.navi.AMapNaviViewListener (navigation SDK): the navigation
// view callbacks that the app overrides. The AMapNaviView stand-in calls onNaviViewLoaded.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    default void onNaviViewLoaded() {}
    default boolean onNaviBackClick() { return false; }
    default void onNaviCancel() {}
    default void onNaviTurnClick() {}
    default void onScanViewButtonClick() {}
    default void onNaviMapMode(int mapMode) {}
    default void onNaviSetting() {}
    default void onNextRoadClick() {}
    default void onLockMap(boolean lock) {}
    default void onMapTypeChanged(int mapType) {}
    default void onNaviViewShowMode(int mode) {}
}
