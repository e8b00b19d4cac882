/*
 * Maps integer mode codes onto named location work modes, each with an optional time value.
 */
package com.talmedor.anetu.customer.data

enum class LocationWorkMode(val time: Int?, val code: IntArray) {
    SMART(30, intArrayOf(1)),
    FIXED(null, intArrayOf(10, 30, 60)),
    SLEEP(60 * 60 * 24, intArrayOf(999)),
    UNKOWN(null, intArrayOf(-1));

    fun isSleeepMode(): Boolean {
        return SLEEP == this
    }

    companion object {
        /**
         * Returns the first constant, in declaration order, whose code array holds the value; e.g.
         * 30 gives FIXED, and any unmatched code gives UNKOWN.
         */
        fun parse(code: Int): LocationWorkMode {
            values().forEach {
                if (it.code.contains(code)) {
                    return it
                }
            }
            return UNKOWN
        }
    }
}
