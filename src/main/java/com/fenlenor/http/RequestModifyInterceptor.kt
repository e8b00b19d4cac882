/*
 * An OkHttp interceptor that rewrites the headers and parameters of each request before passing it
 * down the chain. The fluent addParam, removeParam, addHeader and removeHeader calls queue
 * operations in two lists that this instance shares across every request it handles. For each
 * request, intercept applies the queued header operations to a copy of the old headers. It also
 * extracts params from the GET query, a form body, a multipart body or a raw body, and replays the
 * queued param operations on them. createNewRequest then rebuilds the URL or body from the result,
 * and subclasses may override modifyParams or modifyHeaders and edit lists through the protected
 * extensions.
 */
package com.fenlenor.http

import java.io.File
import java.net.URLConnection
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.ByteString

open class RequestModifyInterceptor : Interceptor {

    companion object {
        /**
         * Operation codes for the two queues; modifyHeaders ignores codes other than these two,
         * while modifyParams treats any code other than OPERATE_REMOVE as an add.
         */
        private const val OPERATE_REMOVE = 1
        private const val OPERATE_ADD = 2
    }

    /**
     * A null name marks an unnamed entry, such as a raw body or a prebuilt part, and the runtime
     * type of value decides how toMultipartBody encodes it.
     */
    protected data class RequestParam(
        val name: String?,
        val fileName: String?,
        val value: Any
    )

    protected fun MutableList<RequestParam>.addParam(name: String, value: String) {
        this.add(RequestParam(name, null, value))
    }

    /**
     * Numbers are stored as text, so they stay plain form fields; for example, 42 becomes "42" and
     * does not force a multipart body.
     */
    protected fun MutableList<RequestParam>.addParam(name: String, value: Number) {
        this.add(RequestParam(name, null, value.toString()))
    }

    /**
     * A null fileName makes toMultipartBody fall back to the file's own name, both for the part's
     * filename and for guessing its content type.
     */
    protected fun MutableList<RequestParam>.addParam(name: String, fileName: String?, file: File) {
        this.add(RequestParam(name, fileName, file))
    }

    protected fun MutableList<RequestParam>.addParam(name: String, value: ByteArray) {
        this.add(RequestParam(name, null, value))
    }

    protected fun MutableList<RequestParam>.addParam(name: String, value: ByteString) {
        this.add(RequestParam(name, null, value))
    }

    protected fun MutableList<RequestParam>.addParam(name: String, fileName: String?, value: RequestBody) {
        this.add(RequestParam(name, fileName, value))
    }

    /**
     * If this is the only unnamed entry and every other entry is a String, createNewRequest sends
     * this body unchanged as the whole request body.
     */
    protected fun MutableList<RequestParam>.addParam(value: RequestBody) {
        this.add(RequestParam(null, null, value))
    }

    protected fun MutableList<RequestParam>.addParam(value: MultipartBody.Part) {
        this.add(RequestParam(null, null, value))
    }

    /**
     * Removes every entry with this name, duplicates included.
     */
    protected fun MutableList<RequestParam>.removeParam(name: String) {
        this.removeAll { it.name == name }
    }

    protected fun MutableList<Pair<String, String>>.removeHeader(name: String) {
        this.removeAll { it.first == name }
    }

    protected fun MutableList<Pair<String, String>>.addHeader(name: String, value: String) {
        this.add(name to value)
    }

    /**
     * Queued operations are appended by the builder methods and never cleared, so each one is
     * replayed, in order, on every request this instance intercepts.
     */
    private val headerHandle = arrayListOf<Triple<Int, String, String>>()
    private val paramHandle = arrayListOf<Pair<Int, RequestParam>>()

    /**
     * Runs body and returns this interceptor so that calls chain, e.g. addHeader("a",
     * "1").removeParam("b").
     */
    private fun setter(body: () -> Unit) = this.apply {
        body()
    }

    fun removeParam(name: String) = setter {
        // The empty value is only filler, because removal matches by name alone.
        paramHandle.add(OPERATE_REMOVE to RequestParam(name, null, ""))
    }

    fun addParam(name: String, value: String) = setter {
        paramHandle.add(OPERATE_ADD to RequestParam(name, null, value))
    }

    fun removeHeader(name: String) = setter {
        headerHandle.add(Triple(OPERATE_REMOVE, name, ""))
    }

