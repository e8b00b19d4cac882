/*
 * Builds a multi-line log of one HTTP exchange and writes it with a single Logger.v call after the
 * response arrives. intercept times the call with a Stopwatch. The add helpers then append to one
 * shared list in a fixed order: request line, headers, body and query parameters, then response
 * status, headers and body. Level gates the detail: NONE skips logging, HEADERS adds headers and
 * BODY adds bodies. Bodies over bodyMaxSize are summarised instead of printed, and bodyMaxLine
 * with direction trims long bodies through msgListIntercept.
 */
package com.fenlenor.http

import com.fenlenor.log.Logger
import com.fenlenor.util.Formatter
import com.fenlenor.util.Stopwatch
import java.nio.charset.Charset
import java.util.ArrayList
import kotlin.text.Charsets
import kotlin.text.Regex
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.GzipSource

/**
 * A bodyMaxSize or bodyMaxLine of zero or less turns off the size check or the line trimming
 * respectively.
 */
class LogInterceptor(
    private val level: Level = Level.BASE,
    private val bodyMaxSize: Int = 1024 * 5,
    private val bodyMaxLine: Int = 0,
    private val direction: Direction = Direction.TOP_BOTTOM
) : Interceptor {
    enum class Level { NONE, BASE, HEADERS, BODY }
    enum class Direction { TOP, TOP_BOTTOM, BOTTOM }

    private val NEWLINE = ""

    private fun addRequestBase(request: Request, logMsg: MutableList<String?>) {
        logMsg.add("发送请求 ${request.method} ${request.url}")
    }

    private fun addRequestHeaders(request: Request, logMsg: MutableList<String?>) {
        if ((level != Level.HEADERS && level != Level.BODY) || request.headers.size <= 0)
            return
        logMsg.add(NEWLINE)
        logMsg.add("请求头：")
        repeat(request.headers.size) {
            logMsg.add("${request.headers.name(it)}: ${request.headers.value(it)}")
        }
    }

    private fun addRequestBody(request: Request, logMsg: MutableList<String?>) {
        if (level != Level.BODY) return
        request.body?.let { body ->
            logMsg.add(NEWLINE)
            logMsg.add("请求类型: ${body.contentType()}")

            val contentLength: Long = body.contentLength()
            logMsg.add("请求长度: ${Formatter.formatFileSize(contentLength)}")
            // This return leaves the whole method, so a request body without a positive length
            // also suppresses the query parameter listing.
            if (contentLength <= 0) return

            // True when a limit is set and the body exceeds it: with the default 5120, a 6000-byte
            // body is skipped while a 5120-byte body is printed.
            if (bodyMaxSize in 1 until contentLength) {
                logMsg.add(
                    "\t\t----请求体大小 ${Formatter.formatFileSize(contentLength)} " +
                            "> ${Formatter.formatFileSize(bodyMaxSize.toLong())}，不予打印 ----"
                )
            } else {
                logMsg.add("请求体：")
                // The request has already been sent by this point, so writeTo runs a second time
                // here only to obtain the bytes for the log.
                Buffer().use { buffer ->
                    body.writeTo(buffer)
                    val charset: Charset = body.contentType()?.charset() ?: Charsets.UTF_8
                    logMsg.addAll(msgListIntercept(Logger.defaultMessageFormat.invoke(buffer.readString(charset)).toList()))
                }
            }
        }

        request.url.let { url: HttpUrl ->
            url.queryParameterNames?.let {
                if (it.isEmpty()) return
                logMsg.add(NEWLINE)
                logMsg.add("Url 参数：")

                // Keys are padded to the longest one so the arrows line up; with keys id and name,
                // id gets two extra spaces.
                val maxKeyLength = it.map { s -> s.length }.max() ?: 0
                it.forEach { key: String ->
                    if (maxKeyLength > key.length) {
                        logMsg.add("$key${" ".repeat(maxKeyLength - key.length)} => ${url.queryParameter(key)}")
                    } else logMsg.add("$key => ${url.queryParameter(key)}")
                }
            }
        }
    }

    private fun addResponseBase(stopwatch: Stopwatch, response: Response, logMsg: MutableList<String?>) {
        logMsg.add(NEWLINE)
        logMsg.add("收到响应 ${response.request.url}")
        logMsg.add("code = ${response.code}")
        logMsg.add("message = ${response.message}")
        logMsg.add(stopwatch.toString())
    }

    private fun addResponseHeaders(response: Response, logMsg: MutableList<String?>) {
        if ((Level.HEADERS != level && Level.BODY != level) || response.headers.size <= 0)
            return

        logMsg.add(NEWLINE)
        logMsg.add("响应头：")
        repeat(response.headers.size) {
            logMsg.add("${response.headers.name(it)}: ${response.headers.value(it)}")
        }
    }

    private fun readResponse(response: Response): List<String> {
        val result = mutableListOf<String>()
        val responseBody: ResponseBody = response.body ?: return listOf()
        val mediaType: MediaType? = responseBody.contentType()
        val charset = mediaType?.charset() ?: Charsets.UTF_8

        mediaType?.let {
            result.add("响应类型：$mediaType")
        }

        var source = responseBody.source()
        // Requesting Long.MAX_VALUE buffers the entire body, and reading from a clone leaves the
        // original buffer intact so the caller can still consume the response body.
        source.request(Long.MAX_VALUE)
        var buffer = source.buffer.clone()

        // This match ignores case; the compressed copy is inflated into a new buffer so both sizes
        // can be reported.
        if (response.header("Content-Encoding")?.equals("gzip", ignoreCase = true) == true) {
            result.add("GZIP 响应体大小：${Formatter.formatFileSize(buffer.size)}")
            buffer = GzipSource(buffer).use { gzippedResponseBody ->
                val bufferWithDecompressedResponseBody = Buffer()
                bufferWithDecompressedResponseBody.writeAll(gzippedResponseBody)
                bufferWithDecompressedResponseBody
            }
            result.add("解压后响应体大小：${Formatter.formatFileSize(buffer.size)}")
        } else result.add("响应体大小：${Formatter.formatFileSize(buffer.size)}")

        var isText = true
        for (str in arrayOf("image", "audio", "video", "font")) {
            if (str == mediaType?.type) {
                isText = false
                break
            }
        }

        if (isText) {
            val msgList = Logger.defaultMessageFormat.invoke(buffer.readString(charset))
                .filter { !it.matches(Regex("\\s*")) }
            result.addAll(msgList)
        }

        return result
    }

    /**
     * With bodyMaxLine 5 and 12 lines, TOP keeps the first 5 and notes 7 omitted. TOP_BOTTOM keeps
     * 2 at each end and notes 8 omitted, because the half is rounded down. BOTTOM keeps the last
     * 5.
     */
    private fun msgListIntercept(msgList: List<String>): List<String> = ArrayList<String>(bodyMaxLine + 1).apply {
        val msgListSize = msgList.size
        if (msgListSize > bodyMaxLine && bodyMaxLine > 0) {
            when (direction) {
                Direction.TOP -> {
                    addAll(msgList.take(bodyMaxLine))
                    add("\t\t----此处省略${msgListSize - bodyMaxLine}行----")
                }
                Direction.TOP_BOTTOM -> {
                    addAll(msgList.take(bodyMaxLine / 2))
                    add("\t\t----此处省略${msgListSize - bodyMaxLine / 2 * 2}行----")
                    addAll(msgList.takeLast(bodyMaxLine / 2))
                }
                Direction.BOTTOM -> {
                    add("\t\t----此处省略${msgListSize - bodyMaxLine}行----")
                    addAll(msgList.takeLast(bodyMaxLine))
                }
            }
        } else addAll(msgList)
    }

    private fun addResponseBody(response: Response, logMsg: MutableList<String?>) {
        val body: ResponseBody = response.body ?: return
        if (Level.BODY != level) return
        val contentLength: Long = body.contentLength()
        logMsg.add(NEWLINE)
        logMsg.add("响应体：")

        // This range includes contentLength, so a body exactly bodyMaxSize long is skipped, unlike
        // in the request check. A length of -1 never matches, so bodies of unknown length are read
        // in full.
        if (bodyMaxSize in 1..contentLength) {
            body.contentType()?.let {
                logMsg.add("响应类型：$it")
            }

            logMsg.add(
                "\t\t----响应体大小 ${Formatter.formatFileSize(contentLength)} " +
                        "> ${Formatter.formatFileSize(bodyMaxSize.toLong())}，不予打印 ----"
            )
        } else logMsg.addAll(msgListIntercept(readResponse(response)))
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // NONE bypasses all work, including the thread name and timing.
        if (level == Level.NONE) return chain.proceed(request)
        val logMsg = mutableListOf<String?>()

        Thread.currentThread().let {
            val threadName = it.name
            logMsg.add("执行线程: $threadName")
        }

        // The stopwatch stops as soon as proceed returns, so it excludes the body reading done
        // below; if proceed throws, nothing is logged.
        val stopwatch = Stopwatch.start()
        return chain.proceed(request).apply {
            stopwatch.end()
            addRequestBase(request, logMsg)
            addRequestHeaders(request, logMsg)
            addRequestBody(request, logMsg)
            addResponseBase(stopwatch, this, logMsg)
            addResponseHeaders(this, logMsg)
            addResponseBody(this, logMsg)
            // All collected lines go out in one call so the exchange appears as a single block.
            Logger.v(*logMsg.map { it.toString() }.toTypedArray())
            logMsg.clear()
        }
    }
}
