/*
 * Reads a vehicle licence in two ways. start opens the camera screen after the permission check,
 * and handleResult turns the returned VehicleInfo into JSON. The companion's handleResult runs
 * OcrEngine directly on an image path, on the caller's thread.
 */
package com.mitavex.ocr.handler

import android.app.Activity
import android.content.Intent
import com.garrolia.xintent.XIntent
import com.mitavex.ocr.activity.VehicleLicenseOcrActivity
import com.mitavex.ocr.showToastLongOnBottom
import com.mitavex.ocr.toGbkJson
import com.torvilio.ocr.OcrEngine
import com.ym.cc.vehicle.vo.VehicleInfo
import org.json.JSONObject

/** Reads a vehicle licence, from VehicleLicenseOcrActivity or from a picture, and answers the engine's JSON, or null. */
class VehicleLicenseOcrHandler(activity: Activity, private val callback: (JSONObject?) -> Unit) : BaseResultHandler(activity) {
    override fun start() {
        super.start()
        if (lackCameraPermission(true)) return
        startActivityForResult(VehicleLicenseOcrActivity::class)
    }

    override fun handleResult(isOK: Boolean, data: Intent?) =
        callback(data?.takeIf { isOK }?.let { XIntent.readSerializableExtra(it, VehicleInfo::class.java) }?.charInfo?.toGbkJson())

    companion object {
        fun handleResult(activity: Activity, imgPath: String?, callback: (JSONObject?) -> Unit) {
            // A null or empty path answers null without calling the engine.
            if (imgPath.isNullOrEmpty()) return callback(null)
            val info = OcrEngine().getJZInfo(activity, imgPath)
            // Only RECOGN_OK answers JSON; any other state shows its code in a toast and answers
            // null.
            if (info.getYMrecognState() == OcrEngine.RECOGN_OK) return callback(info.charInfo.toGbkJson())
            activity.showToastLongOnBottom("识别失败，code: ${info.getYMrecognState()}")
            callback(null)
        }
    }
}
