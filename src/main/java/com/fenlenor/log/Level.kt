/*
 * Maps android.util.Log priority constants to display names and checks levels against a threshold.
 */
package com.fenlenor.log

import android.util.Log

val levelToName = { level: Int ->
  when (level) {
    Log.VERBOSE -> "Verbose"
    Log.DEBUG -> "Debug"
    Log.INFO -> "Info"
    Log.WARN -> "Warn"
    Log.ERROR -> "Error"
    else -> "Assert"
  }
}

/**
 * Passes when level is at or above allowLevel, so INFO passes a DEBUG threshold but fails a WARN
 * one.
 */
val isLevelAllow = { allowLevel: Int, level: Int -> level >= allowLevel }
