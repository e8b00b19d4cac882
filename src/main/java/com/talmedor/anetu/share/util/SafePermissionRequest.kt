/*
 * Permission request whose start time is stamped on creation and whose allOK is set from results.
 */
package com.talmedor.anetu.share.util

import java.io.Serializable

class SafePermissionRequest(val tip: String, val ps: Array<out String>) : Serializable {
    val start: Long = System.currentTimeMillis()
    var allOK: Boolean = false
}
