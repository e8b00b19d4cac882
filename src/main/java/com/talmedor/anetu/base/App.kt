package com.talmedor.anetu.base

import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.talmedor.anetu.share.AppBuildConfig

fun Context.initUmeng(preInit: Boolean) {
    val channel = umengChannel()
    UMConfigure.setLogEnabled(AppBuildConfig.isDebug())
    // When preInit is true, the SDK is only pre-initialised. Otherwise it is fully initialised as
    // a phone device.
    if (preInit) {
        UMConfigure.preInit(applicationContext, "YOUR_UMENG_APP_KEY", channel)
    } else {
        UMConfigure.init(applicationContext, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, null)
    }
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
}

/**
 * Gives "v3.4.9+486".
 */
fun umengChannel() = String.format("v%s+%d", "3.4.9", 486)
