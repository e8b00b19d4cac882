/*
 * Typed Intent extra reading, plus a wechatPay function that passes its arguments straight to
 * appDelegate.
 */
@file:JvmName("PayUtilKt")

package com.talmedor.anetu.share.util

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.garrolia.xintent.XIntent
import com.talmedor.anetu.share.appDelegate
import java.io.Serializable

/**
 * reified lets T's class reach XIntent without the caller passing it.
 */
inline fun <reified T : Serializable> Intent.readExtra(defaultValue: T? = null): T? =
    XIntent.readSerializableExtra(this, T::class.java, defaultValue)

fun wechatPay(activity: AppCompatActivity, orderId: String, payType: String, payResultCallback: ((PayResult) -> Unit)? = null) {
    appDelegate.wechatPay(activity, orderId, payType, payResultCallback)
}
