/*
 * Adds a forced cache for GET requests, with up to three tiers tried in order: an optional
 * in-memory cache of whole response bodies, then the rest of the chain asked with only-if-cached,
 * then the network. Builder-style methods register rule lambdas that decide the max-age, whether
 * memory caching applies and which headers act as Vary names. The per-request headers Cache_Age,
 * Cache_Memory and Cache_Vary override those rules, and they are stripped before the request goes
 * further down the chain. Every rule list is read again on each request.
 */
package com.fenlenor.http

import android.webkit.MimeTypeMap
import com.fenlenor.cache.MemoryCache
import com.fenlenor.log.Logger
import com.fenlenor.util.AppUtil
import com.fenlenor.util.Stopwatch
import java.util.TreeSet
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.roundToInt
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.EMPTY_BYTE_ARRAY
import okhttp3.internal.EMPTY_RESPONSE
import okhttp3.internal.http.RealResponseBody
import okio.Buffer

class ForcedCacheInterceptor : Interceptor {
    companion object
    {
        // With this control the rest of the chain may answer only from cache; otherwise the
        // response is unsuccessful, and getResponseWithRequest treats that as a miss.
        private val onlyIfCached = CacheControl.Builder().onlyIfCached().build()
        private val MEDIA_TYPE_ALL = "*/*".toMediaType()
        // Request header names that override the rules per request; removeCustomCacheHeaders
        // strips all three before proceeding.
        const val Cache_Age = "Cache_Age"
        const val Cache_Memory = "Cache_Memory"
        const val Cache_Vary = "Cache_Vary"
        fun isMimeTypeMatch(mimeType: MediaType, matchType: MediaType): Boolean
        {
            if (!matchType.type.equals(mimeType.type, true)
                && matchType.type != "*"
            ) {
                return false
            }
            return matchType.subtype.equals(mimeType.subtype, true) ||
                    matchType.subtype == "*"
        }

        fun isMimeTypeMatch(mimeType: MediaType, match: String): Boolean = isMimeTypeMatch(mimeType,match.toMediaType())
    }
    // 是否输出日志
    private var isPrintLog = AppUtil.debugMode

    //内存缓存
    private var memoryCache: MemoryCache<CacheItem>? = null
    //缓存时间控制
    private val cacheMaxAgeRules =
        mutableListOf<(url: HttpUrl, headers: Headers, mimeType: MediaType, length: Long) -> Int>()
    // 内存缓存控制
    private val cacheMemoryRules =
        mutableListOf<(url: HttpUrl, headers: Headers, mimeType: MediaType) -> Boolean?>()
    // 添加到请求头里的缓存字段控制
    private val cacheVaryRules =
        mutableListOf<(url: HttpUrl, headers: Headers, mimeType: MediaType) -> String>()

    fun isPrintLog(log: Boolean): ForcedCacheInterceptor {
        isPrintLog = log
        return this
    }

    private fun log(vararg logMsg: String) {
        if (isPrintLog) Logger.v(*logMsg)
    }

    /**
     * Closes and drops any existing cache, so its entries are lost; a non-positive size leaves the
     * memory tier off. Each item weighs its body size in bytes.
     */
    fun setMaxMemorySize(maxSize: Int): ForcedCacheInterceptor {
        memoryCache?.close()
        memoryCache = null
        if (maxSize > 0) {
            memoryCache = MemoryCache(maxSize) {
                it.size()
            }
        }
        return this
    }

    fun setMaxMemorySize(percent: Float): ForcedCacheInterceptor
    {
        // E.g. a 268435456-byte heap at 0.1 gives 26843546 bytes.
        val maxMemory = Runtime.getRuntime().maxMemory()
        val maxSize = (maxMemory * percent).roundToInt()
        return setMaxMemorySize(maxSize)
    }

    fun addCacheMaxAgeRule(rule: (url: HttpUrl, headers: Headers, mimeType: MediaType, length: Long) -> Int): ForcedCacheInterceptor
    {
        cacheMaxAgeRules += rule
        return this
    }

    fun addCacheMemoryRule(rule: (url: HttpUrl, headers: Headers, mimeType: MediaType) -> Boolean?): ForcedCacheInterceptor
    {
        cacheMemoryRules += rule
        return this
    }

    fun addCacheVaryRule(rule: (url: HttpUrl, headers: Headers, mimeType: MediaType) -> String): ForcedCacheInterceptor
    {
        cacheVaryRules += rule
        return this
    }

    /**
     * Each call adds another rule, so names from repeated calls accumulate rather than replace.
     */
    fun addGlobalVary(vararg varyHeaders: String) = addCacheVaryRule {_,_,_ ->
        varyHeaders.joinToString(",")
    }

