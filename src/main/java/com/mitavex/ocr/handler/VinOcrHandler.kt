/*
 * Opens the VIN camera screen when camera permission allows and passes the returned text to the
 * callback.
 */
package com.mitavex.ocr.handler

import android.app.Activity
import android.content.Intent
import com.garrolia.xintent.XIntent
import com.mitavex.ocr.activity.VinCameraActivity
import org.json.JSONObject

/** Scans a VIN with VinCameraActivity and answers {"VIN": text}, or null. */
class VinOcrHandler(activity: Activity, private val callback: (JSONObject?) -> Unit) : BaseResultHandler(activity) {
    override fun start() {
        super.start()
        if (lackCameraPermission(true)) return
        startActivityForResult(VinCameraActivity::class)
    }

    override fun handleResult(isOK: Boolean, data: Intent?) =
        callback(data?.takeIf { isOK }?.let { XIntent.readSerializableExtra(it, String::class.java) }?.let { JSONObject().put("VIN", it) })
}
