/*
 * Contract for fetching a URL with request headers as a WebView response, or null when none is
 * produced.
 */
package com.fenlenor.android.widget.webView

import android.webkit.WebResourceResponse

/**
 * 重写WebViewClient的网络请求接口
 * 需要开发者配合您的App使用的缓存方式、日志监控要求等功能来使用
 *
 */
interface ResourceRequest {
    
    open fun request(url: String, headers: Map<String, String>): WebResourceResponse?
    
}
