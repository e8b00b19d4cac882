/*
 * Launches WXPayEntryActivity for a result and passes the PayResult it returns to the callback. A
 * missing intent or a missing PayResult extra is reported as PayResult.CANCELED.
 */
package com.talmedor.anetu.view

import android.app.Activity
import android.content.Intent
import com.garrolia.xintent.XIntent
import com.mitavex.ocr.handler.BaseResultHandler
import com.talmedor.anetu.activity.WXPayEntryActivity
import com.talmedor.anetu.share.util.PayResult

class PayResultHandler(activity: Activity, private val callback: (PayResult) -> Unit) : BaseResultHandler(activity) {
    override fun start() {
        super.start()
        startActivityForResult(WXPayEntryActivity::class)
    }

    override fun handleResult(isOK: Boolean, data: Intent?) {
        callback(data?.let { XIntent.readSerializableExtra(it, PayResult::class.java, null) } ?: PayResult.CANCELED)
    }
}
