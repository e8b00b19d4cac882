/*
 * Orders WatchPlayBack records by ascending time, and trajectoryOrder returns a new comparator on
 * each call.
 */
package com.talmedor.anetu.activity

import com.talmedor.anetu.data.WatchPlayBack
import kotlin.comparisons.compareValues

class WatchPlayBackTimeComparator : Comparator<WatchPlayBack>{

    override fun compare(o1: WatchPlayBack, o2: WatchPlayBack): Int {
        return compareValues(o1.time,o2.time)
    }
}

fun trajectoryOrder() = WatchPlayBackTimeComparator()
