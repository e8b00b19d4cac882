/*
 * Shows the web page described by a WebPage intent extra in a JS-bridge WebView, with an optional
 * toolbar, a title and a progress dialog that closes when loading reaches 100. onCreate must read
 * the extra before anything else, because every later step reads page; without it, checkEnvError
 * ends the activity. Back presses walk WebView history before leaving, and the toolbar icon sends
 * a synthetic back key. Activity and permission results go to the ActivityResultOwner handlers,
 * and subclasses supply getToken and onLogout.
 */
package com.mitavex.ocr.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.isDebugable
import com.garrolia.xintent.putSerializableExtra
import com.garrolia.xintent.readExtra
import com.garrolia.xintent.show
import com.garrolia.xintent.toast
import com.mitavex.ocr.R
import com.mitavex.ocr.data.WebPage
import com.mitavex.ocr.handler.ActivityResultOwner
import com.mitavex.ocr.interfaces.IProgressDialog
import com.mitavex.ocr.util.BaseWebChromeClient
import com.mitavex.ocr.view.SimpleJsBridgeWebView

abstract class BaseWebActivity: AppCompatActivity(), ActivityResultOwner, IProgressDialog {

    /**
     * Intent extra key: when true in a debuggable build and no WebPage extra is present, the
     * activity returns getToken() as its result instead of failing.
     */
    private val DEBUG_GET_TOKEN = "DEBUG_GET_TOKEN"

    private lateinit var page: WebPage
    /**
     * Gates history navigation in onBackPressed; when false, back goes straight to the default
     * behaviour.
     */
    private var canGoBack = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_web_view)
        // The return inside run exits onCreate, so page stays uninitialised and no views are
        // wired; checkEnvError has already called finish().
        page = XIntent.with(this)?.readExtra<WebPage>()
            ?: run {
                checkEnvError()
                return
            }

        findViewById<FrameLayout>(R.id.toolbar).show(page.showNaviBar())
        showProgressDialog()

        findViewById<SimpleJsBridgeWebView>(R.id.webView).apply {
            webChromeClient = object : BaseWebChromeClient() {

                override fun onReceivedTitle(view: WebView, title: String) {
                    super.onReceivedTitle(view, title)

                    // After navigating away from the start URL the document title is shown; on the
                    // start URL page.title wins, falling back to the document title when null.
                    this@BaseWebActivity.findViewById<TextView>(R.id.tvTITLE).text =
                        if (view.url != page.url)
                            title
                        else
                            page.title ?: title
                }

                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    if (newProgress == 100) dismissProgressDialog()
                }

                override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                    // Grants location only to the loaded page's own origin, with retain false so
                    // the decision is not remembered.
                    callback?.invoke(origin, isPageOrigin(origin), false)
                    super.onGeolocationPermissionsShowPrompt(origin, callback)
                }
            }

            loadUrl(page.url)
        }

        findViewById<ImageView>(R.id.ocr_back).setOnClickListener {
            dispachBackKey()
        }

    }

    private fun isPageOrigin(origin: String?): Boolean {
        if (origin.isNullOrEmpty()) return false
        val requested = Uri.parse(origin)
        val loaded = Uri.parse(page.url)
        return requested.scheme != null && requested.host != null &&
            requested.scheme.equals(loaded.scheme, ignoreCase = true) &&
            requested.host.equals(loaded.host, ignoreCase = true) &&
            requested.port == loaded.port
    }

    private fun dispachBackKey() {
        // Sending both down and up lets the back key reach onBackPressed like a real key press.
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    private fun checkEnvError() {
        if (isDebugable() && intent.getBooleanExtra(DEBUG_GET_TOKEN, false)) {
            val intent = XIntent.with().putSerializableExtra(getToken())
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // Shows an error toast, then closes the activity.
            toast("获取页面信息错误")
            finish()
        }
    }

    abstract fun getToken(): String

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handleRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        if (canGoBack && findViewById<SimpleJsBridgeWebView>(R.id.webView).canGoBack()) {
            findViewById<SimpleJsBridgeWebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }

    abstract fun onLogout()
}
