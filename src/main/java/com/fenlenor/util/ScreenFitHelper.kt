/*
 * Scales layouts to a design size by overwriting DisplayMetrics.xdpi, which Android uses to
 * convert pt units, so one design pt becomes a fixed fraction of the screen's short or long side.
 * Design size and mode are shared object state and must be set before activate. activate applies
 * the override to the application context and registers callbacks that reapply it to each activity
 * and to the application. inactivate restores default metrics on the application resources and
 * unregisters the callbacks; calcByWidth and calcByHeight scale numbers directly without touching
 * metrics.
 */
package com.fenlenor.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowManager
import com.fenlenor.android.helper.OSHelper
import kotlin.math.max
import kotlin.math.min

object ScreenFitHelper {

    val MODE_WIDTH = 0
    var MODE_HEIGHT = 1
        private set

    /**
     * Set through setMode and read on every resetDensity(context) call; width matching is the
     * default.
     */
    private var mode = MODE_WIDTH

    /** 保存设计图宽度 */
    private var designWidth = 0f
    /** 保存设计图高度 */
    private var designHeight = 0f

    fun setDesignSize(designWidth: Float, designHeight: Float): ScreenFitHelper {
        if (designWidth <= .0F || designHeight <= .0F) {
            throw IllegalArgumentException("设计图宽高不能小于等于 0，当前 designWidth = $designWidth, designHeight = $designHeight")
        }
        this.designWidth = designWidth
        this.designHeight = designHeight
        return this
    }

    fun setMode(mode: Int): ScreenFitHelper {
        if (mode !in intArrayOf(MODE_WIDTH, MODE_HEIGHT)) {
            throw IllegalArgumentException("mode 必须为 [$MODE_WIDTH, $MODE_HEIGHT]，当前值为 $mode")
        }
        this.mode = mode
        return this
    }

    /**
     * Returns the DisplayMetrics held in the mTmpMetrics field only for resources classes with the
     * two checked simple names; for any other class, or when the field read gives no
     * DisplayMetrics, returns null.
     */
    private fun getDisplayMetricsOnMiui(resources: Resources) =
        if ((resources.javaClass.simpleName == "MiuiResources" || resources.javaClass.simpleName == "XResources")) {
            (Reflect.on(resources).field("mTmpMetrics").value as? DisplayMetrics?)
        } else {
            null
        }

    private fun calcXdpi4Width(context: Context): Float {
        if (designWidth <= 0F) {
            return .0F
        }
        val point = Point()
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        manager.defaultDisplay.getSize(point)
        // The smaller side is used, so the result is the portrait width whatever the rotation.
        val rootWidth = min(point.x, point.y).toFloat()
        // Since 1pt equals xdpi/72 pixels, this makes 1pt equal to screen width over design width;
        // a 1080-pixel short side with designWidth 360 gives xdpi 216, so 1pt is 3px.
        return rootWidth / designWidth * 72F
    }

    private fun calcXdpi4Height(context: Context): Float {
        if (designHeight <= 0F) {
            return .0F
        }
        val point = Point()
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        manager.defaultDisplay.getSize(point)
        val rootHeight = max(point.x, point.y).toFloat()
        return rootHeight / designHeight * 72F
    }

    private fun resetDensity(context: Context, calcXdpi: (Context) -> Float) {
        val xdpi = calcXdpi(context)
        // Zero means no design size was set, so the metrics are left untouched.
        if (xdpi > .0F) {
            context.resources.displayMetrics.also {
                it.xdpi = xdpi
                if (OSHelper.isMIUI()) {
                    // Resources that hold a separate metrics copy get the same xdpi, so both
                    // metrics objects carry one value.
                    getDisplayMetricsOnMiui(context.resources)?.also {
                        it.xdpi = xdpi
                    }
                }
            }
        }
    }

    fun resetDensity(context: Context) {
        if (mode == MODE_WIDTH) {
            matchDensityWidth(context)
        } else {
            matchDensityHeight(context)
        }
    }

    fun matchDensityWidth(context: Context) {
        resetDensity(context, this::calcXdpi4Width)
    }

    fun matchDensityHeight(context: Context) {
        resetDensity(context, this::calcXdpi4Height)
    }

    private val mActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityResumed(activity: Activity) { resetDensity(activity) }
        override fun onActivityStarted(activity: Activity) { resetDensity(activity) }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { resetDensity(activity) }
        // An activity and the application have separate Resources, so both are updated on each
        // create, start and resume.
        private fun resetDensity(activity: Activity) {
            ScreenFitHelper.resetDensity(activity)
            ScreenFitHelper.resetDensity(activity.application)
        }

        override fun onActivityDestroyed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStopped(activity: Activity) {}
    }

    fun activate() {
        resetDensity(ContextHolder.get())
        ContextHolder.get().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks)
    }

    fun inactivate() {
        ContextHolder.get().resources.also {
            // setToDefaults resets every field of the application metrics, not only xdpi; activity
            // resources keep any overridden value.
            it.displayMetrics.setToDefaults()
            if (OSHelper.isMIUI()) {
                getDisplayMetricsOnMiui(it)?.also { it.setToDefaults() }
            }
        }
        ContextHolder.get().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks)
    }

    fun calcByWidth(value: Float): Float {
        val point = Point()
        val manager = ContextHolder.get().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        manager.defaultDisplay.getSize(point)
        val screenWidth = min(point.x, point.y).toFloat()
        // Value 100 with a 1080-pixel short side and designWidth 360 gives 300.
        return value * screenWidth / designWidth
    }

    fun calcByHeight(value: Float): Float {
        val point = Point()
        val manager = ContextHolder.get().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        manager.defaultDisplay.getSize(point)
        val screenHeight = max(point.x, point.y).toFloat()
        return value * screenHeight / designHeight
    }
}