    private fun getMaxAgeAtSeconds(request: Request,response: Response): Int
    {
        // A non-negative integer in Cache_Age wins outright; "abc" or "-1" is ignored and the
        // rules run.
        request.header(Cache_Age)?.toIntOrNull()?.takeIf { it >= 0 }?.let { return it }
        val url = request.url
        val headers = request.headers
        val mimeType = response.body?.contentType() ?: MEDIA_TYPE_ALL
        val length = response.body?.contentLength() ?: 0L
        // -1 is neutral, because max() with any rule result of -1 or above keeps that result.
        var maxAge = -1
        for (rule in cacheMaxAgeRules)
        {
            if (maxAge == 0) break
            val ruleAge = rule(url,headers,mimeType,length)
            // A zero from any rule returns at once, overriding larger ages from earlier rules.
            if (ruleAge == 0) return ruleAge
            maxAge = max(maxAge,ruleAge)
        }
        if (maxAge == 0) return maxAge
        // E.g. rules giving -1 and 300 with a response max-age of 60 yield 300; with no rule
        // opinion the response's own max-age, or -1 if it has none, is used.
        return max(maxAge,response.cacheControl.maxAgeSeconds)
    }

    private fun getMaxAgeAtMillis(request: Request,response: Response): Long
    {
        return getMaxAgeAtSeconds(request,response).let {
            // Zero and negatives pass through unchanged, so callers treat anything up to 0 as not
            // cacheable.
            if (it > 0) TimeUnit.SECONDS.toMillis(it.toLong()) else it.toLong()
        }
    }

    private fun getMimeTypeFromUrl(url: HttpUrl): MediaType
    {
        val de = MimeTypeMap.getSingleton()
        val ext = MimeTypeMap.getFileExtensionFromUrl(url.toString())
        return de.getMimeTypeFromExtension(ext)?.toMediaType() ?: MEDIA_TYPE_ALL
    }

    private fun isMemoryCacheEnabled(request: Request): Boolean
    {
        if (memoryCache == null) return false
        // Only "true" (in any case) enables; any other value of the header disables memory
        // caching.
        request.header(Cache_Memory)?.toBoolean()?.let { return it }
        val url = request.url
        val headers = request.headers
        val mimeType = getMimeTypeFromUrl(url)
        var enabled: Boolean? = null
        for (rule in cacheMemoryRules)
        {
            // Keeps the first non-null answer; later rules are skipped.
            if (enabled != null) continue
            enabled = rule(url,headers,mimeType)
        }
        // Memory caching defaults to on when no rule decides.
        return enabled ?: true
    }

    private fun foldVaryHeaderNames(preSet: TreeSet<String>?,varyHeader: String): TreeSet<String>
    {
        // The case-insensitive set counts "Accept" and "accept" once; each name is trimmed.
        return (preSet ?: TreeSet<String>(String.CASE_INSENSITIVE_ORDER)).apply {
            varyHeader.split(',').forEach { this += it.trim() }
        }
    }

    private fun getVaryHeaderNames(request: Request,response: Response): Set<String>
    {
        var set: TreeSet<String>? = null
        // 自定义头部信息
        request.header(Cache_Vary)?.let {
            if (it.isNotBlank())
                set = foldVaryHeaderNames(set,it)
        }
        // 回调
        val url = request.url
        val headers = request.headers
        val mimeType = response.body?.contentType() ?: MEDIA_TYPE_ALL
        for (rule in cacheVaryRules)
        {
            set = foldVaryHeaderNames(set,rule(url,headers,mimeType))
        }
        // 响应头的 vary
        response.headers.forEach {(name,value) ->
            if (name.equals("Vary", true))
                set = foldVaryHeaderNames(set,value)
        }
        // Empty when no source named a header, so the vary comparison is skipped.
        return set ?: emptySet()
    }

    fun addCacheRuleWithMimeType(
        maxAge: Int,
        memoryCacheEnabled: Boolean,
        vararg types: MediaType
    ): ForcedCacheInterceptor
    {
        // No match gives -1, which stays neutral in getMaxAgeAtSeconds.
        addCacheMaxAgeRule {_,_,mimeType,_ ->
            var match = false
            for (type in types)
            {
                if (isMimeTypeMatch(mimeType,type))
                {
                    match = true
                    break
                }
            }
            if (match) maxAge else -1
        }
        // No match gives null, letting later memory rules decide.
        addCacheMemoryRule {_,_,mimeType ->
            var match = false
            for (type in types)
            {
                if (isMimeTypeMatch(mimeType,type))
                {
                    match = true
                    break
                }
            }
            if (match) memoryCacheEnabled else null
        }
        return this
    }

