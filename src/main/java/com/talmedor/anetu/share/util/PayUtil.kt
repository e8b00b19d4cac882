/*
 * Routes payment results to a waiting activity. sendResponse broadcasts a PayResult within the
 * app's own package under this class's name, and each PayUtil forwards the result in that
 * broadcast to its callback.
 */
package com.talmedor.anetu.share.util

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.garrolia.xintent.XIntent

class PayUtil(activity: AppCompatActivity, payResult: (PayResult) -> Unit) {
    companion object {
        val vids: List<Long> get() {
            return mutableListOf<Long>().apply {
                // Conversion stops at the first non-numeric value: orderId "x" with vid "7" gives
                // an empty list, and orderId "12" with vid "x" gives [12].
                try {
                    orderId?.let { add(it.toLong()) }
                    vid?.let { add(it.toLong()) }
                } catch (e: Exception) {
                }
            }
        }

        var orderId: String? = null
        var vid: String? = null
        private val ACTION_PAY_RESPONSE = PayUtil::class.java.name

        fun sendResponse(context: Activity, payResult: PayResult) {
            val i = Intent(ACTION_PAY_RESPONSE).apply {
                `package` = context.packageName
                XIntent.putSerializableExtra(this, payResult)
            }
            context.sendBroadcast(i)
            context.setResult(Activity.RESULT_OK, i)
        }
    }

    init {
        BroadcastRegister(activity, ACTION_PAY_RESPONSE) {
            val result = it!!.readExtra<PayResult>()
            payResult(result!!)
        }
    }
}
