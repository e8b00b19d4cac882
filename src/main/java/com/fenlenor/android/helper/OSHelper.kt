package com.fenlenor.android.helper

/**
 * Tells the vendor ROM apart by the system properties only that ROM sets.
 */
object OSHelper {
    private fun prop(key: String): String = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, key) as? String ?: ""
    } catch (e: Exception) {
        ""
    }

    fun isMIUI(): Boolean = prop("ro.miui.ui.version.name").isNotEmpty()

    fun isEMUI(): Boolean = prop("ro.build.version.emui").isNotEmpty()
}
