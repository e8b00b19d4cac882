/*
 * Keeps one shared OkHttp client and base URL, with fluent builders for changing that client and
 * for describing single calls. configuration copies the current client and base URL into a
 * Configuration, runs the caller's block on it and then replaces both shared values, so settings
 * from earlier calls carry over. The verb functions start a Request from the base URL; the Request
 * gathers URL, headers, params, cache control and per-call timeouts. On execution the Request
 * turns params into a query string for GET or into a form or multipart body for other methods,
 * then runs the call synchronously, as a suspend call or as an RxJava Single.
 */
package com.fenlenor.http

import android.net.Uri
import io.reactivex.Single
import java.io.File
import java.io.InputStream
import java.net.URLConnection
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.ConnectionPool
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.Dispatcher
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.ByteString

/**
 * okhttp帮助类
 *
 * 1. 配置请使用[configuration]
 * 2. 获取[Request]使用[get]、[post]、[put]、[delete]、[head]、[patch]
 */
object OKHttpHelper {

    //region method
    private const val GET = 0
    private const val POST = 1
    private const val PUT = 2
    private const val HEAD = 3
    private const val DELETE = 4
    private const val PATCH = 5
    //endregion

    //region base
    private var okHttpClient: OkHttpClient
    private var baseUrl: String

