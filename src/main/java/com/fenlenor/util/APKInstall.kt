/*
 * Checks whether the app may install APK files and sends the user to the matching system settings
 * screen to grant it. A private helper wraps the settings intent in one Router navigation. The Rx
 * and coroutine variants, each for a FragmentActivity or a Fragment host, launch that navigation
 * for a result. They then answer by re-reading the permission through hasInstallPermission, so the
 * Boolean reflects the live setting rather than anything the screen returns.
 */
package com.fenlenor.util

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fenlenor.router.Nav
import com.fenlenor.router.Router
import io.reactivex.Single

/**
 * apk安装帮助类
 */
object APKInstall {

    fun hasInstallPermission(): Boolean = when {
        // From Android O the answer is per app and comes from the package manager of the
        // Application that ContextHolder supplies. Older releases read the device-wide
        // unknown-sources secure setting, where a missing value defaults to 0 and so counts as not
        // allowed.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> ContextHolder.get().packageManager.canRequestPackageInstalls()
        Build.VERSION.SDK_INT < Build.VERSION_CODES.CUPCAKE -> true
        else -> Settings.Secure.getInt(ContextHolder.get().contentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 0) != 0
    }

    private fun createInstallPermissionSettingActivityRouter(packageName: String): Nav {
        val intent = when {
            // On O and later the settings page is scoped to packageName through a package: URI.
            // Below O, packageName is ignored and the general security settings screen opens.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                // 应用详情对应的包名
                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:$packageName"))
            }
            else -> {
                Intent(Settings.ACTION_SECURITY_SETTINGS)
            }
        }
        return Router.on(intent)
    }

    /**
     * map discards whatever value the settings screen emits and swaps in a fresh permission check
     * once the navigation completes.
     */
    fun rxStartInstallPermissionSettingActivity(activity: FragmentActivity,
                                                packageName: String): Single<Boolean> {
        return createInstallPermissionSettingActivityRouter(packageName)
                .rxStartForResult(activity)
                .map { hasInstallPermission() }
    }

    suspend fun coStartInstallPermissionSettingActivity(activity: FragmentActivity,
                                                        packageName: String): Boolean {
        val router = createInstallPermissionSettingActivityRouter(packageName)
        router.coStartForResult(activity)
        return hasInstallPermission()
    }

    fun rxStartInstallPermissionSettingActivity(fragment: Fragment,
                                                packageName: String): Single<Boolean> {
        return createInstallPermissionSettingActivityRouter(packageName)
                .rxStartForResult(fragment)
                .map { hasInstallPermission() }
    }

    suspend fun coStartInstallPermissionSettingActivity(fragment: Fragment,
                                                        packageName: String): Boolean {
        val router = createInstallPermissionSettingActivityRouter(packageName)
        router.coStartForResult(fragment)
        return hasInstallPermission()
    }



}
