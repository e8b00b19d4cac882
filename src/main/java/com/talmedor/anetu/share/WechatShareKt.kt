/*
 * Helpers around the WeChat API: getWXApi creates a new IWXAPI on each call. It registers the app
 * id when WeChat is installed, and otherwise shows a long toast asking the user to install it.
 */
@file:JvmName("WechatShareKt")

package com.talmedor.anetu.share

import android.content.Context
import android.widget.Toast
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.talmedor.anetu.share.util.AppCompatUtil

fun IWXAPI.isWXAppNotInstalled(): Boolean {
    return !isWXAppInstalled
}

fun Context.getWXApi(): IWXAPI {
    val wxAppId = AppCompatUtil.wxAppId
    val api = WXAPIFactory.createWXAPI(this, wxAppId, true)
    if (api.isWXAppNotInstalled()) {
        Toast.makeText(getApplicationContext(), "请先安装微信", Toast.LENGTH_LONG).show()
    } else {
        api.registerApp(wxAppId)
    }
    return api
}

fun Context.isWechatAvilible(): Boolean {
    // Goes through getWXApi, so a missing WeChat shows the toast here too.
    val wxApi = getWXApi()
    return wxApi.isWXAppInstalled
}
