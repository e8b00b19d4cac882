// Stand-in for cockroach (com.wanjian.cockroach), which no registry serves: it installs the
// handler as the default uncaught-exception handler, so a crash on any thread reaches it.
package com.wanjian.cockroach

import android.content.Context

object Cockroach {
    @JvmStatic
    fun install(context: Context, handler: ExceptionHandler) {
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            handler.onUncaughtExceptionHappened(thread, throwable)
        }
    }
}
