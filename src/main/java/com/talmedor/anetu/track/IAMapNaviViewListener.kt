/*
 * Supplies empty or neutral defaults for the navigation view's UI callbacks, such as back, close,
 * overview, setting and map-mode changes, so a listener overrides only the events it handles. It
 * keeps no state.
 */
package com.talmedor.anetu.track

import com.amap.api.navi.AMapNaviViewListener

open interface IAMapNaviViewListener : AMapNaviViewListener {
    /**
     * 导航界面Loaded回调
     */
    override fun onNaviViewLoaded() {}

    /**
     * 返回键回调事件
     * @return true 表示拦截消息, {@link #onNaviCancel()}将不会被触发
     * false 表示继续处理消息，{@link #onNaviCancel()} 将会被触发
     */
    override fun onNaviBackClick(): Boolean {
        // The default does not consume the back key, so the cancel path runs. An override that
        // returns true takes over that press, and onNaviCancel is then not reached from it.
        return false
    }

    /**
     * 导航界面关闭按钮点击回调
     */
    override fun onNaviCancel() {}

    /**
     * 已过时
     * 转向按钮点击的回调
     */
    @Deprecated("Deprecated in Java")
    override fun onNaviTurnClick() {}

    /**
     * 导航界面全览按钮点击回调
     */
    override fun onScanViewButtonClick() {}

    /**
     * 导航地图模式改变回调函数
     */
    override fun onNaviMapMode(mapMode: Int) {}

    /**
     * 导航界面更多按钮展示后点击时候回调
     */
    override fun onNaviSetting() {}

    /**
     * 已过时
     */
    @Deprecated("Deprecated in Java")
    override fun onNextRoadClick() {}

    /**
     * 锁地图状态发生变化时回调
     */
    @Deprecated("Deprecated in Java")
    override fun onLockMap(lock: Boolean) {}

    /**
     * 底图模式（白天、黑夜）变化回调
     */
    override fun onMapTypeChanged(mapType: Int) {}

    /**
     * 导航界面UI显示模式
     */
    override fun onNaviViewShowMode(naviViewShowMode: Int) {}
}
