/*
 * Turns a WebView resource fetch into a synchronous OkHttp GET and wraps the response body as a
 * WebResourceResponse. The Builder collects timeouts, a log level and two caching layers, and
 * build() assembles one OkHttpClient from them. The client gets an optional log interceptor, an
 * optional OkHttp disk cache and an optional ForcedCacheInterceptor, added in that order. All
 * forced-cache settings go to one interceptor object created with the Builder. noCache() therefore
 * discards earlier rules, and any rule set after it is dropped.
 */
package com.fenlenor.android.widget.webView

import android.os.Build
import android.webkit.WebResourceResponse
import com.fenlenor.http.ForcedCacheInterceptor
import com.fenlenor.http.LogInterceptor
import com.fenlenor.http.LogInterceptor.Level
import com.fenlenor.log.Logger
import com.fenlenor.util.AppUtil
import com.fenlenor.util.ContextHolder
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request

class OKHttpResourceRequest private constructor(private val okHttpClient: OkHttpClient) : ResourceRequest {
    
    /**
     * Any exception from building the request, making the call or setting up the response is
     * logged and turns into null, as does a response without a body, so callers never see a throw.
     */
    override fun request(url:String, headers: Map<String, String>): WebResourceResponse? = try {
        val reqBuilder = Request.Builder().get().url(url)
        for (entry in headers) {
            reqBuilder.addHeader(entry.key, entry.value)
        }
        // execute() blocks the calling thread until the response arrives. The body is not closed
        // here because its stream is handed to the WebResourceResponse to be read later.
        val okResp = okHttpClient.newCall(reqBuilder.build()).execute()
        val body = okResp.body
        if (body != null) {// String mimeType, String encoding, InputStream data
            val mediaType = body.contentType()
            // Only type/subtype is kept, so "text/html; charset=utf-8" gives "text/html" with
            // charset "UTF-8", and a missing content type gives empty strings for both.
            val mineType = mediaType?.let { "${it.type}/${it.subtype}" } ?: ""
            val charset = mediaType?.charset()?.toString() ?: ""
            val ret = WebResourceResponse(mineType, charset, body.byteStream())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val code = okResp.code
                // A blank reason phrase falls back to OK because the platform setter rejects an
                // empty phrase.
                val message = okResp.message.takeUnless { it.isNullOrBlank() } ?: "OK"
                try {
                    ret.setStatusCodeAndReasonPhrase(code, message)
                } catch (e: Exception) {
                    // Closing the body before rethrowing keeps the stream from leaking when the
                    // status cannot be set; the outer catch then logs the error and returns null.
                    body.close()
                    throw e
                }

                // 响应头必须是Map<String, String>
                ret.responseHeaders = okResp.headers.toMap()
            }
            ret
        } else {
            null
        }
    } catch (e: Exception) {
        Logger.printThrowable(e)
        null
    }
    
    class Builder {
        private var logLevel: Level = if (AppUtil.debugMode) Level.BASE else Level.NONE
        
        private var connectTimeout: Long = TimeUnit.SECONDS.toMillis(3)
        private var readTimeout: Long = TimeUnit.SECONDS.toMillis(10)
        private var writeTimeout: Long = TimeUnit.SECONDS.toMillis(10)
        
        private var cacheDir: File? = File(ContextHolder.get().externalCacheDir, "webViewCache")
        /**
         * 20 * 1024 * 1024 = 20,971,520 bytes of disk cache by default.
         */
        private var diskCacheSize: Long = 20 * 1024 * 1024
        /**
         * Shared by every build() from this Builder; after noCache() it is null, and every
         * memory-cache and rule method below does nothing.
         */
        private var forcedCacheInterceptor: ForcedCacheInterceptor? = ForcedCacheInterceptor().setMaxMemorySize(0.2f)
        
        /**
         * Each timeout setter converts to milliseconds, so 2 with TimeUnit.SECONDS is stored as
         * 2000.
         */
        fun connectTimeout(timeout: Long, unit: TimeUnit): Builder {
            connectTimeout = unit.toMillis(timeout)
            return this
        }
        
        fun readTimeout(timeout: Long, unit: TimeUnit): Builder {
            readTimeout = unit.toMillis(timeout)
            return this
        }
        
        fun writeTimeout(timeout: Long, unit: TimeUnit): Builder {
            writeTimeout = unit.toMillis(timeout)
            return this
        }
        
        fun logLevel(level: Level): Builder {
            logLevel = level
            return this
        }
        
        /**
         * A size of zero or less disables the disk cache at build time but leaves the forced-cache
         * interceptor in place.
         */
        fun diskCache(dir: File, size: Long): Builder {
            cacheDir = dir
            diskCacheSize = size
            return this
        }
        
        fun memoryCache(maxSize: Int): Builder {
            forcedCacheInterceptor?.setMaxMemorySize(maxSize)
            return this
        }
        
        fun memoryCache(percent: Float): Builder {
            forcedCacheInterceptor?.setMaxMemorySize(percent)
            return this
        }
        
        fun noCache(): Builder {
            cacheDir = null
            forcedCacheInterceptor = null
            return this
        }
        
        fun addCacheRuleWithMimeType(maxAge: Int, memoryCacheEnabled: Boolean, vararg types: MediaType): Builder {
            forcedCacheInterceptor?.addCacheRuleWithMimeType(maxAge, memoryCacheEnabled, *types)
            return this
        }
        
        fun addCacheRuleWithMimeType(maxAge: Int, memoryCacheEnabled: Boolean, vararg types: String): Builder {
            forcedCacheInterceptor?.addCacheRuleWithMimeType(maxAge, memoryCacheEnabled, *types)
            return this
        }
        
        fun cacheJavaScript(maxAge: Int, memoryCacheEnabled: Boolean): Builder {
            forcedCacheInterceptor?.cacheJavaScript(maxAge, memoryCacheEnabled)
            return this
        }
        
        fun cacheCSS(maxAge: Int, memoryCacheEnabled: Boolean): Builder {
            forcedCacheInterceptor?.cacheCSS(maxAge, memoryCacheEnabled)
            return this
        }
        
        fun cacheImage(maxAge: Int, memoryCacheEnabled: Boolean): Builder {
            forcedCacheInterceptor?.cacheImage(maxAge, memoryCacheEnabled)
            return this
        }
        
        fun cacheHTML(maxAge: Int, memoryCacheEnabled: Boolean): Builder {
            forcedCacheInterceptor?.cacheHTML(maxAge, memoryCacheEnabled)
            return this
        }
        
        fun cacheFont(maxAge: Int, memoryCacheEnabled: Boolean): Builder {
            forcedCacheInterceptor?.cacheFont(maxAge, memoryCacheEnabled)
            return this
        }
        
        fun build(): OKHttpResourceRequest {
            val builder = OkHttpClient.Builder()
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
            
            // It is added before the forced-cache interceptor, so it sees each request first and
            // each response after that interceptor has handled it.
            if (logLevel != Level.NONE) {
                builder.addInterceptor(LogInterceptor(logLevel))
            }
            
            //使用okhttp自带的缓存
            if (cacheDir != null && diskCacheSize > 0) {
                builder.cache(Cache(cacheDir!!, diskCacheSize))
            } else {
                builder.cache(null)
            }
            
            //强制缓存
            forcedCacheInterceptor?.let { builder.addInterceptor(it) }
            
            val client = builder.build()
            return OKHttpResourceRequest(client)
        }
    }
}