    /**
     * Defaults used until configuration is called: an empty base URL, a 3 s connect timeout and 5
     * s read and write timeouts.
     */
    init {
        baseUrl = ""
        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .build()
    }
    /**
     * Chooses the body encoding from the param values. If any value is a File, RequestBody,
     * ByteArray or ByteString, every pair becomes a multipart/form-data part. Otherwise every pair
     * becomes a URL-encoded form field, using toString on its value.
     */
    private fun requestBody(params: Collection<Pair<String, Any>>): RequestBody {
        return if (params.any {
                it.second is File || it.second is RequestBody || it.second is ByteArray || it.second is ByteString
            }) {
            // Binary values are first turned into RequestBody triples of name, optional file name
            // and body. A File takes its own name as the file name and a MIME type guessed from
            // its extension, falling back to application/octet-stream.
            MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                params.map {
                    when (val v = it.second) {
                        is File -> Triple(
                            it.first, v.name,
                            v.asRequestBody(
                                (URLConnection.getFileNameMap().getContentTypeFor(v.name)
                                    ?: "application/octet-stream").toMediaTypeOrNull()
                            )
                        )
                        is ByteArray -> Triple(
                            it.first, null,
                            v.toRequestBody(
                                "application/octet-stream".toMediaTypeOrNull(),
                                0,
                                v.size
                            )
                        )
                        is ByteString -> Triple(
                            it.first, null,
                            v.toRequestBody(
                                "application/octet-stream".toMediaTypeOrNull()
                            )
                        )
                        else -> Triple(it.first, null, v)
                    }
                }.forEach { (name, filename, value) ->
                    //分part提交，首先得拿到RequestBody，File要先转成RequestBody
                    if (value is RequestBody) {
                        // A blank name comes from the unnamed addParam overloads, so the body is
                        // added as a bare part with no Content-Disposition header.
                        if (name.isBlank()) {
                            addPart(value)
                        } else {
                            addFormDataPart(name, filename, value)
                        }
                    } else {
                        // In a multipart request, a non-binary value such as a number or string
                        // still becomes a plain text form field.
                        addFormDataPart(name, value.toString())
                    }
                }
            }.build()
        } else {
            FormBody.Builder().apply {
                // add URL-encodes names and values, so text with &, =, + or spaces stays one field.
                params.forEach { add(it.first, it.second.toString()) }
            }.build()
        }
    }
    //endregion

    //region open func
    fun baseUrl(): String = baseUrl
    /**
     * Each call starts from a newBuilder copy of the current shared client, so earlier
     * interceptors, timeouts and cookie jars stay unless this block removes or overrides them.
     */
    fun configuration(body: Configuration.() -> Unit) = Configuration(baseUrl, okHttpClient.newBuilder()).apply(body).build()

    /**
     * With no argument the Request targets the base URL as it is when the Request is created; a
     * later configuration call does not change it.
     */
    fun get(url: String = baseUrl) = Request(okHttpClient, url, GET)
    fun post(url: String = baseUrl) = Request(okHttpClient, url, POST)
    fun put(url: String = baseUrl) = Request(okHttpClient, url, PUT)
    fun delete(url: String = baseUrl) = Request(okHttpClient, url, DELETE)
    fun head(url: String = baseUrl) = Request(okHttpClient, url, HEAD)
    fun patch(url: String = baseUrl) = Request(okHttpClient, url, PATCH)

    fun cancelAll() = okHttpClient.cancelAll()

    /**
     * https证书
     */
    fun createSSLSocketFactory(vararg certificates: InputStream): Pair<SSLSocketFactory, X509TrustManager> {
        // Each stream is parsed as one X.509 certificate; a stream that does not hold one makes
        // generateCertificate throw.
        val certificateFactory: CertificateFactory = CertificateFactory.getInstance("X.509")
        // Loading with a null stream creates an empty key store, so only the given certificates
        // end up as trust anchors.
        val keyStore: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null) }
        for ((index, certificate) in certificates.withIndex()) {
            // Aliases are just the positions "0", "1", …, so each certificate gets a distinct
            // entry.
            val certificateAlias = index.toString()
            keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate))
        }
        // Use it to build an X509 trust manager.
        val sslContext: SSLContext = SSLContext.getInstance("TLS")
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)
        // Only the first trust manager the factory returns is used, and it must be an
        // X509TrustManager or the method throws.
        val trustManager: TrustManager? = trustManagerFactory.trustManagers[0]
        val x509TrustManager = trustManager as? X509TrustManager
            ?: throw IllegalStateException("Unexpected default trust managers:${trustManagerFactory.trustManagers}")
        // Passing null key managers means the context presents no client certificate during the
        // handshake.
        sslContext.init(null, arrayOf(x509TrustManager), SecureRandom())

        // The socket factory and trust manager come back as a pair so that both can be handed to
        // OkHttpClient.Builder.sslSocketFactory together.
        return sslContext.socketFactory to x509TrustManager
    }
    //endregion

    //region Configuration
    class Configuration(private var baseUrl: String, private val clientBuilder: OkHttpClient.Builder) {
        fun baseUrl(url: String) = apply { this.baseUrl = url }
        fun connectTimeout(timeout: Long, unit: TimeUnit) = apply { this.clientBuilder.connectTimeout(timeout, unit) }
        fun readTimeout(timeout: Long, unit: TimeUnit) = apply { this.clientBuilder.readTimeout(timeout, unit) }
        fun writeTimeout(timeout: Long, unit: TimeUnit) = apply { this.clientBuilder.writeTimeout(timeout, unit) }
        fun addInterceptor(interceptor: Interceptor) = apply { this.clientBuilder.addInterceptor(interceptor) }
        /**
         * Removal works on the builder's live interceptor list by equality, so only an interceptor
         * added earlier as the same or an equal object is removed.
         */
        fun removeInterceptor(interceptor: Interceptor) = apply { this.clientBuilder.interceptors().remove(interceptor) }
        fun addNetworkInterceptor(interceptor: Interceptor) = apply { this.clientBuilder.addNetworkInterceptor(interceptor) }
        fun removeNetworkInterceptor(interceptor: Interceptor) = apply { this.clientBuilder.networkInterceptors().remove(interceptor) }
        fun cookieJar(cookieJar: CookieJar) = apply { this.clientBuilder.cookieJar(cookieJar) }

        /**
         * 内存中按url缓存cookie的CookieJar
         */
        fun defaultCookJar() = apply {
            // OkHttp can call the jar from several threads at once, so both methods lock the
            // shared list before reading or changing it.
            this.clientBuilder.cookieJar(object : CookieJar {
                // Cookies are kept per name, domain and path; a request gets every unexpired
                // cookie whose domain and path match its URL.
                private val cookieCache = mutableListOf<Cookie>()

                override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                    synchronized(cookieCache) {
                        cookies.forEach { cookie ->
                            cookieCache.removeAll { it.name == cookie.name && it.domain == cookie.domain && it.path == cookie.path }
                            cookieCache.add(cookie)
                        }
                    }
                }

                override fun loadForRequest(url: HttpUrl): List<Cookie> {
                    val now = System.currentTimeMillis()
                    synchronized(cookieCache) {
                        // Expired cookies are dropped only here, when a later request loads
                        // cookies, not when they are saved.
                        cookieCache.removeAll { it.expiresAt < now }
                        return cookieCache.filter { it.matches(url) }
                    }
                }
            })
        }

        fun noCookies() = cookieJar(CookieJar.NO_COOKIES)
        fun cache(cache: Cache) = apply { this.clientBuilder.cache(cache) }
        fun connectionPool(pool: ConnectionPool) = apply { this.clientBuilder.connectionPool(pool) }
        fun dispatcher(dispatcher: Dispatcher) = apply { this.clientBuilder.dispatcher(dispatcher) }

        /**
         * Both shared values are replaced together. Requests created afterwards pick up the new
         * base URL, and execution uses the new client.
         */
        internal fun build() {
            OKHttpHelper.baseUrl = this.baseUrl
            OKHttpHelper.okHttpClient = this.clientBuilder.build()
        }
    }

    /**
     * method holds one of the codes declared at the top of the helper; createOkHttpRequest
     * dispatches on it.
     */
    class Request(private val client: OkHttpClient, private val baseUrl: String, val method: Int) {
        private var url: String = this.baseUrl
        private val headers = mutableMapOf<String, String>()
        private val params = mutableListOf<Pair<String, Any>>()
        private var cacheControl: CacheControl? = null
        /**
         * A timeout of zero or less means unset, and the shared client's value is used instead.
         */
        private var connectTimeout: Long = 0                        //ms
        private var readTimeout: Long = 0                           //ms
        private var writeTimeout: Long = 0                          //ms
        /**
         * When set, this body is sent as is and params play no part in the body.
         */
        private var requestBody: RequestBody? =null

        fun path(path: String) = apply {
            this.url = baseUrl.removeSuffix("/") + "/" + path.removePrefix("/")
        }
        fun url(url: String) = apply {
            this.url = url
        }
        fun cacheControl(cacheControl: CacheControl) = apply {
            this.cacheControl = cacheControl
        }
        fun addHeader(name: String, value: String) = apply {
            // Headers are kept in a map, so a repeated name keeps only the last value.
            this.headers[name] = value
        }
        fun removeHeader(name: String) = apply {
            this.headers.remove(name)
        }
        fun addParam(name: String, value: Any) = apply {
            // Params are kept in a list in insertion order, so repeated names are all sent.
            this.params.add(name to value)
        }

        /**
         * The unnamed overloads store an empty name, which makes the body multipart with a bare
         * part.
         */
        fun addParam(reqBody: RequestBody) = addParam("", reqBody)
        fun addParam(file: File) = addParam("", file)
        fun addParam(bytes: ByteArray) = addParam("", bytes)
        fun addParam(byteString: ByteString) = addParam("", byteString)

        fun removeParam(name: String) = apply {
            // Removes every param with that name, including all duplicates.
            this.params.removeAll { it.first == name }
        }

        /**
         * 直接自定义RequestBody请使用[requestBody]
         */
        fun requestBody(reqBody: RequestBody) = apply {
            this.requestBody = reqBody
        }

        fun connectTimeout(timeout: Long, unit: TimeUnit) = apply {
            this.connectTimeout = unit.toMillis(timeout)
        }

        fun readTimeout(timeout: Long, unit: TimeUnit) = apply {
            this.readTimeout = unit.toMillis(timeout)
        }

        fun writeTimeout(timeout: Long, unit: TimeUnit) = apply {
            this.writeTimeout = unit.toMillis(timeout)
        }

        fun createOkHttpRequest(): okhttp3.Request {
            // For GET, each param is appended to the URL as an encoded query parameter; any query
            // already in the URL is kept.
            val url = if (method == GET) {
                Uri.parse(url).buildUpon().apply {
                    params.forEach { appendQueryParameter(it.first, it.second.toString()) }
                }.build().toString()
            } else url

            // An explicit body wins. With no explicit body and no params the result is null, and
            // with params it is encoded by the helper's requestBody.
            val reqBody =  this.requestBody?:this.params
                .let {
                    when {
                        it.isEmpty() -> null
                        else -> requestBody(it)
                    }
                }

            return okhttp3.Request.Builder().apply {
                url(url)

                // POST, PUT and PATCH need a body, so with neither an explicit body nor params
                // they throw NullPointerException. DELETE accepts a null body, while GET and HEAD
                // never attach one.
                when (method) {
                    GET -> get()
                    POST -> if (reqBody == null || post(reqBody) == null) {//POST返回自己即不为null
                        throw NullPointerException("RequestBody == null")
                    }
                    PUT -> if (reqBody == null || put(reqBody) == null) {//PUT返回自己即不为null
                        throw NullPointerException("RequestBody == null")
                    }
                    DELETE ->  delete(reqBody)//DELETE body可为null
                    HEAD -> head()
                    PATCH -> if (reqBody == null || patch(reqBody) == null) {//PATCH返回自己即不为null
                        throw NullPointerException("RequestBody == null")
                    }
                }

                // Headers and cache control are applied after the method, each header through
                // addHeader on the OkHttp builder.
                headers.forEach { addHeader(it.key, it.value) }
                cacheControl?.let { cacheControl(it) }
            }.build()
        }

        /**
         * Runs body with either the helper's current shared client or a copy of it carrying this
         * request's timeouts. A copy made with newBuilder still shares the connection pool and
         * dispatcher.
         */
        private inline fun <R> okhttpClientExecute(body: (OkHttpClient) -> R): R {
            // Once any timeout is set and they don't all match the shared client, all three are
            // applied, and one left at 0 takes the shared client's value. Example: only
            // readTimeout(10, SECONDS) gives the shared connect, read 10000 ms, the shared write.
            return if (connectTimeout <= 0 && readTimeout <= 0 && writeTimeout <= 0
                || connectTimeout == okHttpClient.connectTimeoutMillis.toLong()
                && readTimeout == okHttpClient.readTimeoutMillis.toLong()
                && writeTimeout == okHttpClient.writeTimeoutMillis.toLong()
            ) {
                //完全一致不用new client
                okHttpClient
            } else {
                okHttpClient.newBuilder()
                    .connectTimeout(if (connectTimeout > 0) connectTimeout else okHttpClient.connectTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                    .readTimeout(if (readTimeout > 0) readTimeout else okHttpClient.readTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                    .writeTimeout(if (writeTimeout > 0) writeTimeout else okHttpClient.writeTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                    .build()
            }.let(body)
        }

        //region 挂起
        fun execute(): Response {
            // Blocks the calling thread until the response arrives, so it must not run on
            // Android's main thread.
            return okhttpClientExecute { it.newCall(createOkHttpRequest()).execute() }
        }

        suspend fun await(): Response {
            // Builds the OkHttp request at call time, so changes made to this Request before await
            // is called are included.
            return okhttpClientExecute { it.newCall(createOkHttpRequest()).await() }
        }

        fun rxSingle(): Single<Response> {
            // The OkHttp request is built when rxSingle is called, not when the Single is
            // subscribed to.
            return okhttpClientExecute { it.newCall(createOkHttpRequest()).rxSingle()}
        }
        //endregion
    }
    //endregion

}
