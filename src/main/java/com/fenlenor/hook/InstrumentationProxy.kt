/*
 * Routes an Activity's lifecycle callbacks through replaceable function fields so that other code
 * can observe or wrap them. Each field starts as a bound reference to the matching method on the
 * Instrumentation passed in, and each override below simply invokes its field. With no hooks
 * installed, every call is therefore forwarded unchanged to that base. Each hook method replaces
 * its field with the value `around` builds from the field's current function and the given hook.
 * The hook receives the call's arguments plus a function of the same shape, and it only sees calls
 * made after it is installed.
 */
package com.fenlenor.hook

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.os.Bundle
import com.fenlenor.functional.around

/**
 * 劫持Activity的方法，交给自己，这样就多了一个可以监听的地方
 */
class InstrumentationProxy(base: Instrumentation) : Instrumentation() {

    /*=================Activity======================*/
    /**
     *activity之Oncreate
     */
    private var activityOnCreateMethod: (Activity, Bundle?) -> Unit
        = base::callActivityOnCreate

    /**
     *activity之OnPostCreate
     */
    private var activityOnPostCreateMethod: (Activity, Bundle?) -> Unit =
        base::callActivityOnPostCreate

    /**
     *activity之onStart
     */
    private var activityOnStartMethod: ((Activity) -> Unit)
        = base::callActivityOnStart

    /**
     *activity之onResume
     */
    private var activityOnResumeMethod: ((Activity) -> Unit)
        = base::callActivityOnResume

    /**
     *activity之onPause
     */
    private var activityOnPauseMethod: ((Activity) -> Unit)
        = base::callActivityOnPause

    /**
     * activity之onNewIntent
     */
    private var activityOnNewIntentMethod: ((Activity, Intent) -> Unit) =
        base::callActivityOnNewIntent

    /**
     *activity之OnStop
     */
    private var activityOnStopMethod: ((Activity) -> Unit) = base::callActivityOnStop
    /**
     * 销毁
     */
    private var activityOnDestroyMethod: ((Activity) -> Unit) = base::callActivityOnDestroy

    /**
     *重新启动
     */
    private var activityOnRestartMethod: ((Activity) -> Unit) = base::callActivityOnRestart

    /**
     * 保存状态
     */
    private var activityOnSaveInstanceStateMethod: ((Activity, Bundle) -> Unit) =
        base::callActivityOnSaveInstanceState
    /**
     * 恢复状态
     */
    private var activityOnRestoreInstanceStateMethod: ((Activity, Bundle) -> Unit) =
        base::callActivityOnRestoreInstanceState

    /**
     *activity 离开了
     */
    private var activityOnUserLeavingMethod: ((Activity) -> Unit) = base::callActivityOnUserLeaving

    /*================暴漏出可以劫持的方法======================*/
    fun hookActivityOnCreate(hookOnCreate: (Activity, Bundle?, (Activity, Bundle?) -> Unit) -> Unit) {
        // Passes the current field rather than base::callActivityOnCreate, so calling this twice
        // keeps the first hook in the chain instead of discarding it. For example, hooks h1 then
        // h2 give around(around(base, h1), h2).
        activityOnCreateMethod = around(activityOnCreateMethod, hookOnCreate)
    }

    fun hookActivityOnPostCreate(hookOnPostCreate: (Activity, Bundle?, (Activity, Bundle?) -> Unit) -> Unit) {
        // The Bundle may be null here, as in onCreate, when there is no saved state, and the
        // hook's signature keeps that nullability.
        activityOnPostCreateMethod = around(activityOnPostCreateMethod, hookOnPostCreate)

    }

    /**
     * Single-argument lifecycle hooks such as this one follow the same pattern. The hook gets the
     * Activity and the previous stage, which takes only the Activity.
     */
    fun hookActivityOnStart(hookOnStart: (Activity, (Activity) -> Unit) -> Unit) {
        activityOnStartMethod = around(activityOnStartMethod, hookOnStart)
    }

    fun hookActivityOnResume(hookOnResume: (Activity, (Activity) -> Unit) -> Unit) {
        activityOnResumeMethod = around(activityOnResumeMethod, hookOnResume)
    }

