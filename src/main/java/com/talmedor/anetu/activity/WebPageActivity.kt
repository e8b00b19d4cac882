/*
 * Shows a web page in a WebView, with an optional toolbar, and links it to the app through a token
 * cookie, a JavaScript interface and a registered JS handler. onCreate reads a WebPage from the
 * intent, sets the cookie, loads the URL, then configures the title bar, the chrome client and the
 * handlers. A progress dialog opened in onCreate closes when loading reaches 100 percent, and
 * activity and permission results go to the ActivityResultOwner helpers.
 */
package com.talmedor.anetu.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.garrolia.xintent.IEventBus
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.gone
import com.garrolia.xintent.readExtra
import com.garrolia.xintent.show
import com.mitavex.ocr.handler.ActivityResultOwner
import com.mitavex.ocr.interfaces.IProgressDialog
import com.mitavex.ocr.interfaces.JsHandler
import com.mitavex.ocr.util.BaseWebChromeClient
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.ScanResult
import com.talmedor.anetu.share.initSetting
import kotlinx.android.synthetic.main.activity_web.*
import org.greenrobot.eventbus.Subscribe

class WebPageActivity : BaseActivity()
        , IEventBus
        , ActivityResultOwner
        , IProgressDialog {
    companion object {
        fun start(context: Context, page: WebPage) {
            val url = page.url
            // Only URLs with a scheme separator are opened; anything else is logged and reported
            // with a toast instead.
            if (url.contains("://")) {
                XIntent.startActivity(context, WebPageActivity::class.java, page)
            } else {
                Log.e("TAG", url)
                Toast.makeText(context, "url should start with 'http://', 'https://' or 'file://'", Toast.LENGTH_SHORT).show()
            }
        }

        fun start(context: Context, url: String) {
            start(context, WebPage(url))
        }


        fun loadUrl(webView: WebView, url: String) {
            webView.initSetting()
            webView.loadUrl(url)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        getHelper()
                .showProgressDialog(context)

        var page = XIntent.with(this)?.readExtra(WebPage::class.java, null)
        if (page == null) {
            // Fallback for callers that pass a plain String URL; a missing URL throws at the
            // non-null assertion, and a missing Boolean defaults to showing the title bar.
            val url = XIntent.with(this)?.readExtra(String::class.java, null)!!
            val showNaviBar = (XIntent.with(this)?.readExtra(Boolean::class.javaObjectType, true) ?: true)!!
            page = WebPage(url, showTitleBar = showNaviBar)
        }

        // The token goes into the cookie store before the first load, and a null token is stored
        // as an empty value.
        setCookie(page!!.url, "token", user.token ?: "")

        //加载主URL
        WebPageActivity.loadUrl(webView, page!!.url)
        if (AppBuildConfig.isDebug()) {
            imageViewScan.show()
            imageViewScan.setOnClickListener {
                QrscanActivity.start(context)
            }
        }

        //判断是否需要标题栏
        if (page!!.showNaviBar()) {
            if (!page!!.title.isNullOrEmpty()) {
                tvTITLE.text = page!!.title
            }
        } else {
            toolbar.gone()
        }

        webView.initSetting()
        //绑定js交互接口
        webView.addJavascriptInterface(AndroidProxy(), "androidProxy")

        webView.webChromeClient = object : BaseWebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                tvTITLE.text = title
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                //网页加载完成
                if (newProgress == 100) {
                    getHelper()
                            .dismissProgressDialog(context)
                }
            }
        }

        //注册js处理器
        webView.registerHandler("showNaviBar", JsHandler<Boolean> { data, callback ->
            val toolBar = findViewById<Toolbar>(R.id.toolbar)
            // Page scripts can show or hide the toolbar by sending a Boolean to the showNaviBar
            // handler, and the callback answers true.
            toolBar.show(data)
            callback?.onResult(true)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        this.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Here the helper runs before the superclass, while onActivityResult calls super first.
        this.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Suppress("unused")
    @Subscribe
    fun onScanResult(scanResult: ScanResult) {
        // The scanner is opened by the debug-only scan button; its text opens a new page, which
        // start rejects if it has no scheme.
        start(context, WebPage(scanResult.text, "demo"))
    }

    private fun setCookie(url: String, name: String, value: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Encoding the value keeps characters such as ';' or '=' in the token from breaking the
        // cookie string.
        cookieManager.setCookie(url, "$name=${Uri.encode(value)}")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, flush writes the cookies out; older versions sync through
            // CookieSyncManager.
            cookieManager.flush()
        } else {
            val cookieSyncManager: CookieSyncManager = CookieSyncManager.getInstance();
            cookieSyncManager.sync()
        }
    }

    private inner class AndroidProxy {
        /**
         * Page scripts reach this object as androidProxy, and calling exitOfBindApp closes the
         * activity.
         */
        @JavascriptInterface
        fun exitOfBindApp() {
            this@WebPageActivity.finish()
        }
    }

    override fun dismissProgressDialog() {
        getHelper().dismissProgressDialog(this)
    }

    override fun showProgressDialog() {
        getHelper().showProgressDialog(this)
    }

}
