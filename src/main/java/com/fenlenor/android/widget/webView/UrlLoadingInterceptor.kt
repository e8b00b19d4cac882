/*
 * Lets URL loads in a WebView be taken over: intercept() returns true when it handled the URL and
 * false to leave it alone.
 */
package com.fenlenor.android.widget.webView

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.fenlenor.router.Router

interface UrlLoadingInterceptor {
    
    fun intercept(webView: WebView, url: String, headers: Map<String, String>): Boolean
    
    class DefaultInterceptor : UrlLoadingInterceptor {
        
        private val prefixArray = arrayOf("tel:", "sms:", "smsto:", "mms:", "mmsto:", "mailto:")
        
        override fun intercept(webView: WebView, url: String, headers: Map<String, String>): Boolean {
            for (s in prefixArray) {
                // The match ignores case, so "TEL:123" also matches.
                if (url.startsWith(s, true)) { // 以下协议交给系统处理: tel:、sms:、smsto:、mms:、mmsto:、mailto:
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // NEW_TASK lets the start succeed when the WebView's context is not an
                    // Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        webView.context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No installed app handles this scheme; there is nothing to open.
                    }
                    // Returns true even when no app could open the URL, so it is still reported as
                    // handled.
                    return true
                }
            }
            return false
        }
    }
    
    /**
     *  scheme，host路由，或者只是host路由，其他重定向交给WebView处理
     */
    class RouteInterceptor(private val scheme: String, private val host: String) : UrlLoadingInterceptor {
        
        override fun intercept(webView: WebView, url: String, headers: Map<String, String>): Boolean {
            val uri = Uri.parse(url)
            
            if (scheme.isNotBlank() && scheme != "*") {
                if (scheme != uri.scheme) {
                    return false
                }
            }
            
            if (host.isNotBlank() && host != "*") {
                if (host != uri.host) {
                    return false
                }
            }
            
            Router.on(Intent(Intent.ACTION_VIEW, uri)).start(webView.context)
            return true
        }
    }
}