    fun hookActivityOnPause(hookOnPause: (Activity, (Activity) -> Unit) -> Unit) {
        activityOnPauseMethod = around(activityOnPauseMethod, hookOnPause)
    }

    /**
     * The Intent is non-null in this function type, so a hook may pass it on to the previous stage
     * without a null check.
     */
    fun hookActivityOnNewIntent(hookOnNewIntent: (Activity, Intent, (Activity, Intent) -> Unit) -> Unit) {
        activityOnNewIntentMethod = around(activityOnNewIntentMethod, hookOnNewIntent)
    }

    fun hookActivityOnStop(hookOnStop: (Activity, (Activity) -> Unit) -> Unit) {
        activityOnStopMethod = around(activityOnStopMethod, hookOnStop)
    }


    fun hookActivityOnDestroy(hookOnDestroy: (Activity, (Activity) -> Unit) -> Unit) {
        activityOnDestroyMethod = around(activityOnDestroyMethod, hookOnDestroy)
    }

    fun hookActivityOnRestart(hookOnRestart: (Activity, (Activity) -> Unit) -> Unit) {
        activityOnRestartMethod = around(activityOnRestartMethod, hookOnRestart)
    }

    /**
     * Unlike onCreate and onPostCreate, the Bundle is non-null in both the save and the restore
     * hook types.
     */
    fun hookActivityOnSaveInstanceState(hookOnSaveInstanceState: (Activity, Bundle, (Activity, Bundle) -> Unit) -> Unit) {
        activityOnSaveInstanceStateMethod =
            around(activityOnSaveInstanceStateMethod, hookOnSaveInstanceState)
    }

    fun hookActivityOnRestoreInstanceState(hookOnRestoreInstanceState: (Activity, Bundle, (Activity, Bundle) -> Unit) -> Unit) {
        activityOnRestoreInstanceStateMethod =
            around(activityOnRestoreInstanceStateMethod, hookOnRestoreInstanceState)
    }


    fun hookActivityOnUserLeaving(hookOnUserLeaving: (Activity, (Activity) -> Unit) -> Unit) {
        activityOnUserLeavingMethod = around(activityOnUserLeavingMethod, hookOnUserLeaving)
    }


    /*======================以下是重写的方法用来覆盖Instrumentation的二次调用========================*/
    override fun callActivityOnCreate(activity: Activity, icicle: Bundle?) {
        // The field is read on every call, so a hook installed between two lifecycle calls applies
        // from the next call onward, and earlier calls are not replayed.
        activityOnCreateMethod(activity, icicle)
    }

    override fun callActivityOnPostCreate(activity: Activity, icicle: Bundle?) {
        activityOnPostCreateMethod(activity, icicle)
    }

    override fun callActivityOnStart(activity: Activity) {
        activityOnStartMethod(activity)
    }

    override fun callActivityOnResume(activity: Activity) {
        activityOnResumeMethod(activity)
    }

    override fun callActivityOnPause(activity: Activity) {
        activityOnPauseMethod(activity)
    }

    /**
     * Forwards exactly the Activity and Intent given by the caller, so a hook that changes them
     * only affects what the stages after it receive.
     */
    override fun callActivityOnNewIntent(activity: Activity, intent: Intent) {
        activityOnNewIntentMethod(activity, intent)
    }

    override fun callActivityOnStop(activity: Activity) {
        activityOnStopMethod(activity)
    }

    override fun callActivityOnDestroy(activity: Activity) {
        activityOnDestroyMethod(activity)
    }

    override fun callActivityOnRestart(activity: Activity) {
        activityOnRestartMethod(activity)
    }

    override fun callActivityOnSaveInstanceState(activity: Activity, outState: Bundle) {
        activityOnSaveInstanceStateMethod(activity, outState)
    }

    override fun callActivityOnRestoreInstanceState(activity: Activity, savedInstanceState: Bundle) {
        activityOnRestoreInstanceStateMethod(activity, savedInstanceState)
    }

    override fun callActivityOnUserLeaving(activity: Activity) {
        // Like every override here, this one does no work of its own. Anything beyond forwarding
        // to the base Instrumentation happens only inside installed hooks.
        activityOnUserLeavingMethod(activity)
    }


}
