// Stand-in for cockroach's ExceptionHandler (com.wanjian.cockroach), which no registry serves.
package com.wanjian.cockroach

abstract class ExceptionHandler {
    abstract fun onUncaughtExceptionHappened(thread: Thread, throwable: Throwable)
    abstract fun onBandageExceptionHappened(throwable: Throwable)
    abstract fun onEnterSafeMode()
    abstract fun onMayBeBlackScreen(e: Throwable)
}
