/*
 * Wraps the Umeng analytics SDK in static calls. init sets up the SDK with crash capture and
 * debug-only logging, the onEvent overloads choose an SDK call by which optional argument was
 * given, and the other methods pass page, sign-in and error reports straight through.
 */
package com.talmedor.anetu.util

import android.content.Context

import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

/**
 * 统计、崩溃收集
 */
object AnalyticsUtil {

    //初始化
    @JvmStatic
    fun init(context: Context, debug: Boolean) {
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null)
        MobclickAgent.setCatchUncaughtExceptions(true)
        UMConfigure.setLogEnabled(debug)
    }

    //设置事件
    @JvmStatic
    fun onEvent(context: Context,eventId: String,label: String? = null) {
        // A null label sends the event with no label at all rather than an empty one.
        if (label == null) {
            MobclickAgent.onEvent(context, eventId)
        } else {
            MobclickAgent.onEvent(context, eventId, label)
        }
    }

    //设置事件
    @JvmStatic
    fun onEvent(context: Context,eventId: String, map: Map<String, String>,duration: Int = -1) {
        // -1 means no duration was given, so the event goes out as a plain count; any other value,
        // even 0, goes through onEventValue.
        if (duration == -1) {
            MobclickAgent.onEvent(context, eventId, map)
        } else {
            MobclickAgent.onEventValue(context, eventId, map, duration)
        }
    }

    @JvmStatic
    fun onResume(context: Context) {
        MobclickAgent.onResume(context)
    }

    @JvmStatic
    fun onPause(context: Context) {
        MobclickAgent.onPause(context)
    }

    //设置用户登录
    @JvmStatic
    fun singIn(userId: String,platform: SignPlatform = SignPlatform.MINE){
        // The enum constant's name becomes the provider string, so renaming a SignPlatform
        // constant changes what is reported.
        MobclickAgent.onProfileSignIn(platform.name,userId)
    }

    //注销
    @JvmStatic
    fun singOff(){
        MobclickAgent.onProfileSignOff()
    }

    //上报异常
    @JvmStatic
    fun reportError(context: Context,e: Throwable){
        MobclickAgent.reportError(context,e)
    }

    //上报异常
    @JvmStatic
    fun reportError(context: Context,e: String) {
        MobclickAgent.reportError(context, e)
    }
}
