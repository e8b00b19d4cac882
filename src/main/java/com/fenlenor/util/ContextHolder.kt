/*
 * Caches one process-wide Application, filled by set, by the first get(context), or lazily by
 * reflective lookups in get().
 */
package com.fenlenor.util

import android.app.Application
import android.content.Context

/**
 * 提供Application引用
 *
 */
object ContextHolder {
    private var app: Application? = null

    @JvmStatic
    fun get(): Application {
        // ActivityThread.currentApplication is tried first, and AppGlobals.getInitialApplication
        // only when that yields no Application. The result is cached, so later calls skip the
        // reflection.
        if (app == null) {
            // 尝试反射获取application
            app = Reflect.forName("android.app.ActivityThread").call("currentApplication").value as? Application
            if (app == null) {
                // 尝试反射获取application
                app = Reflect.forName("android.app.AppGlobals").call("getInitialApplication").value as Application
            }
        }
        return app!!
    }

    @JvmStatic
    fun get(context: Context): Application {
        // An Application that is already cached wins over the passed context, unlike set, which
        // always overwrites it.
        if (app == null) {
            app = context.applicationContext as Application
        }
        return app!!
    }

    /**
     * 设置全局上下文
     */
    fun set(context: Context) {
        app = context.applicationContext as Application
    }
}
