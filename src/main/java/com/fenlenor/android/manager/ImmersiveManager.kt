/*
 * Applies status bar and navigation bar appearance to a window from a builder of optional
 * settings. ImmersiveParams collects choices through chained setters, and ImmersiveManager.apply
 * reads them and hands each value that was set to StatusBarManager or NavigationBarManager,
 * skipping unset ones. One params object can be stored as the shared default, which the window and
 * activity overloads without params use. If no default was stored, those overloads do nothing.
 */
package com.fenlenor.android.manager

import android.app.Activity
import android.graphics.Color
import android.view.Window

object ImmersiveManager {

    /**
     * Set by setDefaultImmersiveParams to the builder object itself, so later setter calls on that
     * builder change what later default apply calls use.
     */
    private var defaultParams: ImmersiveParams? = null

    fun config(): ImmersiveParams {
        return ImmersiveParams()
    }

    fun setDefaultImmersiveParams(params: ImmersiveParams) {
        defaultParams = params
    }

    /**
     * Runs in a fixed order: status bar color, then text dark mode, then notch, then navigation
     * bar. Null fields and a false notch flag leave that part untouched.
     */
    fun apply(window: Window, params: ImmersiveParams) {
        //设置状态栏颜色
        params.statusBarColor?.let {
            // Color.TRANSPARENT takes the transparent path instead of painting a zero color, so
            // barColor(Color.TRANSPARENT) behaves like barTransparent().
            if (it == Color.TRANSPARENT) {
                StatusBarManager.setStatusBarTransparent(window)
            } else {
                StatusBarManager.setStatusBarColor(window, it)
            }
        }

        //设置状态栏文字颜色
        params.statusBarDarkMode?.let {
            StatusBarManager.setStatusBarDarkMode(window, it)
        }

        //设置刘海屏全面屏全屏显示
        if (params.notch) {
            StatusBarManager.notch(window)
        }

        //设置导航栏颜色
        params.navigationBarColor?.let {
            if (it == Color.TRANSPARENT) {
                NavigationBarManager.setNavigationBarTransparent(window)
            } else {
                NavigationBarManager.setNavigationBarColor(window, it)
            }
        }
    }

    fun apply(window: Window) {
        defaultParams?.let {
            apply(window, it)
        }
    }

    fun apply(activity: Activity) {
        apply(activity.window)
    }

    class ImmersiveParams {
        internal var statusBarColor: Int? = null
            private set
        internal var navigationBarColor: Int? = null
            private set
        internal var statusBarDarkMode: Boolean? = null
            private set
        internal var notch = false
            private set

        fun statusBarColor(color: Int): ImmersiveParams {
            statusBarColor = color
            return this
        }

        fun navigationBarColor(color: Int): ImmersiveParams {
            navigationBarColor = color
            return this
        }

        fun barColor(color: Int): ImmersiveParams {
            statusBarColor = color
            navigationBarColor = color
            return this
        }

        fun statusBarTransparent(): ImmersiveParams {
            statusBarColor = Color.TRANSPARENT
            return this
        }

        fun navigationBarTransparent(): ImmersiveParams {
            navigationBarColor = Color.TRANSPARENT
            return this
        }

        fun barTransparent(): ImmersiveParams {
            navigationBarColor = Color.TRANSPARENT
            statusBarColor = Color.TRANSPARENT
            return this
        }

        fun statusBarDarkMode(isDark: Boolean): ImmersiveParams {
            statusBarDarkMode = isDark
            return this
        }

        fun notch(): ImmersiveParams {
            notch = true
            return this
        }

        /**
         * Registers this same instance as the default, so apply(window) without params uses it.
         */
        fun defaultParams(): ImmersiveParams {
            setDefaultImmersiveParams(this)
            return this
        }

        fun apply(window: Window) {
            ImmersiveManager.apply(window, this)
        }

        fun apply(activity: Activity) {
            apply(activity.window)
        }
    }
}
