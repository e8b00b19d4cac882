/*
 * Measures elapsed time between start or restart and end with System.nanoTime, whose values only
 * make sense as differences. Durations are to minus from, so end must follow the latest start or
 * restart. Otherwise to still holds 0 or an earlier reading.
 */
package com.fenlenor.util

import java.util.concurrent.TimeUnit

class Stopwatch private constructor (){
    private var from = 0L
    private var to = 0L

    fun restart(){
        from = System.nanoTime()
    }

    fun end(){
        to = System.nanoTime()
    }

    fun getBeginTime() = from

    fun getEndTime() = to

    fun getDuration() = to - from

    fun getDuration(unit: TimeUnit): Long = unit.convert(getDuration(), TimeUnit.NANOSECONDS)

    override fun toString(): String {
        return "总耗时：${Formatter.formatTime(to - from , TimeUnit.NANOSECONDS)}"
    }

    companion object {
        /**
         * The constructor is private, so each instance comes from here with from already set.
         */
        @JvmStatic fun start(): Stopwatch = Stopwatch().apply {
            from = System.nanoTime()
        }
    }
}