    fun addCacheRuleWithMimeType(
        maxAge: Int,
        memoryCacheEnabled: Boolean,
        vararg types: String
    ): ForcedCacheInterceptor = addCacheRuleWithMimeType(
        maxAge,memoryCacheEnabled,
        *types.map { it.toMediaType() }.toTypedArray())

    fun cacheJavaScript(maxAge: Int,memoryCacheEnabled: Boolean) = addCacheRuleWithMimeType(maxAge,memoryCacheEnabled,"*/javascript")

    fun cacheCSS(maxAge: Int,memoryCacheEnabled: Boolean) = addCacheRuleWithMimeType(maxAge,memoryCacheEnabled,"*/css")

    fun cacheHTML(maxAge: Int,memoryCacheEnabled: Boolean) = addCacheRuleWithMimeType(maxAge,memoryCacheEnabled,"*/html")

    fun cacheImage(maxAge: Int,memoryCacheEnabled: Boolean) = addCacheRuleWithMimeType(maxAge,memoryCacheEnabled,"image/*")

    fun cacheFont(maxAge: Int,memoryCacheEnabled: Boolean) = addCacheRuleWithMimeType(maxAge,memoryCacheEnabled,"font/*")

    fun addCacheRuleWithFileExtension(
        maxAge: Int,
        memoryCacheEnabled: Boolean,
        vararg extensions: String
    ): ForcedCacheInterceptor
    {
        // Extensions are compared ignoring case, so "PNG" matches a URL ending in ".png".
        addCacheMaxAgeRule {url,_,_,_ ->
            val ext = MimeTypeMap.getFileExtensionFromUrl(url.toString())
            var match = false
            for (e in extensions)
            {
                if (e.equals(ext,true))
                {
                    match = true
                    break
                }
            }
            if (match) maxAge else -1
        }
        addCacheMemoryRule {url,_,_ ->
            val ext = MimeTypeMap.getFileExtensionFromUrl(url.toString())
            var match = false
            for (e in extensions)
            {
                if (e.equals(ext,true))
                {
                    match = true
                    break
                }
            }
            if (match) memoryCacheEnabled else null
        }
        return this
    }

    private fun isResponseValid(originRequest: Request,cacheResponse: Response): Boolean
    {
        // 根据 Cache-Control 做判断
        val maxAge = getMaxAgeAtMillis(originRequest,cacheResponse)
        // No max-age, or a rule forcing 0, makes a cached response unusable.
        if (maxAge <= 0) return false
        // E.g. received at 1000 ms with a 60 s max-age, it is valid only while now is before 61000
        // ms.
        if (cacheResponse.receivedResponseAtMillis + maxAge <= System.currentTimeMillis()) return false
        // vary 比较
        val originHeaders = originRequest.headers
        val responseHeaders = cacheResponse.request.headers
        for (header in getVaryHeaderNames(originRequest,cacheResponse))
        {
            // Compares, per name, the values of the incoming request with those of the request
            // stored with the cached response; any difference, including presence against absence,
            // rejects it.
            if (originHeaders.values(header) != responseHeaders.values(header)) return false
        }
        return true
    }

    private fun Request.Builder.removeCustomCacheHeaders(): Request.Builder
    {
        // Keeps the control headers from being sent further down the chain.
        return removeHeader(Cache_Age)
            .removeHeader(Cache_Vary).removeHeader(Cache_Memory)
    }

    private fun getMemoryCacheResource(request: Request,stopwatch: Stopwatch): Response?
    {
        stopwatch.restart()
        // The key depends only on the URL, so variants of one URL share an entry and
        // isResponseValid tells them apart.
        val key = Cache.key(request.url)
        val item = memoryCache?.get(key) ?: return null
        // Expired or mismatched entries stay in the cache; the call just falls through to the next
        // tier.
        if (!isResponseValid(request,item.originResponse)) return null
        stopwatch.end()
        log("从内存缓存中获取数据",request.url.toString(),stopwatch.toString())
        return item.createResponse(getMaxAgeAtSeconds(request,item.originResponse))
    }

