/*
 * Embeds a JavaScript-bridge WebView in a BaseWebActivity and answers page calls with native
 * actions: opening new pages, closing the activity, logging out and saving images. The constructor
 * resolves the host activity first, then applies settings, the download listener, loadOcrHandlers
 * and the local handlers, because the handlers and the listener all act through that activity.
 * Every loadUrl call first writes the activity's token as a cookie for the target URL. Saving an
 * image runs as two chained stages: the first picks a destination Uri, and the second writes the
 * bytes and reports true or false to the page.
 */
package com.mitavex.ocr.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.AttributeSet
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.XIntent
import com.mitavex.ocr.activity.BaseWebActivity
import com.mitavex.ocr.data.WebPage
import com.mitavex.ocr.getActivity
import com.mitavex.ocr.handler.ActivityResultHandler
import com.mitavex.ocr.interfaces.JsHandlerAny
import com.mitavex.ocr.interfaces.JsHandlerJsonObject
import com.mitavex.ocr.interfaces.JsHandlerString
import com.mitavex.ocr.loadOcrHandlers
import wendu.webviewjavascriptbridge.WVJBWebView
import java.io.File

class SimpleJsBridgeWebView : WVJBWebView {
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val settings = settings
        // Assigned before any init call, since the handlers, download listener and permission flow
        // all read this activity; the cast throws if the hosting context is not a BaseWebActivity.
        activity = this.context.getActivity() as BaseWebActivity
        this.initSettings(settings)
        this.initDownloadListener()
        loadOcrHandlers()
        this.initHandlers()
    }

    val activity: BaseWebActivity

    override fun loadUrl(url: String) {
        // The cookie is stored before super.loadUrl, so the token is already in the cookie store
        // when that request is sent.
        setWebCookie(url, "token", activity.getToken())
        super.loadUrl(url)
    }

    private fun initHandlers(){
        // Each handler acts on the activity and then answers with null, so the page only learns
        // that the call was handled.
        this.registerHandler("newPage", JsHandlerString { url, callback ->
            XIntent.startActivity(activity, activity.javaClass, WebPage(url))
            callback?.onResult(null)
        })
        this.registerHandler("loadUrl", JsHandlerString { url, callback ->
            XIntent.startActivity(activity, activity.javaClass, WebPage(url))
            callback?.onResult(null)
        })

        //返回页面
        this.registerHandler("ReturnVC", JsHandlerAny { _, callback ->
            activity.finish()
            callback?.onResult(null)
        })

        this.registerHandler("returnBack", JsHandlerAny { _, callback ->
            activity.finish()
            callback?.onResult(null)
        })
        //注销
        this.registerHandler("loginOut", JsHandlerAny { _, callback ->
            activity.onLogout()
            callback?.onResult(null)
        })

        this.registerHandler("savePic", JsHandlerJsonObject { param, callback ->
            val img = param.optString("pic")
            val byteArray: ByteArray = Base64.decode(img, Base64.DEFAULT)
            // The file is named by the current epoch milliseconds plus ".jpg", and the page's
            // callback receives the Boolean outcome of the save.
            this@SimpleJsBridgeWebView.saveImageToGallery(activity, byteArray, "${System.currentTimeMillis()}.jpg"){success->
                callback?.onResult(success)
            }
        })
    }

    /**
     *  保存图片
     */
    private fun saveImageToGallery(context: Context, byteArray: ByteArray, imageName: String, callback:(Boolean)->Unit) {
        Waterfall.flow {
            // On Android Q and newer a MediaStore row is inserted without asking for storage
            // permission; insert can return null, which the second stage turns into false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                val storeValues = ContentValues()
                storeValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
                storeValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                storeValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
                next(
                    context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        storeValues
                    )
                )

            } else {
                // On older versions the write permission is obtained first; on refusal the page
                // gets false and next is not called, so the writing stage never runs.
                requireWriteFilePermission(activity) {
                    if (it) {
                        val externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        // Builds a file Uri in the public Pictures folder, which the content
                        // resolver can open for writing like a content Uri.
                        next(Uri.fromFile(File(externalStoragePublicDirectory,imageName)))
                    } else{
                        callback.invoke(false)
                    }
                }
            }
        }.flow {
            // The second stage reads whatever the first stage passed to next as preResult.
            val uri = preResult as Uri?
            if (uri != null) {
                // 打开输出流
                val written = try {
                    // use closes the stream even when write or flush throws; any exception,
                    // including a null stream, is reported as false.
                    context.contentResolver.openOutputStream(uri)!!.use { outputStream ->
                        outputStream.write(byteArray)
                        outputStream.flush()
                    }
                    true
                } catch (e: Exception) {
                    false
                }
                callback.invoke(written)
            } else {
                callback.invoke(false)
            }
        }
    }

    /*
     *  请求读写文件权限
     */
    private fun requireWriteFilePermission(
        activity: Activity,
        onNext: (Boolean) -> Unit
    ) {
        if (hasWriteFilePermission(activity)) {
            onNext(true)
        } else {
            val ps = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // The handler is registered before the request is made, so the result cannot arrive
            // with nothing listening for it.
            this.activity.register(object : ActivityResultHandler {
                override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
                    // Results are matched by the exact permission array rather than by request
                    // code 100, and the handler unregisters itself so it answers only once.
                    if (ps.contentEquals(permissions)) {
                        this@SimpleJsBridgeWebView.activity.unregister(this)
                        // Permission is checked again instead of reading grantResults, so the
                        // answer reflects the permission's real current state.
                        onNext(hasWriteFilePermission(activity))
                    }
                }
            })
            ActivityCompat.requestPermissions(activity, ps, 100)
        }
    }

    private fun hasWriteFilePermission(activity: Activity): Boolean {
        return ContextCompat.checkSelfPermission(
            activity,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 监听下载
     */
    private fun initDownloadListener() {
        // Any download is passed as a VIEW intent to an app that can open the URL; the user agent,
        // content disposition, MIME type and length are ignored.
        this.setDownloadListener { url, _, _, _, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            val content_url = Uri.parse(url)
            intent.data = content_url
            activity.startActivity(intent)
        }
    }

    /**
     * Called from the constructor, so these settings are in place before any page loads.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings(settings: WebSettings) {
        //启用javascript支持
        settings.javaScriptEnabled = true
        //true图片加载发送前处理
        settings.loadsImagesAutomatically = true;
        //调整图片至适合webview的大小
        settings.useWideViewPort = true;
        //缩放至屏幕的大小
        settings.loadWithOverviewMode = true;
        //是否允许通过file:url加载的Javascript读取其他的本地文件，file scheme下，同源策略禁止一个页面JS访问另一域的内容
        settings.allowFileAccessFromFileURLs = false;
        //允许WebView支持多窗口
        settings.setSupportMultipleWindows(true);
        //关闭缓存
        settings.setAppCacheEnabled(false);
        //支持数据库存储
        settings.databaseEnabled = true;
        //支持dom缓存
        settings.domStorageEnabled = true;
        //支持文件读取
        settings.allowFileAccess = true;
    }

    //添加cookie
    fun setWebCookie(url: String, key: String, value: String?) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        val cookie =
            key + "=" + Uri.encode(value) + ";Path=/"
        cookieManager.setCookie(url, cookie)
        // From Lollipop on, flush writes cookies to storage; older versions use CookieSyncManager
        // to do the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush()
        } else {
            CookieSyncManager.getInstance().sync()
        }
    }
}
