/*
 * Detects, measures and colors the system navigation bar. hasNavigationBar first checks MIUI and
 * EMUI settings that can turn the bar off, then compares the display's real size with its usable
 * size. getNavigationBarHeight runs that check before reading the system dimension for the current
 * orientation. On API 21 and up the color is set on the window directly; below that, a colored
 * placeholder view is added to the decor view and sized over the translucent bar area. The
 * transparent setter only adds the translucent flag.
 */
package com.fenlenor.android.manager

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import com.fenlenor.android.helper.OSHelper
import com.fenlenor.util.ContextHolder

/**
 * 功能：Android系统任务栏管理
 *
 */
object NavigationBarManager {

    /**
     * Generated once per process, so the placeholder view can be found and reused by later color
     * calls instead of being added again.
     */
    private val NAVIGATION_BAR_VIEW_ID = View.generateViewId()

    fun hasNavigationBar(): Boolean {
        //miui
        if (OSHelper.isMIUI()) {
            // A nonzero value of this setting makes the method report no bar and skip the size
            // check.
            if (Settings.Global.getInt(
                    ContextHolder.get().contentResolver,
                    "force_fsg_nav_bar",
                    0
                ) != 0
            ) {
                return false
            }
        }

        //emui
        if (OSHelper.isEMUI()) {
            if (Settings.Global.getInt(
                    ContextHolder.get().contentResolver,
                    "navigationbar_is_min",
                    0
                ) != 0
            ) {
                return false
            }
        }

        val windowManager =
            ContextHolder.get().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val realDisplayMetrics = DisplayMetrics()
        display.getRealMetrics(realDisplayMetrics)
        val realHeight = realDisplayMetrics.heightPixels
        val realWidth = realDisplayMetrics.widthPixels
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)
        val displayHeight = displayMetrics.heightPixels
        val displayWidth = displayMetrics.widthPixels
        // The bar takes space from the usable area, so a bar is counted when either real dimension
        // exceeds the usable one. For example, a real height of 2340 against 2210 usable returns
        // true.
        return realWidth > displayWidth || realHeight > displayHeight
    }

    fun getNavigationBarHeight(): Int {
        if (!hasNavigationBar()) {
            return 0
        }
        val resources = ContextHolder.get().resources
        val identifier = resources.getIdentifier(
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                "navigation_bar_height"
            else
                "navigation_bar_height_landscape",
            "dimen", "android"
        )
        // getIdentifier returns 0 when the resource is missing, which falls back to a height of 0.
        return if (identifier > 0)
            resources.getDimensionPixelSize(identifier)
        else 0
    }

    fun setNavigationBarColor(window: Window, color: Int): NavigationBarManager {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.navigationBarColor = color
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            val decorView = window.decorView as ViewGroup
            var fakeNavigationBarView = decorView.findViewById<View>(NAVIGATION_BAR_VIEW_ID)
            if (fakeNavigationBarView == null) {
                fakeNavigationBarView = View(decorView.context)
                fakeNavigationBarView.id = NAVIGATION_BAR_VIEW_ID
                decorView.addView(fakeNavigationBarView)
            }
            // In portrait the placeholder spans the width at the bottom with the bar's height.
            // Otherwise it spans the height at the end, using that same value as its width.
            fakeNavigationBarView.layoutParams = if (ContextHolder.get().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getNavigationBarHeight())
                    .also { it.gravity = Gravity.BOTTOM }
            else
                FrameLayout.LayoutParams(getNavigationBarHeight(), FrameLayout.LayoutParams.MATCH_PARENT)
                    .also { it.gravity = Gravity.END }
            fakeNavigationBarView.setBackgroundColor(color)
            // Hidden when no bar is detected, so the placeholder does not cover content.
            fakeNavigationBarView.visibility = if (hasNavigationBar()) View.VISIBLE else View.GONE
        }
        return this
    }

    fun setNavigationBarColor(activity: Activity, color: Int): NavigationBarManager {
        return setNavigationBarColor(activity.window, color)
    }

    fun setNavigationBarTransparent(window: Window): NavigationBarManager {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        return this
    }

    fun setNavigationBarTransparent(activity: Activity): NavigationBarManager {
        return setNavigationBarTransparent(activity.window)
    }

}
