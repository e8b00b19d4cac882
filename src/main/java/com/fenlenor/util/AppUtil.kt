package com.fenlenor.util

import android.content.pm.ApplicationInfo

object AppUtil {
    /** True when the app is built debuggable. */
    val debugMode: Boolean by lazy {
        ContextHolder.get().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}