    private fun getResponseWithRequest(chain: Interceptor.Chain,forceCache: Boolean,memoryCacheEnabled: Boolean): Response?
    {
        val originRequest = chain.request()
        // 移除自定义缓存控制头信息
        val request = originRequest.newBuilder().removeCustomCacheHeaders().run {
            // Only the disk attempt is restricted to cached responses; the network attempt keeps
            // the request's own cache control.
            if (forceCache) cacheControl(onlyIfCached)
            build()
        }
        var response = chain.proceed(request)
        // 缓存没有命中
        if (forceCache && !response.isSuccessful) {
            // A miss closes the body to release the connection or cache stream before returning
            // null.
            response.body?.close()
            return null
        }
        // vary
        getVaryHeaderNames(originRequest,response).takeIf { it.isNotEmpty() }?.let {
            // Replaces Vary with the merged names, so the memory item later checked by
            // isResponseValid carries every name.
            response = response.newBuilder().removeHeader("Vary").addHeader("Vary",it.joinToString(",")).build()
        }
        // 添加一级内存缓存
        if (memoryCacheEnabled && response.isSuccessful)
        {
            // CacheItem reads and consumes the whole body, so the response is replaced with one
            // built from the item.
            val item = CacheItem(response)
            memoryCache?.put(Cache.key(request.url),item)
            response = item.createResponse(getMaxAgeAtSeconds(originRequest,response))
        }
        return response
    }

    private fun getDiskCacheResponse(chain: Interceptor.Chain,memoryCacheEnabled: Boolean,stopwatch: Stopwatch): Response?
    {
        // Restarted per tier, so the logged time covers only this attempt.
        stopwatch.restart()
        val response = getResponseWithRequest(chain,forceCache = true,memoryCacheEnabled)
        stopwatch.end()
        // 从缓存中获取数据
        if (response != null)
            log("从磁盘缓存中获取数据",response.request.url.toString(),stopwatch.toString())
        return response
    }

    private fun getRemoteResponse(chain: Interceptor.Chain,memoryCacheEnabled: Boolean,stopwatch: Stopwatch): Response
    {
        stopwatch.restart()
        val response = getResponseWithRequest(chain, false, memoryCacheEnabled)
        stopwatch.end()
        if (response != null)
            log("从服务器获取数据",response.request.url.toString(),stopwatch.toString())
        // With forceCache false the helper never returns null; the error only satisfies the
        // non-null return type.
        return response ?: error("remote response is null")
    }

    override fun intercept(chain: Interceptor.Chain): Response
    {
        val request = chain.request()
        // 仅对 Get 请求进行缓存
        if (request.method != "GET") return chain.proceed(request)

        val stopwatch = Stopwatch.start()

        // Decided once and passed on, so the same answer governs both lookup and storing.
        val memoryCacheAndGlobalEnabled = isMemoryCacheEnabled(request)
        if (!memoryCacheAndGlobalEnabled)
        {
            // Skips the memory lookup, and the false flag means nothing is stored in memory
            // either.
            return getDiskCacheResponse(chain,memoryCacheAndGlobalEnabled,stopwatch) ?: getRemoteResponse(chain,memoryCacheAndGlobalEnabled,stopwatch)
        }
        // Tries memory, then disk, then network, each tier only on a miss of the previous one.
        return getMemoryCacheResource(request,stopwatch) ?: getDiskCacheResponse(chain,memoryCacheAndGlobalEnabled,stopwatch) ?: getRemoteResponse(chain,memoryCacheAndGlobalEnabled,stopwatch)
    }

    private class CacheItem(val originResponse: Response,private val responseBody: ByteArray) {
        /**
         * OkHttp rejects a cacheResponse that has a body or its own network, cache or prior
         * response, so all four are cleared.
         */
        private val cacheResponse: Response = originResponse.newBuilder()
            .body(null).cacheResponse(null).networkResponse(null).priorResponse(null)
            .build()
        /**
         * Reads the entire body into memory; a missing body becomes an empty array.
         */
        constructor(response: Response):this(response,response.body?.bytes() ?: EMPTY_BYTE_ARRAY)
        /**
         * Wraps the bytes in a new Buffer on every call, so each returned response has its own
         * readable body, typed by the original Content-Type.
         */
        fun createResponse(maxAge: Int): Response = originResponse.newBuilder()
            .cacheResponse(cacheResponse)
            .networkResponse(null)
            .body(
                if (responseBody.isEmpty()) EMPTY_RESPONSE
                else RealResponseBody(
                    originResponse.header("Content-Type"),
                    responseBody.size.toLong(),
                    Buffer().write(responseBody)
                )
            ).run {
                if (maxAge >= 0) {
                    removeHeader("Cache-Control")
                        .removeHeader("pragma")
                        .addHeader("Cache-Control", "max-age=$maxAge")
                }
                build()
            }
        /**
         * An empty body weighs 1 instead of 0, so even empty entries count toward the size limit.
         */
        fun size(): Int = responseBody.size.takeIf { it > 0 } ?: 1
    }
}
