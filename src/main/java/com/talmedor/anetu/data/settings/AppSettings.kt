package com.talmedor.anetu.data.settings

import android.content.Context
import com.garrolia.xpreference.SingleInstance
import com.talmedor.anetu.share.data.IAppSettings

/** The app's own settings (map, screen, vehicle tabs and the vehicle list's update state). */
class AppSettings : IAppSettings {
    var longLight = false
    var zoom = true
    var traffic = false
    var amapPrivacyAgree = false
    var lastUserId = -1L
    /** The vehicle tabs shown, by CarTab ordinal, in their order; null until they are set. */
    var carTabOrdinals: List<Int>? = null
    var vehicleUpdatePeriodInMinutes = 30L
    /** When the vehicle list was last loaded in full or patched; 0 when never. */
    var lastUpdateVehicleDate = 0L

    companion object {
        @JvmStatic
        operator fun get(context: Context): AppSettings = SingleInstance.get(context, AppSettings::class.java)

        /** Records the user whose vehicles are stored and when they were loaded. */
        @JvmStatic
        fun updateLastUserId(context: Context, userId: Number, time: Long) = get(context).apply {
            lastUserId = userId.toLong()
            lastUpdateVehicleDate = time
        }.save(context)
    }
}
