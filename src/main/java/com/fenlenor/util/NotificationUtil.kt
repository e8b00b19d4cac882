/*
 * Checks whether the app may post notifications and whether a channel group is active. It also
 * opens the system notification settings for this package and builds notification builders whose
 * channel is created when first needed. The four settings launchers share one private intent
 * builder that chooses a screen by OS level. Each starts that intent for a result through Router,
 * ignores the result and reads the enabled state again.
 */
package com.fenlenor.util

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fenlenor.router.Router
import io.reactivex.Single

object NotificationUtil {

    /**
     * 通知是否启动
     */
    fun isNotificationEnabled(): Boolean {
        return NotificationManagerCompat.from(ContextHolder.get()).areNotificationsEnabled()
    }

    /**
     * 判断某个Notification Channel Group 是否开启
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun isNotificationChannelGroupEnabled(channelGroupID: String): Boolean {
        // If notifications are switched off for the whole app, every group counts as disabled and
        // no group lookup is made.
        if (!isNotificationEnabled()) {
            return false
        }

        val manager = ContextHolder.get().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var enabled: Boolean
        try {
            enabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the group's own block flag decides; an unknown ID gives null and so
                // false.
                manager.getNotificationChannelGroup(channelGroupID)?.isBlocked?.not() ?: false
            } else {
                // On API 26 and 27 groups have no block flag, so a group counts as enabled just by
                // existing with this ID.
                manager.notificationChannelGroups.any { it.id == channelGroupID }
            }
        } catch (e: Exception) {
            // Any failure during the lookup is reported as disabled instead of being thrown.
            enabled = false
        }
        return enabled
    }

    /**
     * 获取跳转到系统设置通知的Intent，方便通过 startForResult 的方式调用，本类提供的 start***Activity 方法是兼容的
     */
    private fun createNotificationSettingActivityIntent(packageName: String): Intent {
        val intent = Intent()
        // Chooses the settings screen by OS level: from 21 the per-app notification screen, from 9
        // the app details screen, and below that an explicit settings component.
        if (PhoneUtil.phoneSDK >= 21) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            // The package is passed under both the platform extra key and these literal keys,
            // along with the package's UID from PhoneUtil.
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", PhoneUtil.getUID(packageName))
        } else if (PhoneUtil.phoneSDK >= 19) {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:$packageName")
        } else if (PhoneUtil.phoneSDK >= 9) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
        }
        return intent
    }

    /**
     * 启动 通知设置 Activity
     */
    fun rxStartNotificationSettingActivity(activity: FragmentActivity): Single<Boolean> {
        val packageName = activity.packageName
        return createNotificationSettingActivityIntent(packageName).let {
            Router.on(it).rxStartForResult(activity)
        }.map {
            // The settings screen's result is discarded; the Single emits the enabled state read
            // after the screen returns, so it reflects any change the user made there.
            isNotificationEnabled()
        }
    }

    /**
     * 启动 通知设置 Activity
     */
    suspend fun coStartNotificationSettingActivity(activity: FragmentActivity): Boolean {
        val packageName = activity.packageName
        return createNotificationSettingActivityIntent(packageName).let {
            Router.on(it).coStartForResult(activity)
        }.let {
            // As in the Rx variant, the outcome of coStartForResult is ignored and the enabled
            // state is queried again.
            isNotificationEnabled()
        }
    }

    /**
     * 启动 通知设置 Activity
     */
    fun rxStartNotificationSettingActivity(fragment: Fragment): Single<Boolean> {
        // requireActivity throws if the fragment is not attached, so call this only while it is
        // attached.
        val packageName = fragment.requireActivity().packageName
        return createNotificationSettingActivityIntent(packageName).let {
            Router.on(it).rxStartForResult(fragment)
        }.map {
            isNotificationEnabled()
        }
    }

    /**
     * 启动 通知设置 Activity
     */
    suspend fun coStartNotificationSettingActivity(fragment: Fragment): Boolean {
        val packageName = fragment.requireActivity().packageName
        return createNotificationSettingActivityIntent(packageName).let {
            Router.on(it).coStartForResult(fragment)
        }.let {
            isNotificationEnabled()
        }
    }

    /**
     * 一站式 构建Notification Builder
     * @param channelID Notification Channel ID （安卓8.0以上存在，否则，只要和Notification ID的意义一致即可）
     */
    fun newNotificationBuilder(ctx: Context,
                               channelID: String,
                               channelName: String = channelID,
                               importance: Int = NotificationManagerCompat.IMPORTANCE_DEFAULT): NotificationCompat.Builder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from API 26, and one is created only when no channel has this
            // ID. So channelName and importance take effect on the first call alone: passing
            // IMPORTANCE_HIGH for an ID first created with the default keeps the default.
            if (notificationManager.getNotificationChannel(channelID) == null) {
                notificationManager.createNotificationChannel(NotificationChannel(channelID, channelName, importance))
            }
        }
        return NotificationCompat.Builder(ctx, channelID)
    }
}