    fun addHeader(name: String, value: String) = setter {
        headerHandle.add(Triple(OPERATE_ADD, name, value))
    }

    /**
     * Non-GET requests without a body give no params. A body that is neither form nor multipart
     * becomes one unnamed param holding that body.
     */
    protected fun getParams(request: Request): List<RequestParam> {
        val paramsList = arrayListOf<RequestParam>()
        when {
            // Query params are read in order, so a repeated key like "a=1&a=2" yields one param
            // per value.
            request.method == "GET" -> request.url.let { url ->
                for (i in 0 until url.querySize) {
                    // A key without "=" has a null value and becomes "", so "?flag" yields flag =
                    // "".
                    val value = url.queryParameterValue(i) ?: ""
                    paramsList.add(RequestParam(url.queryParameterName(i), null, value))
                }
            }
            request.body == null -> paramsList.clear()
            request.body is FormBody -> request.body.let { body ->
                (body as FormBody).let { formBody ->
                    for (i in 0 until formBody.size)
                        paramsList.add(
                            RequestParam(
                                formBody.name(i),
                                null,
                                formBody.value(i)
                            )
                        )
                }
            }
            request.body is MultipartBody -> request.body.let { body ->
                (body as MultipartBody).let { multipartBody ->
                    val nameRegex by lazy { "\\bname=\"([^\"]*)\"".toRegex() }
                    val fileNameRegex by lazy { "\\bfilename=\"([^\"]*)\"".toRegex() }
                    multipartBody.parts.forEach {
                        var key: String? = null
                        var fileName: String? = null
                        // A part without Content-Disposition keeps a null key and is later
                        // re-added as an unnamed part. Only the part's body is stored, so its
                        // other headers are not carried over.
                        it.headers?.get("Content-Disposition")?.also { disposition ->
                            nameRegex.find(disposition)?.groups?.get(1)?.value.also { name ->
                                key = name
                            }
                            fileNameRegex.find(disposition)?.groups?.get(1)?.value.also { name ->
                                fileName = name
                            }
                        }
                        paramsList.add(RequestParam(key, fileName, it.body))
                    }
                }
            }
            else -> paramsList.add(
                RequestParam(
                    null,
                    null,
                    request.body!!
                )
            )
        }
        return paramsList
    }

    /**
     * Works on a copy of the extracted params and replays paramHandle in queue order. A remove
     * drops every param of that name present at that point, so addParam("a","1") then
     * removeParam("a") leaves no "a", while the reverse order leaves a=1.
     */
    protected open fun modifyParams(old: List<RequestParam>): List<RequestParam> {
        val newParams = arrayListOf<RequestParam>().apply {
            addAll(old)
        }
        paramHandle.forEach { (operate, param) ->
            when (operate) {
                OPERATE_REMOVE -> newParams.removeAll { it.name == param?.name }
                else -> param?.also {
                    newParams.add(it)
                }
            }
        }
        return newParams
    }

    /**
     * Replays queued header operations on the old headers in order; OkHttp's
     * Headers.Builder.removeAll matches names case-insensitively.
     */
    protected open fun modifyHeaders(headersBuilder: Headers.Builder): Headers {
        headerHandle.forEach { (operate, headName, headValue) ->
            when (operate) {
                OPERATE_REMOVE -> headersBuilder.removeAll(headName)
                OPERATE_ADD -> headersBuilder.add(headName, headValue)
            }
        }
        return headersBuilder.build()
    }

