/*
 * Declares the contract through which shared code reaches app-level services: server and settings
 * objects, holder API setup, messaging startup, login notice, payment and a debug server switch.
 */
package com.talmedor.anetu.share

import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garrolia.apiholder.ApiHolderUtil
import com.garrolia.dynamicserver.TestConfigApi
import com.talmedor.anetu.share.data.IAppSettings
import com.talmedor.anetu.share.data.IUserSettings
import com.talmedor.anetu.share.util.PayResult

interface IAppDelegate {

    val testConfigApi : TestConfigApi

    val userSettings: IUserSettings

    fun onCreateHolderApi(util: ApiHolderUtil<*>)

    fun startMqtt()

    fun onUserLogin()

    /**
     * payResultCallback is optional and defaults to null.
     */
    fun wechatPay(
        activity: AppCompatActivity,
        orderId: String,
        payType: String,
        payResultCallback: ((PayResult) -> Unit)?= null
    )

    val appSettings : IAppSettings

    fun debugServerSwitch(textViewHost: TextView, switchable: Boolean=false)
}
