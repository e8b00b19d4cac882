/*
 * Wraps the app's Instrumentation object by reflection on ActivityThread so callers can intercept
 * Activity lifecycle calls. hook() must run first: it swaps mInstrumentation for an
 * InstrumentationProxy once and keeps that proxy. Each hookActivity* method then passes its
 * callback to the proxy through hookInstrumentationMethod and returns this object, so calls can be
 * chained. Each callback gets the activity plus an inner function that takes the same arguments.
 */
package com.fenlenor.hook

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.os.Bundle
import com.fenlenor.log.Logger
import com.fenlenor.util.Reflect
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 对 Activity 的部分生命周期方法进行 Hook
 * 原理是基于反射实现
 */
object InstrumentationHook {

    /**
     * Guards the reflection so that it runs at most once, even when hook() is called again or from
     * several threads.
     */
    private val isHook = AtomicBoolean(false)
    /**
     * Set only when hook() wraps a plain Instrumentation; if the field already held a proxy, this
     * stays null and the hook methods throw.
     */
    private var proxy: InstrumentationProxy? = null

    /**
     * hook() 方法必须首先调用。否则在调用天然的 hook[method name] 时会抛出异常
     */
    fun hook(): InstrumentationHook {
        // The flag stays true even if the reflection below fails, so a later hook() call will not
        // retry.
        if (isHook.compareAndSet(false, true)) {
            // The block maps the current mInstrumentation value to a replacement; a value that is
            // neither type is returned unchanged.
            val reflect = Reflect.forName("android.app.ActivityThread")
                .call("currentActivityThread")
                .field("mInstrumentation") {
                    // an existing proxy is kept as is; a plain Instrumentation gets wrapped
                    (it as? InstrumentationProxy)
                        ?: (it as? Instrumentation)?.let {
                        InstrumentationProxy(it).apply {
                            proxy = this
                        }
                    } ?: it
                }
            // A failure is only logged, not thrown, and proxy stays null.
            if (!reflect.success) Logger.w("Hook ActivityThread.mInstrumentation Fail!!", reflect.errorMsg)
        }
        return this
    }
    /**
     * Runs the registration block on the stored proxy and returns this for chaining; it throws
     * IllegalStateException while proxy is null.
     */
    private val hookInstrumentationMethod: (InstrumentationProxy.() -> Unit) -> InstrumentationHook = { hook ->
        if (proxy == null) throw IllegalStateException("must call hook() method first!")
        hook.invoke(proxy!!)
        this
    }

    fun hookActivityOnCreate(hookMethod: Activity.(Bundle?, inner: Activity.(Bundle?) -> Unit) -> Unit): InstrumentationHook =
        hookInstrumentationMethod { hookActivityOnCreate(hookMethod) }

    fun hookActivityOnPostCreate(hookMethod: Activity.(Bundle?, inner: Activity.(Bundle?) -> Unit) -> Unit): InstrumentationHook =
        hookInstrumentationMethod { hookActivityOnPostCreate(hookMethod) }

    fun hookActivityOnStart(hookMethod: Activity.(inner: Activity.() -> Unit) -> Unit): InstrumentationHook =
        hookInstrumentationMethod { hookActivityOnStart(hookMethod) }

    fun hookActivityOnResume(hookMethod: Activity.(inner: Activity.() -> Unit) -> Unit): InstrumentationHook =
        hookInstrumentationMethod { hookActivityOnResume(hookMethod) }

    fun hookActivityOnPause(hookMethod: Activity.(inner: Activity.() -> Unit) -> Unit): InstrumentationHook =
        hookInstrumentationMethod { hookActivityOnPause(hookMethod) }

    fun hookActivityOnNewIntent(hookMethod: Activity.(Intent?, inner: Activity.(Intent?) -> Unit) -> Unit): InstrumentationHook =
        hookInstrumentationMethod { hookActivityOnNewIntent { activity, intent, inner -> hookMethod(activity, intent) { inner(this, it!!) } } }

    fun hookActivityOnStop(hookMethod: Activity.(inner: Activity.() -> Unit) -> Unit): InstrumentationHook =
        hookInstrumentationMethod { hookActivityOnStop(hookMethod) }

    fun hookActivityOnDestroy(hookMethod: Activity.(inner: Activity.() -> Unit) -> Unit): InstrumentationHook =
        hookInstrumentationMethod { hookActivityOnDestroy(hookMethod) }

    fun hookActivityOnRestart(hookMethod: Activity.(inner: Activity.() -> Unit) -> Unit): InstrumentationHook =
        hookInstrumentationMethod { hookActivityOnRestart(hookMethod) }

    fun hookActivityOnSaveInstanceState(hookMethod: Activity.(Bundle?, inner: Activity.(Bundle?) -> Unit) -> Unit): InstrumentationHook =
        hookInstrumentationMethod { hookActivityOnSaveInstanceState { activity, bundle, inner -> hookMethod(activity, bundle) { inner(this, it!!) } } }

    fun hookActivityOnRestoreInstanceState(hookMethod: Activity.(Bundle?, inner: Activity.(Bundle?) -> Unit) -> Unit): InstrumentationHook =
        hookInstrumentationMethod { hookActivityOnRestoreInstanceState { activity, bundle, inner -> hookMethod(activity, bundle) { inner(this, it!!) } } }

    /**
     * Public name differs from the proxy method it calls, hookActivityOnUserLeaving.
     */
    fun hookActivityOnUserLeavingMethod(hookMethod: Activity.(inner: Activity.() -> Unit) -> Unit): InstrumentationHook =
        hookInstrumentationMethod { hookActivityOnUserLeaving(hookMethod) }

}
