/*
 * Classifies a connection: every MOBILE value counts as mobile, and only NONE counts as
 * disconnected.
 */
package com.fenlenor.android.manager

enum class NetworkType {
    WIFI,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    NONE,
    MOBILE_UNKNOWN;

    fun isMobile(): Boolean = when (this) {
        MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_UNKNOWN -> true
        else -> false
    }

    fun isConnected(): Boolean = this != NONE
}
