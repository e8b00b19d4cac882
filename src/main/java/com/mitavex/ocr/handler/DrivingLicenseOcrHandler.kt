/*
 * Runs driving-license OCR and gives the caller a JSONObject, or null on cancel or failure. One
 * path starts a camera activity through the base handler and reads the recognized bytes and image
 * path from its result. The companion path recognizes an existing image on a worker thread while
 * the activity shows its progress dialog. Both paths build their JSON through parseResult, so the
 * output keys are the same either way.
 */
package com.mitavex.ocr.handler

import android.app.Activity
import android.content.Intent
import com.garrolia.xintent.XIntent
import com.ym.cc.drivingl.vo.DrivingLicenseInfo
import com.torvilio.ocr.OcrEngine
import com.mitavex.ocr.activity.DrivingLicenseOcrActivity
import com.mitavex.ocr.interfaces.IProgressDialog
import com.mitavex.ocr.parseToResult
import com.mitavex.ocr.showToastLongOnBottom
import org.json.JSONObject

class DrivingLicenseOcrHandler(activity: Activity, private val callback: (JSONObject?) -> Unit) : BaseResultHandler(activity) {
    override fun start() {
        super.start()
        // Returns early when the camera permission is missing, so the OCR activity is only
        // launched once permission is held.
        if (lackCameraPermission(true)) return
        startActivityForResult(DrivingLicenseOcrActivity::class)
    }

    override fun handleResult(isOK: Boolean, data: Intent?) {
        if (isOK) {
            // A positive result must carry a serialized DrivingLicenseInfo; data!! throws if the
            // intent is null.
            val obj = XIntent.readSerializableExtra(data!!, DrivingLicenseInfo::class.java) as DrivingLicenseInfo
            val charInfo = obj.charInfo
            val imgPath = obj.imgPath
            callback.invoke(parseResult(charInfo, imgPath))
        } else callback.invoke(null)
    }

    companion object {
        fun handleResult(activity: Activity, imgPath: String?, callback: (JSONObject?) -> Unit) {
            if (imgPath.isNullOrEmpty()) {
                callback.invoke(null)
                return
            }
            // The activity must implement IProgressDialog, because this hard cast throws
            // otherwise.
            val progress = activity as IProgressDialog
            progress.showProgressDialog()
            Thread {
                // Any recognition or parsing exception becomes a null result. The UI-thread block
                // below reports it with a toast and then calls back with null.
                val json = try {
                    val info = OcrEngine().getJZInfo(activity, imgPath)
                    parseResult(info.charInfo, imgPath)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                activity.runOnUiThread {
                    progress.dismissProgressDialog()
                    if (json != null) {
                        callback.invoke(json)
                    } else {
                        activity.showToastLongOnBottom("识别失败")
                        callback.invoke(null)
                    }
                }
            }.start()
        }

        internal fun parseResult(datas: ByteArray, imgPath: String): JSONObject {
            return parseToResult(datas, getkeyMap(), imgPath, "JZ_IDIMAGE")
        }

        private fun getkeyMap(): Map<String, String> {
            val map = LinkedHashMap<String, String>()
            map["CardNo"] = "JZ_CARDNO"
            map["Name"] = "JZ_NAME"
            map["DrivingType"] = "JZ_DRIVING_TYPE"
            map["IssueDate"] = "JZ_ISSUE_DATE"
            map["RegisterDate"] = "JZ_REGISTER_DATE"
            map["ValidPeriod"] = "JZ_VALID_PERIOD"
            return map
        }
    }
}
