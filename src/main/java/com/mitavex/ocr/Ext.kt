package com.mitavex.ocr

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.mitavex.ocr.handler.BankCodeOcrHandler
import com.mitavex.ocr.handler.DrivingLicenseOcrHandler
import com.mitavex.ocr.handler.IdCardOcrHandler
import com.mitavex.ocr.handler.PickFileHandler
import com.mitavex.ocr.handler.PlateOcrHandler
import com.mitavex.ocr.handler.VehicleLicenseOcrHandler
import com.mitavex.ocr.handler.VinOcrHandler
import com.mitavex.ocr.interfaces.JsHandler
import com.mitavex.ocr.interfaces.JsHandlerJsonObject
import com.mitavex.ocr.util.FileUtils
import com.mitavex.ocr.util.ViewUtils
import java.io.File
import java.nio.charset.Charset
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

fun WVJBWebView.loadOcrHandlers() {
    // The !! throws if no Activity is found through the ContextWrapper chain, so the WebView must
    // be created with an Activity-based context before this is called.
    val act = context.getActivity()!!
    registerHandler("showToast", object : JsHandler<String> {
        override fun handler(data: String?, f: WVJBWebView.WVJBResponseCallback<Any>) {
            // The string template turns a null payload into the text "null".
            act.showToastLongOnBottom("$data")
        }
    })
    registerHandler("callPhone", object : JsHandlerJsonObject {
        override fun handler(data: JSONObject, f: WVJBWebView.WVJBResponseCallback<Any>) {
            val phone = data.optString("phone")
            // optString returns an empty string when "phone" is missing, so nothing is dialed
            // then; ACTION_DIAL only opens the dialer with the number filled in.
            if (phone.length > 0) {
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)))
            }
        }
    })
    registerHandler("plateOCR", object : JsHandler<Any> {
        override fun handler(data: Any?, f: WVJBWebView.WVJBResponseCallback<Any>) {
            PlateOcrHandler(act, { f.onResult(it) }).start()
        }
    })
    registerHandler("vinOCR", object : JsHandler<Any> {
        override fun handler(data: Any?, f: WVJBWebView.WVJBResponseCallback<Any>) {
            VinOcrHandler(act, { f.onResult(it) }).start()
        }
    })
    registerHandler("bankCodeOCR", object : JsHandler<String> {
        override fun handler(data: String?, f: WVJBWebView.WVJBResponseCallback<Any>) {
            // Any other value, including null, matches no branch, so no handler starts and the
            // response callback is never invoked.
            when (data) {
                "scan" -> BankCodeOcrHandler(act, { f.onResult(it) }).start()
                "album" -> PickFileHandler(act, "image/*", BankCodeResultLambda(act, f)).start()
            }
        }
    })
    registerHandler("idCardOCR", object : JsHandler<String> {
        override fun handler(data: String?, f: WVJBWebView.WVJBResponseCallback<Any>) {
            when (data) {
                "scan" -> IdCardOcrHandler(act, { f.onResult(it) }).start()
                "album" -> PickFileHandler(act, "image/*", IdCardResultLambda(act, f)).start()
            }
        }
    })
    registerHandler("drivingOCR", object : JsHandler<String> {
        override fun handler(data: String?, f: WVJBWebView.WVJBResponseCallback<Any>) {
            when (data) {
                "scan" -> DrivingLicenseOcrHandler(act, { f.onResult(it) }).start()
                "album" -> PickFileHandler(act, "image/*", { DrivingLicenseOcrHandler.handleResult(act, it, { f.onResult(it) }) })
                        .start()
            }
        }
    })
    registerHandler("vehicleLicenseOCR", object : JsHandler<String> {
        override fun handler(data: String?, f: WVJBWebView.WVJBResponseCallback<Any>) {
            when (data) {
                "scan" -> VehicleLicenseOcrHandler(act, { f.onResult(it) }).start()
                "album" -> PickFileHandler(act, "image/*", { VehicleLicenseOcrHandler.handleResult(act, it, { f.onResult(it) }) }).start()
            }
        }
    })
}

fun Context.showToastLongOnBottom(msg: String) {
    ViewUtils.showToastLongOnBottom(this, msg)
}

/**
 * 获取activity 上下文
 */
fun Context.getActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

/**
 * 初始化开关灯
 */
fun ImageView.initToggleFlash(callback: (Boolean) -> Unit) {
    // With no tag set yet, the flash counts as off and this icon is shown.
    setImageResource(R.mipmap.flash_on)
    //点击变换图标
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            // The view's tag holds the current state, and a null or non-Boolean tag counts as
            // false, so the first click yields true, shows flash_off and passes true to the
            // callback.
            val turnOn = !(v!!.tag as? Boolean ?: false)
            v.tag = turnOn
            setImageResource(if (turnOn) R.mipmap.flash_off else R.mipmap.flash_on)
            callback(turnOn)
        }

    })
}


/**
 * For example, tail "_front" gives "<millis>_front.jpg" in cacheDir; two calls in the same
 * millisecond with the same tail and ext return the same file.
 */
fun Context.getCacheImageFile(tail: String = "", ext: String = ".jpg") =
        File(cacheDir, "${System.currentTimeMillis()}$tail$ext")

/**
 * 将gbk字节转换为JSONObject
 *
 * @return
 */
fun ByteArray.toGbkJson() = JSONObject(String(this, Charset.forName("gbk")))

/**
 * 将ocr返回的json转换成前端需要的json
 * @param keyToName {\"call\":\"联系电话\",\"act\":\"组织代码\"}
 * @return {\"联系电话\":\"msg\",\"组织代码\":\"act\"}
 */
fun JSONObject.mapOcrToParams(keyToName: Map<String, String>): JSONObject {
    val result = JSONObject()
    // Only keys present in the source are copied, and optString stores every value as a string.
    // For example, {"a":"x"} with the map a→A, b→B gives {"A":"x"}. If two keys map to the same
    // name, the later entry overwrites the earlier one.
    for ((key, name) in keyToName) {
        if (this.has(key)) {
            result.put(name, this.optString(key))
        }
    }
    return result
}


/**
 * @param imgPath 图片路径
 * @param imageKey 图片变量名字
 */
fun parseToResult(datas: ByteArray?, ocrToParam: Map<String, String>, imgPath: String,
                  imageKey: String): JSONObject {
    // Bytes that are not valid JSON make the JSONObject constructor throw JSONException.
    val result = (datas?.toGbkJson() ?: JSONObject()).mapOcrToParams(ocrToParam)
    if (datas != null) {// datas==null时，表示result={}
        // The base64 image is put last, so it replaces any mapped field whose name equals
        // imageKey.
        result.put(imageKey, File(imgPath).base64())
    }
    return result
}

fun File.base64(): String = FileUtils.getImageBase64(this)


fun getOcrKitTestUrl(): String = "file:///android_asset/$ASSERT_TEST_OCR_PATH"
const val ASSERT_TEST_OCR_PATH = "ocr_test/test.html"
