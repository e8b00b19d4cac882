/*
 * Reports facts about the device and this app's environment, read fresh on each call rather than
 * cached: the SDK level, screen size in pixels and orientation from the held context's resources,
 * display rotation via the window manager, a package's uid, and build brand, model and release
 * strings.
 */
package com.fenlenor.util

import android.content.Context
import android.os.Build
import android.view.WindowManager

/**
 * 手机信息
 */
object PhoneUtil {
    val phoneSDK: Int
        get() = Build.VERSION.SDK_INT

    fun screenWidth(): Int = ContextHolder.get().resources.displayMetrics.widthPixels

    fun screenHeight(): Int = ContextHolder.get().resources.displayMetrics.heightPixels

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    fun screenOrientation(): Int = ContextHolder.get().resources.configuration.orientation

    /** Surface.ROTATION_0..ROTATION_270, i.e. quarter turns. */
    @Suppress("DEPRECATION")
    fun screenRotation(): Int =
        (ContextHolder.get().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation

    /** The package's Linux user id, or -1 when the package is not installed. */
    fun getUID(packageName: String): Int = try {
        // Flags 0 requests no optional fields; only the uid is read.
        ContextHolder.get().packageManager.getApplicationInfo(packageName, 0).uid
    } catch (e: Exception) {
        -1
    }

    fun getBrand(): String = Build.BRAND

    fun getPhoneUA(): String = Build.MODEL

    fun getClientOSVersion(): String = Build.VERSION.RELEASE
}
