/*
 * Ranks point kinds, with zIndex as 100 minus ordinal: START_END gets 100 and STOP gets 96.
 */
package com.talmedor.anetu.activity

enum class PointZIndex {
    START_END,
    WARNING,
    ERROR,
    LBS,
    STOP,
    ;
    val zIndex:Int
        get() = 100 - ordinal

}
