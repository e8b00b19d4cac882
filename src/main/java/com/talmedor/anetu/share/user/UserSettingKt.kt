/*
 * Reads the device's Android ID string, which UserSetting uses as the password prefix.
 */
@file:JvmName("UserSettingKt")

package com.talmedor.anetu.share.user

import android.content.Context
import android.provider.Settings

fun Context.getAndroidId(): String {
    return Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID
    )
}
