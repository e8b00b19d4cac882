/*
 * Opens the plate camera screen when camera permission allows and turns the returned PlateInfo's
 * text into a JSON object for the callback.
 */
package com.mitavex.ocr.handler

import android.app.Activity
import android.content.Intent
import com.mitavex.ocr.activity.PlateCameraActivity
import com.mitavex.ocr.toGbkJson
import com.ym.cc.plate.vo.PlateInfo
import org.json.JSONObject

/** Scans a plate with PlateCameraActivity and answers the engine's JSON, or null. */
class PlateOcrHandler(activity: Activity, private val callback: (JSONObject?) -> Unit) : BaseResultHandler(activity) {
    override fun start() {
        super.start()
        // A true result ends start without opening the screen.
        if (lackCameraPermission(true)) return
        startActivityForResult(PlateCameraActivity::class)
    }

    /**
     * A cancel, a missing extra, a wrong type or a missing charInfo each give null.
     */
    override fun handleResult(isOK: Boolean, data: Intent?) =
        callback((data?.getSerializableExtra("PLATE_INFO") as? PlateInfo)?.takeIf { isOK }?.charInfo?.toGbkJson())
}
