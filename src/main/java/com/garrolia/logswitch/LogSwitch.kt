package com.garrolia.logswitch

import android.util.Log

/**
 * Logging of an object is switched on per class with Android's log property:
 * `adb shell setprop log.tag.<class simple name> DEBUG`.
 */
object LogSwitch {
    @JvmStatic
    fun isLogOpen(any: Any): Boolean {
        val cls = if (any is Class<*>) any else any.javaClass
        return Log.isLoggable(cls.simpleName.take(23).ifEmpty { "LogSwitch" }, Log.DEBUG)
    }
}
