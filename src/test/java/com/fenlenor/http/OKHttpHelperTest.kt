/*
 * Exercises OKHttpHelper against a local HttpServer on a free loopback port and checks what
 * actually reaches that server. Each test starts a server whose handler copies parts of the
 * request into `seen`, then points OKHttpHelper's baseUrl at the server's real port. It may also
 * register a RequestModifyInterceptor, then runs the request synchronously with execute or
 * rxSingle().blockingGet and compares `seen`. Interceptors and baseUrl are set through
 * OKHttpHelper.configuration rather than per request. For that reason each finally block removes
 * the interceptor its test added and stops the server; otherwise a later test's requests could
 * still gain lang=zh.
 */
package com.fenlenor.http

import android.app.Application
import com.sun.net.httpserver.HttpServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OKHttpHelperTest {

    @Test
    fun interceptorRewritesTheRequestThatReachesTheServer() {
        // The handler writes `seen` on the server's thread before it sends the response headers,
        // so the value is set by the time the synchronous execute returns.
        var seen = ""
        // Port 0 lets the system choose a free port, which is read back from server.address.port
        // when building the base URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/echo") { exchange ->
                seen = "${exchange.requestHeaders.getFirst("Token")} ${exchange.requestURI.rawQuery}"
                val body = "ok".toByteArray()
                // The length passed is the byte count of "ok", which is 2, so the client reads
                // exactly that body.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // Adds a Token header, appends lang=zh to the query and drops any secret parameter before
        // the request is sent.
        val interceptor = RequestModifyInterceptor().addHeader("Token", "t1").addParam("lang", "zh").removeParam("secret")
        try {
            OKHttpHelper.configuration {
                baseUrl("http://127.0.0.1:${server.address.port}/")
                addInterceptor(interceptor)
            }
            // Before interception the query is id=7&secret=x; the interceptor removes secret and
            // appends lang, giving id=7&lang=zh.
            val response = OKHttpHelper.get().path("echo").addParam("id", 7).addParam("secret", "x").execute()

            assertEquals("ok", response.body!!.string())
            assertEquals("t1 id=7&lang=zh", seen)
        } finally {
            OKHttpHelper.configuration { removeInterceptor(interceptor) }
            server.stop(0)
        }
    }

    @Test
    fun interceptorKeepsEveryValueOfARepeatedQueryKey() {
        var seen = ""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/echo") { exchange ->
                seen = exchange.requestURI.rawQuery
                // A response length of -1 tells HttpServer there is no body, so the exchange is
                // closed straight after.
                exchange.sendResponseHeaders(200, -1)
                exchange.close()
            }
            start()
        }
        val interceptor = RequestModifyInterceptor().addParam("lang", "zh")
        try {
            OKHttpHelper.configuration {
                baseUrl("http://127.0.0.1:${server.address.port}/")
                addInterceptor(interceptor)
            }
            // The response body is never read, so the response is closed to release the
            // connection.
            OKHttpHelper.get().path("echo").addParam("id", 7).addParam("id", 8).execute().close()

            // Both values of id survive in their given order, and the interceptor's lang comes
            // after them.
            assertEquals("id=7&id=8&lang=zh", seen)
        } finally {
            OKHttpHelper.configuration { removeInterceptor(interceptor) }
            server.stop(0)
        }
    }

    @Test
    fun aJsonBodyKeepsItsFormAndTheAddedParamGoesToTheQuery() {
        var seen = ""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/json") { exchange ->
                seen = "${exchange.requestHeaders.getFirst("Content-Type")} ${exchange.requestURI.rawQuery} " +
                    exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                exchange.sendResponseHeaders(200, -1)
                exchange.close()
            }
            start()
        }
        val interceptor = RequestModifyInterceptor().addParam("lang", "zh")
        try {
            OKHttpHelper.configuration {
                baseUrl("http://127.0.0.1:${server.address.port}/")
                addInterceptor(interceptor)
            }
            // A JSON body cannot take form fields, so the interceptor's lang is expected in the
            // query instead.
            OKHttpHelper.post().path("json").requestBody("{\"id\":7}".toRequestBody("application/json".toMediaType())).execute().close()

            // OkHttp adds "; charset=utf-8" to a String body whose media type has no charset,
            // hence the full Content-Type in the expected text.
            assertEquals("application/json; charset=utf-8 lang=zh {\"id\":7}", seen)
        } finally {
            OKHttpHelper.configuration { removeInterceptor(interceptor) }
            server.stop(0)
        }
    }

    @Test
    fun formValuesReachTheServerAsTheyWereGiven() {
        var seen = emptyMap<String, String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/form") { exchange ->
                seen = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&")
                    .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
                exchange.sendResponseHeaders(200, -1)
                exchange.close()
            }
            start()
        }
        try {
            OKHttpHelper.configuration { baseUrl("http://127.0.0.1:${server.address.port}/") }
            OKHttpHelper.post().path("form").addParam("note", "a&b=c d+e").execute().close()

            // A single entry with the whole value shows that none of the special characters split
            // or changed the field.
            assertEquals(mapOf("note" to "a&b=c d+e"), seen)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun uploadsAFileAsAFormAndReadsTheBodyOfAnRxSingleResponse() {
        val seen = mutableListOf<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/upload") { exchange ->
                val parts = exchange.requestBody.readBytes().toString(Charsets.UTF_8).lines()
                    .filter { it.startsWith("Content-Disposition: ") }.map { it.substringAfter("form-data; ") }
                // The Content-Type is cut at ";" so the varying boundary is left out of the
                // recorded text.
                seen += (listOf(exchange.requestHeaders.getFirst("Content-Type").substringBefore(";")) + parts).joinToString(" ")
                exchange.sendResponseHeaders(200, -1)
                exchange.close()
            }
            createContext("/missing") { exchange ->
                val body = "x".repeat(100_000).toByteArray()
                exchange.sendResponseHeaders(404, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // A three-byte file in the Robolectric app's cache directory; the file name shows up as
        // filename in the multipart part.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val interceptor = RequestModifyInterceptor().addParam("lang", "zh")
        try {
            OKHttpHelper.configuration { baseUrl("http://127.0.0.1:${server.address.port}/") }
            // Adding a File parameter turns the POST into multipart/form-data; this first upload
            // runs without the interceptor.
            OKHttpHelper.post().path("upload").addParam("vid", 7).addParam("file", file).execute().close()
            // The interceptor is added only now, so the second upload's lang part appears after
            // the caller's own parts.
            OKHttpHelper.configuration { addInterceptor(interceptor) }
            OKHttpHelper.post().path("upload").addParam("vid", 7).addParam("file", file).execute().close()
            assertEquals(listOf(
                "multipart/form-data name=\"vid\" name=\"file\"; filename=\"photo.png\"",
                "multipart/form-data name=\"vid\" name=\"file\"; filename=\"photo.png\" name=\"lang\""
            ), seen)

            // blockingGet waits for the Single on the test thread and returns the response.
            val response = OKHttpHelper.get().path("missing").rxSingle().blockingGet()
            assertEquals(404, response.code)
            assertEquals(100_000, response.body!!.string().length)
        } finally {
            OKHttpHelper.configuration { removeInterceptor(interceptor) }
            server.stop(0)
        }
    }
}
