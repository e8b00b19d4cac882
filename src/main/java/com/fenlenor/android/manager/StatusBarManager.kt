package com.fenlenor.android.manager

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * 功能：Android系统状态栏管理
 */
object StatusBarManager {

    fun setStatusBarColor(window: Window, color: Int): StatusBarManager {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = color
        return this
    }

    /** Content is laid out under the bar, which is drawn transparent. */
    fun setStatusBarTransparent(window: Window): StatusBarManager {
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        return setStatusBarColor(window, android.graphics.Color.TRANSPARENT)
    }

    /** Dark mode draws the bar's text and icons dark, for a light bar. */
    fun setStatusBarDarkMode(window: Window, isDark: Boolean): StatusBarManager {
        val flags = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility = if (isDark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        return this
    }

    /** Lets the window draw into the display cutout on the short edges. */
    fun notch(window: Window): StatusBarManager {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }
        return this
    }
}
