/*
 * Extends WebView with its own page history, load-state tracking and hooks for URL routing,
 * resource substitution and file picking. Progress updates from the chrome client and failures
 * from the web client both go through addHistory. It keeps a stack of pooled HistoryItem records,
 * tells the OnPageLoadListener when a page starts or finishes, and blocks touches and network
 * images while the top page is loading. canGoBack and goBack use this stack instead of WebView's
 * own history. Navigation requests pass through the interceptor list, GET resource requests may be
 * served by the ResourceRequest, and file-chooser calls are handed to the OpenFileChooser.
 */
package com.fenlenor.android.widget.webView

import android.app.Activity
import android.content.Context
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fenlenor.log.Logger
import com.fenlenor.util.Pools
import java.util.LinkedList
import java.util.Stack

/**
 * Anko DSL builders that create a CustomWebView, add it to the receiver and run init on it; the 0
 * means no theme is applied.
 */
inline fun Context.customWebView(init: CustomWebView.() -> Unit) = ankoView({ CustomWebView(it) }, 0, init)

inline fun ViewManager.customWebView(init: CustomWebView.() -> Unit) = ankoView({ CustomWebView(it) }, 0, init)

inline fun Activity.customWebView(init: CustomWebView.() -> Unit) = ankoView({ CustomWebView(it) }, 0, init)

class CustomWebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private var mOpenFileChooser: OpenFileChooser? = null
    // The top entry is the page currently shown; entries come from the HistoryItem pool and go
    // back to it when goBack pops them.
    private val historyStack = Stack<HistoryItem>()
    private var onPageLoadListener: OnPageLoadListener? = null
    // Copy of the top entry's loading state, written by addHistory and read by dispatchTouchEvent.
    private var isPageLoading = false
    private var mIgnoreSslError = false
    // Consulted front to back. The default interceptor is added first and every later one goes in
    // front of it, so the default is asked last.
    private val urlLoadingInterceptors = LinkedList<UrlLoadingInterceptor>()
    private var mResourceRequest: ResourceRequest? = null

    init {
        urlLoadingInterceptors.addFirst(UrlLoadingInterceptor.DefaultInterceptor())
        settings.run {
            defaultTextEncodingName = "UTF-8"
            setRenderPriority(WebSettings.RenderPriority.HIGH) //提高渲染的优先级
            javaScriptEnabled = true
            setJavaScriptCanOpenWindowsAutomatically(false)
            setSupportZoom(true)//设置是否支持缩放
            // 使其支持自适应屏幕
            setUseWideViewPort(true)
            setLoadWithOverviewMode(true)
            setBuiltInZoomControls(true)
            setDisplayZoomControls(false)
            // The app cache is turned on only when an external cache directory exists; otherwise
            // it keeps the WebView default.
            context.getExternalCacheDir()?.apply {
                setAppCacheEnabled(true)
                setAppCachePath(absolutePath)//设置  Application Caches 缓存目录
            }
            // Cached content is used whenever present, even if expired, and the network is only
            // used on a miss.
            setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
            setLoadsImagesAutomatically(true)
            setDomStorageEnabled(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            //内核漏洞防御
            safeSettings()
        }
        // Both clients are inner classes so they can read and update this view's history, listener
        // and hooks.
        webViewClient = CustomWebViewClient()
        webChromeClient = CustomWebChromeClient()
    }

    override fun canGoBack(): Boolean {
        // More than one entry is needed because the top entry is the current page, so a single
        // entry leaves nothing to return to.
        return historyStack.size > 1
    }

    override fun goBack() {
        // Pops and recycles the current entry, then reloads the URL of the new top entry. With one
        // or no entries, pop or last throws, so callers check canGoBack first.
        historyStack.pop().release()
        loadUrl(historyStack.last().url)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While a page loads, every touch is consumed here and never reaches the page.
        if (isPageLoading) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    fun setOnPageLoadListener(listener: OnPageLoadListener) {
        onPageLoadListener = listener
    }

    fun setOpenFileChooser(fileChooser: OpenFileChooser) {
        mOpenFileChooser = fileChooser
    }

    fun ignoreSslError(ignore: Boolean) {
        mIgnoreSslError = ignore
    }

    fun addUrlLoadingInterceptor(interceptor: UrlLoadingInterceptor) {
        // Duplicates are detected by equals, and a new interceptor goes to the front so it is
        // asked before all earlier ones.
        if (!urlLoadingInterceptors.contains(interceptor)) {
            urlLoadingInterceptors.addFirst(interceptor)
        }
    }

    fun removeUrlLoadingInterceptor(interceptor: UrlLoadingInterceptor) {
        urlLoadingInterceptors.remove(interceptor)
    }

    fun setResourceRequest(resourceRequest: ResourceRequest) {
        mResourceRequest = resourceRequest
    }

    /**
     * 处理浏览页面的种种情况
     * 重定向
     * 加载进度
     * loading 状态和progress保持一致
     *
     *
     * 进度
     * 小于 0 页面加载失败
     * 0 - 99 页面加载中
     * 100 页面加载成功
     *
     *
     * 重定向状态
     * false 非重定向
     * true 重定向, refererUrl 为上一个url
     */
    private fun addHistory(url: String, progress: Int) {
        // Picks the entry to update. The first URL gets a fresh pooled entry. When the URL changes
        // while the top entry is still loading, or when the new report is 100, the top entry is
        // reused as a redirect. Any other URL change gets a fresh entry, and an unchanged URL
        // keeps the top entry itself.
        val lastHistoryItem = historyStack.lastOrNull()
        val currentHistoryItem = when {
            lastHistoryItem == null -> HistoryItem.obtain().also {
                it.url = url
            }
            lastHistoryItem.url != url -> when {
                // Example: the top entry is A at progress 40 and a report for B arrives, so that
                // same entry becomes url B with refererUrl A and isRedirect true, instead of a
                // second entry being pushed.
                lastHistoryItem.isLoading() || progress == 100 -> lastHistoryItem.also {
                    //二次记录URL说明是重定向
                    it.isRedirect = true
                    it.refererUrl = lastHistoryItem.url
                    it.url = url
                }
                else -> {
                    HistoryItem.obtain().also {
                        it.url = url
                    }
                }
            }
            else -> lastHistoryItem
        }
        // Once an entry has reached 100, a later error report for it is dropped and the page stays
        // finished.
        if (currentHistoryItem.isFinish() && progress < 0) {
            return
        }
        // Progress only moves forward, except for errors, which always apply. For example, at 70 a
        // report of 50 is ignored, while -1 marks the entry failed.
        if (progress < 0 || currentHistoryItem.progress <= progress) {
            val oldLoading = currentHistoryItem.isLoading()
            currentHistoryItem.progress = progress
            // Only new entries are pushed; a reused entry is already on the stack.
            if (currentHistoryItem != lastHistoryItem) {
                historyStack.push(currentHistoryItem)
            }
            // Listener callbacks fire only for a new entry or when the loading state flips, so a
            // run of reports within 0..99 sends one onPageStarted. A value of -1 fires neither
            // callback, since handleError reports errors itself.
            if (lastHistoryItem != currentHistoryItem || oldLoading != currentHistoryItem.isLoading()) {
                if (currentHistoryItem.isLoading()) {
                    onPageLoadListener?.onPageStarted(currentHistoryItem.url)
                } else if (currentHistoryItem.isFinish()) {
                    onPageLoadListener?.onPageFinished(currentHistoryItem.url)
                }
            }
            //加载的时候 不加载图片
            settings.blockNetworkImage = currentHistoryItem.isLoading()
            // Keeps dispatchTouchEvent in step, so touches get through again once the page
            // finishes or fails.
            isPageLoading = currentHistoryItem.isLoading()
        }
    }

    /**
     * webview复用池使用时需要清除缓存数据
     */
    fun clearWebCache() {
        // Clears the HTTP cache including disk files, WebView's back/forward list and saved form
        // data; historyStack is left as it is.
        clearCache(true)
        clearHistory()
        clearFormData()
        // 缓存目录下父文件夹名含 webview 的文件在退出时删除
        context.cacheDir.walkTopDown()
            .filter { it.isFile && it.parentFile.name.lowercase().contains("webview") }
            .forEach { it.deleteOnExit() }
    }

    private fun safeSettings() {
        removeUnsafeJavascriptInterface()
        settings.savePassword = false
        // File access is switched off, and file URLs are also kept from reading other files or
        // other origins.
        settings.allowFileAccess = false
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
    }

    /**
     * 移除系统自带的 JavascriptInterface，规避 addJavascriptInterface 远程代码执行漏洞
     */
    private fun removeUnsafeJavascriptInterface() {
        // Only API levels 11 to 18 have these interfaces removed; other versions skip the block.
        if (Build.VERSION.SDK_INT in 11..18) {
            try {
                removeJavascriptInterface("searchBoxJavaBridge_")
                removeJavascriptInterface("accessibility")
                removeJavascriptInterface("accessibilityTraversal")
            } catch (e: Exception) {
                // A failure here is only logged, so construction carries on.
                Logger.printThrowable(e)
            }
        }
    }


    private inner class CustomWebViewClient : WebViewClient() {
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            // This overload reports through handleError only when the failing request is not for
            // the main frame and its URL equals the view's current URL.
            if (!request.isForMainFrame && view.url == request.url.toString()) {
                handleError(view.url!!, error.errorCode, error.description.toString())
            }
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // The older overload forwards every error it receives.
            handleError(failingUrl, errorCode, description)
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            // Only HTTP errors for the current page's URL count; failures of other resources are
            // ignored.
            if (view.url == request.url.toString()) {
                handleError(
                    view.url!!,
                    errorResponse.statusCode,
                    errorResponse.reasonPhrase
                )
            }
        }

        private fun handleError(url: String, errorCode: Int, description: String) {
            // Progress -1 marks the entry failed, which is neither loading nor finished, so
            // touches and images are unblocked. The listener then gets onPageError with the code
            // and description.
            addHistory(url, -1)
            onPageLoadListener?.onPageError(url, errorCode, description)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError?) {
            if (mIgnoreSslError) {
                // proceed continues the load despite the certificate error; the super call keeps
                // WebViewClient's default of cancelling it.
                handler.proceed()
            } else {
                super.onReceivedSslError(view, handler, error)
            }
        }

        private fun isUrlIntercepted(
            webView: WebView, url: String, headers: Map<String, String>
        ) = urlLoadingInterceptors.any {
            it.intercept(
                webView, url, headers
            )
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return if (isUrlIntercepted(
                    view,
                    request.url.toString(),
                    request.requestHeaders ?: emptyMap()
                )
            ) {
                // Returning true tells WebView the navigation was handled, so it does not load the
                // URL itself.
                true
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return if (isUrlIntercepted(view, url, emptyMap())) {
                true
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }

        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            // Only GET requests are offered to mResourceRequest. With no handler or a null answer,
            // null is returned and WebView fetches the resource normally.
            if (request.method.uppercase() == "GET") {
                request.takeIf {
                    mResourceRequest != null
                }?.let {
                    mResourceRequest?.request(
                        it.url.toString(),
                        it.requestHeaders
                    )?.takeIf {
                        it != null
                    }?.apply {
                        return this
                    }
                }
            }
            return null
        }

        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            // The legacy overload offers every request, with no method check and empty headers,
            // before falling back to the default.
            mResourceRequest?.request(url, emptyMap())?.apply {
                return this
            }
            return super.shouldInterceptRequest(view, url)
        }
    }

    inner class CustomWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Each progress step is recorded against the view's current URL; a null URL skips the
            // update.
            view.url?.let { addHistory(it, newProgress) }
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            // Geolocation is always refused, with allow false and retain false, so the decision is
            // not remembered for the origin.
            callback.invoke(origin, false, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        /**
         * Single-file callback: it asks for images with multiple selection off and passes on only
         * the first chosen Uri, or null. With no chooser set, uploadMsg is never answered.
         */
        fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
            mOpenFileChooser?.openFileChooser(
                OpenFileChooser.DefaultFileChooserParams(
                    "image/*",
                    false
                )
            ) {
                //自定义的文件选择库适配方法
                uploadMsg.onReceiveValue(it?.firstOrNull())
            }
        }

        /**
         * Same adaptation, but with the accept type the page asked for.
         */
        fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
            mOpenFileChooser?.openFileChooser(
                OpenFileChooser.DefaultFileChooserParams(
                    acceptType,
                    false
                )
            ) {
                //自定义的文件选择库适配方法
                uploadMsg.onReceiveValue(it?.firstOrNull())
            }

        }

        /**
         * The capture argument is not passed on; only acceptType reaches the chooser.
         */
        override fun openFileChooser(
            uploadMsg: ValueCallback<Uri>,
            acceptType: String,
            capture: String
        ) {
            mOpenFileChooser?.openFileChooser(
                OpenFileChooser.DefaultFileChooserParams(
                    acceptType,
                    false
                )
            ) {
                //自定义的文件选择库适配方法
                uploadMsg.onReceiveValue(it?.firstOrNull())
            }
        }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // The chooser gets the platform params wrapped, plus the Uri array callback directly,
            // so it answers the page itself.
            mOpenFileChooser?.openFileChooser(
                OpenFileChooser.AndroidLollipopFileChooserParams(
                    fileChooserParams
                ), filePathCallback
            )
            /**
             * 有文件选择器时返回 true，由其负责回调 filePathCallback
             */
            return mOpenFileChooser != null
        }
    }

    interface OnPageLoadListener {
        fun onPageStarted(url: String) {}
        fun onPageFinished(url: String) {}
        fun onPageError(url: String, errorCode: Int, description: String) {}
    }

    // Navigation record whose progress doubles as its state: below 0 means failed, 0..99 loading,
    // and 100 finished.
    class HistoryItem {
        var url = ""
        var isRedirect = false
        var progress = 0
        var refererUrl = ""

        fun isLoading(): Boolean {
            return progress in 0..99
        }

        fun isFinish(): Boolean {
            return progress == 100
        }

        fun release() {
            mPools.release(this)
        }

        companion object {
            /**
             * Instances are recycled; the pool gets a factory and a reset lambda that returns
             * every field to its default, so an obtained item starts blank.
             */
            private val mPools: Pools.SimplePool<HistoryItem> =
                Pools.SimplePool(15, { HistoryItem() }, {
                    it.url = ""
                    it.refererUrl = ""
                    it.isRedirect = false
                    it.progress = 0
                })


            fun obtain(): HistoryItem = mPools.acquire()
        }

        override fun toString(): String {
            return "{url=$url, isRedirect=$isRedirect, process=$progress, isLoading=${isLoading()}, refererUrl=${refererUrl}}"
        }

    }

    interface OnStartActivityForResultHandle {
        fun onStartActivityForResult(
            intent: Intent,
            handler: (resultCode: Int, data: Intent?) -> Unit
        )
    }

}
