/*
 * Holds two Request implementations that download a URL's bytes with an HTTP GET, one built on
 * OkHttp and one on HttpURLConnection. Both throw IllegalStateException carrying the status code
 * when the response is not a success. OkHttpRequest builds one client per instance from the given
 * timeouts. URLConnectionRequest opens a new connection on each call and follows one 301, 302 or
 * 303 redirect by hand, forwarding Set-Cookie as Cookie and the first URL as Referer.
 */
package com.fenlenor.image.loader

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Response

object NetworkRequest {

    class OkHttpRequest(
        connectTimeoutInMillis: Long = 5000,
        readTimeoutInMillis: Long = 15000,
        writeTimeoutInMillis: Long = 15000
    ) : Request {

        /**
         * Built once per instance and reused by every load call; the defaults are 5 s to connect
         * and 15 s to read and write.
         */
        private val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(connectTimeoutInMillis, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeoutInMillis, TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeoutInMillis, TimeUnit.MILLISECONDS)
            .build()

        override fun load(path: String): ByteArray {
            val response: Response = okHttpClient.newCall(
                with(okhttp3.Request.Builder()) {
                    get().url(path)
                    build()
                }
            ).execute()
            // use closes the response on every path out, including both throws.
            response.use {
                if (!response.isSuccessful) throw IllegalStateException("responseCode ${response.code}")
                // A response with no body becomes an exception, not an empty array.
                return response.body?.bytes() ?: throw IllegalStateException("$path 返回图片数据为空")
            }
        }

    }

    class URLConnectionRequest(
        private val connectTimeoutInMillis: Int = 5000,
        private val readTimeoutInMillis: Int = 15000
    ) : Request {

        override fun load(path: String): ByteArray {
            val connection = URL(path).openConnection() as HttpURLConnection
            with(connection) {
                connectTimeout = connectTimeoutInMillis
                readTimeout = readTimeoutInMillis
                connect()
                val responseCode = responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val bytes = inputStream.use { it.readBytes() }
                    disconnect()
                    return bytes
                }
                // Only one hop is followed: if the redirect target answers 301 or 302 as well,
                // that code is thrown.
                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                    val location = getHeaderField("Location")
                    val cookies = getHeaderField("Set-Cookie")
                    disconnect()
                    val redirectConnection = URL(location).openConnection() as HttpURLConnection
                    with(redirectConnection) {
                        setRequestProperty("Cookie", cookies)            //设置Cookie
                        setRequestProperty("Referer", path)              //设置反盗链
                        connectTimeout = connectTimeoutInMillis
                        readTimeout = readTimeoutInMillis
                        connect()
                        val responseCode = responseCode
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            val bytes = inputStream.use { it.readBytes() }
                            disconnect()
                            return bytes
                        }
                        disconnect()
                        throw IllegalStateException("responseCode $responseCode")
                    }
                }
                // Any other status, for example 404, ends up here after the connection is closed.
                disconnect()
                throw IllegalStateException("responseCode $responseCode")
            }
        }

    }

}