    /**
     * Every param becomes one part of a multipart/form-data body, and named parts get a fresh
     * Content-Disposition built by addFormDataPart.
     */
    private fun toMultipartBody(params: List<RequestParam>): MultipartBody {
        return MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            params.forEach { param ->
                param.run {
                    when {
                        // An unnamed param can only be a whole body or a prebuilt part; any other
                        // value throws.
                        name == null -> when (value) {
                            is RequestBody -> addPart(value)
                            is MultipartBody.Part -> addPart(value)
                            else -> throw IllegalArgumentException("name = null, value is not RequestBody or MultipartBody.Part")
                        }
                        // This branch list has no fallback, so a named param whose value matches
                        // none of these types adds nothing.
                        value is String -> addFormDataPart(name, value)
                        value is RequestBody -> addFormDataPart(name, fileName, value)
                        value is MultipartBody.Part -> addPart(value)
                        // The content type is guessed from the file extension through
                        // URLConnection's file name map, and application/octet-stream is used when
                        // no type is found.
                        value is File ->
                            addFormDataPart(
                                name,
                                fileName
                                    ?: value.name,
                                value.asRequestBody(
                                    (URLConnection.getFileNameMap()
                                        .getContentTypeFor(fileName ?: value.name)
                                        ?: "application/octet-stream").toMediaTypeOrNull()
                                )
                            )
                        // A null fileName here gives a form-data part without a filename
                        // attribute.
                        value is ByteArray ->
                            addFormDataPart(
                                name,
                                fileName,
                                value.toRequestBody(
                                    "application/octet-stream".toMediaTypeOrNull()
                                )
                            )
                        value is ByteString ->
                            addFormDataPart(
                                name,
                                fileName,
                                value.toRequestBody(
                                    "application/octet-stream".toMediaTypeOrNull()
                                )
                            )
                    }
                }
            }
        }.build()
    }

    /**
     * Only named String params survive, and anything else is dropped; an empty list produces an
     * empty form body.
     */
    private fun toFormBody(params: List<RequestParam>): FormBody {
        return FormBody.Builder().apply {
            params.forEach { param ->
                param.run {
                    if (name != null && value is String)
                        add(name, value)
                }
            }
        }.build()
    }

    protected fun createNewRequest(
        oldRequest: Request,
        headers: Headers,
        params: List<RequestParam>
    ): Request {
        val newRequest = oldRequest.newBuilder()
        // The modified header set replaces the old headers wholesale.
        newRequest.headers(headers)
        when {
            oldRequest.method == "GET" -> oldRequest.url.let { oldUrl ->
                oldUrl.newBuilder().let { newUrlBuilder ->
                    for (i in 0 until oldUrl.querySize)
                        // Every original query name is cleared first, so names missing from params
                        // vanish from the URL. addQueryParameter appends, so every value of a
                        // duplicate name is kept. Unnamed or non-String params are dropped on GET.
                        newUrlBuilder.removeAllQueryParameters(oldUrl.queryParameterName(i))
                    params.forEach { param ->
                        param.run {
                            if (name != null && value is String)
                                newUrlBuilder.addQueryParameter(name, value)
                        }
                    }
                    // The rebuilt query replaces the old URL, and the original body stays
                    // attached.
                    newRequest.url(newUrlBuilder.build())
                }
            }
            else -> {
                // Any param that is not a plain named string forces a multipart body
                val hasFile = params.any { it.name == null || it.value !is String }
                // A lone unnamed RequestBody, such as a raw body kept by getParams, is sent as-is,
                // so its own content type survives instead of being wrapped in multipart; named
                // string params beside it go to the query.
                val rawBody = params.singleOrNull { it.name == null }?.takeIf { raw ->
                    raw.fileName == null && raw.value is RequestBody && params.all { it === raw || it.value is String }
                }
                // The order of cases matters: a raw body also makes hasFile true, so rawBody is
                // checked before hasFile. If every param was removed, a request that had a body
                // gets an empty form body, and a bodiless one keeps a null body.
                newRequest.method(
                    oldRequest.method,
                    when {
                        params.isEmpty() -> oldRequest.body?.let { toFormBody(params) }
                        rawBody != null -> rawBody.value as RequestBody
                        hasFile -> toMultipartBody(params)
                        else -> toFormBody(params)
                    }
                )
                // Named string params next to a raw body are appended to the original URL, whose
                // existing query is left in place.
                rawBody?.also { raw ->
                    newRequest.url(oldRequest.url.newBuilder().apply {
                        params.forEach { if (it !== raw) addQueryParameter(it.name!!, it.value as String) }
                    }.build())
                }
            }
        }
        return newRequest.build()
    }

    /**
     * Headers and params are both derived from the old request, independently of each other,
     * before the rebuilt request is sent down the chain.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        chain.let {
            it.request().let { oldRequest ->
                return it.proceed(
                    createNewRequest(
                        oldRequest,
                        modifyHeaders(
                            oldRequest.headers
                                .newBuilder()
                        ),
                        modifyParams(
                            getParams(
                                oldRequest
                            )
                        )
                    )
                )
            }
        }
    }
}
