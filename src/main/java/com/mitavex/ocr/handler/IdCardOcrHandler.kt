/*
 * Reads an ID card by OCR and returns a JSONObject of mapped fields plus Base64 images, or null.
 * The camera path starts IdCameraActivity and reads an IdCardInfo from its result. The companion
 * path runs the recognition engine on a given image in a worker thread, showing a progress dialog
 * if the activity offers one. Both paths decode the GBK charInfo and flatten each field's value.
 * They then pass it to toResult, which maps the keys and attaches images according to the card
 * side.
 */
package com.mitavex.ocr.handler

import android.app.Activity
import android.content.Intent
import com.yunmai.android.engine.OcrEngine
import com.yunmai.cc.idcard.vo.IdCardInfo
import com.mitavex.ocr.activity.IdCameraActivity
import com.mitavex.ocr.base64
import com.mitavex.ocr.getCacheImageFile
import com.mitavex.ocr.interfaces.IProgressDialog
import com.mitavex.ocr.mapOcrToParams
import com.mitavex.ocr.showToastLongOnBottom
import com.mitavex.ocr.toGbkJson
import org.json.JSONObject
import java.io.File

class IdCardOcrHandler(activity: Activity, private val callback: (JSONObject?) -> Unit) : BaseResultHandler(activity) {
    override fun start() {
        super.start()
        if (lackCameraPermission(true)) return
        startActivityForResult(IdCameraActivity::class)
    }

    override fun handleResult(isOK: Boolean, data: Intent?) {
        if (isOK) {
            // A positive result must carry an IdCardInfo under ID_INFO; otherwise data!! or the
            // cast throws.
            val obj = data!!.getSerializableExtra("ID_INFO") as IdCardInfo
            // charInfo is GBK JSON whose fields wrap their text in {"value": ...}, so it is
            // flattened before mapping. The static handleResult flattens its decoded JSON the
            // same way.
            val info = obj.charInfo.toGbkJson().flatMap()
            val imgPath = obj.imgPath
            val headPath = obj.headPath
            callback.invoke(toResult(info, imgPath, headPath))
        } else callback.invoke(null)
    }

    /**
     * Copies each top-level key with the string stored under its value entry. A field that is not
     * an object holding value makes getJSONObject or getString throw.
     */
    private fun JSONObject.flatMap(): JSONObject {
        val json = this
        val out = JSONObject()
        json.keys().forEach { s ->
            out.put(s, json.getJSONObject(s).getString("value"))
        }
        return out
    }

    companion object {
        fun handleResult(activity: Activity, imgPath: String?, callback: (JSONObject?) -> Unit) {
            if (imgPath.isNullOrEmpty()) {
                callback.invoke(null)
                return
            }
            // With this safe cast, an activity without IProgressDialog still gets recognition,
            // only without a dialog.
            val progress = activity as? IProgressDialog
            progress?.showProgressDialog()
            Thread {
              try {
                val engine = OcrEngine()
                // A fresh cache file path is passed to the engine together with the source image.
                // toResult later Base64-encodes the file at this path for the front side.
                val headPath = activity.getCacheImageFile().absolutePath
                val id = engine.recognize(activity, imgPath, "", headPath)
                if (id.recogStatus == 1) { // 识别成功
                    val json = id.charInfo.toGbkJson().let { src -> JSONObject().also { out -> src.keys().forEach { k -> out.put(k, src.getJSONObject(k).getString("value")) } } }
                    val data = toResult(json, imgPath, headPath)
                    activity.runOnUiThread {
                        progress?.dismissProgressDialog()
                        callback.invoke(data)
                    }
                } else {
                    activity.runOnUiThread {
                        progress?.dismissProgressDialog()
                        activity.showToastLongOnBottom("识别失败，code: ${id.recogStatus}")
                        callback.invoke(null)
                    }
                }
              } catch (e: Exception) {
                // An exception closes the dialog and answers null, without the failure toast that
                // a bad recognition status shows.
                activity.runOnUiThread {
                    progress?.dismissProgressDialog()
                    callback.invoke(null)
                }
              }
            }.start()
        }

        internal fun toResult(json: JSONObject, imgPath: String, headPath: String): JSONObject {
            val data = json.mapOcrToParams(getkeyMap())
            data.put("IMAGE_PATH", imgPath)
            val file = File(imgPath)
            // Type decides which images are added. The front-side value adds FRONT_IMG plus the
            // head image and its path. An empty or missing Type adds none, and any other value
            // adds only BACK_IMG.
            when (json.optString("Type")) {
                "正面" -> {
                    data.put("FRONT_IMG", file.base64())
                    data.put("ID_HEADIMAGE", File(headPath).base64())
                    data.put("ID_HEADIMAGE_PATH", headPath)
                }
                "" -> {
                }
                else -> {
                    data.put("BACK_IMG", file.base64())
                }
            }
            return data
        }

        private fun getkeyMap(): Map<String, String> {
            val map = LinkedHashMap<String, String>()
            map["Type"] = "ID_TYPE"
            map["Name"] = "ID_NAME"
            map["Num"] = "ID_NUM"
            map["Addr"] = "ID_ADDRESS"
            map["Folk"] = "ID_FOLK"
            map["Birt"] = "ID_BIRT"
            map["Sex"] = "ID_SEX"
            map["Issue"] = "ID_ISSUE"
            map["Valid"] = "ID_VALID"
            return map
        }
    }
}
