/*
 * WebView that exposes native actions to page JavaScript as named bridge handlers. Construction
 * applies settings, finds the hosting BaseActivity, loads OCR handlers, registers the app handlers
 * below, turns on content debugging in debug builds, and enables saving images on long press by
 * downloading them through API. Each handler gets the page's payload and a callback; some reply
 * through the callback, while others only act on the activity.
 */
package com.talmedor.anetu.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.garrolia.versionchecker.getActivity
import com.garrolia.webext.getBase64ImageData
import com.garrolia.webext.getImageName
import com.garrolia.webext.initLongClickSaveImage
import com.garrolia.webext.saveImageToGallery
import com.garrolia.xintent.startActivity
import com.kf5.sdk.im.ui.KF5ChatActivity
import com.mitavex.ocr.interfaces.JsHandler
import com.mitavex.ocr.interfaces.JsHandlerJsonObject
import com.mitavex.ocr.interfaces.JsHandlerString
import com.mitavex.ocr.loadOcrHandlers
import com.talmedor.anetu.activity.WebPageActivity
import com.talmedor.anetu.net.API
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.BaseActivity
import com.talmedor.anetu.share.WechatShare
import com.talmedor.anetu.share.data.WechatShareContent
import com.talmedor.anetu.share.initSetting
import com.talmedor.anetu.share.isWechatAvilible
import com.talmedor.anetu.share.net.data.LogoutEvent
import com.talmedor.anetu.share.util.wechatPay
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import wendu.webviewjavascriptbridge.WVJBWebView

class JsBridgeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WVJBWebView(context, attrs) {
    val activity: BaseActivity

    init {
        initSetting()
        // A non-BaseActivity host makes this cast throw, so the view cannot be built there.
        activity = context.getActivity() as BaseActivity
        loadOcrHandlers()
        initHandlers()
        if (AppBuildConfig.isDebug()) {
            initDebugMode()
        }

        initLongClickSaveImage { API.api.download(it) }
    }

    private fun initDebugMode() {
        WebView.setWebContentsDebuggingEnabled(true)
    }

    private fun initHandlers() {
        // Logout is signalled through the default EventBus; the page gets no reply.
        registerHandler("loginOut", JsHandler<Any> { data, callback ->
            EventBus.getDefault().post(LogoutEvent())
        })

        registerHandler("returnBack", JsHandler<Any> { data, callback ->
            activity.finish()
        })

        registerHandler("openKF5Page", JsHandler<Any> { data, callback ->
            activity.startActivity(KF5ChatActivity::class)
        })

        // The string payload is passed as the page to open.
        registerHandler("newPage", JsHandlerString { data, callback ->
            WebPageActivity.start(activity, data)
        })


        // The base64 image in imgData is saved only after storage permission is held; true is sent
        // back only after saving.
        registerHandler("downloadQrcode", JsHandlerJsonObject { data, callback ->
            FilePermissionHandler(activity) {
                val imgData = data.optString("imgData")
                val bytes = getBase64ImageData(imgData)
                saveImageToGallery(activity, bytes, getImageName())
                callback.onResult(true)
            }.start()
        })

        registerHandler("shareToWeixin", JsHandlerJsonObject { data, callback ->
            val content = AppBase.gson.fromJson<WechatShareContent>(data.toString(), WechatShareContent::class.java)
            WechatShare(activity).shareWebPage(content)
            // The reply reports whether WeChat is available, not whether the share succeeded.
            callback.onResult(activity.isWechatAvilible())
        })

        registerHandler("orderToPay", JsHandlerJsonObject { data, callback ->
            val id = data.optString("id")
            val payType = data.optString("payType")
            // On failure the page receives null; on success the activity finishes and no reply is
            // sent.
            if (activity is AppCompatActivity) {
                wechatPay(activity, id, payType) {
                    if (it.isFailed) {
                        callback.onResult(null)
                    } else {
                        activity.finish()
                    }
                }
            }
        })
    }
}
