/*
 * Gzip-compresses outgoing request bodies and decompresses gzip responses as an OkHttp
 * interceptor. A response is unwrapped only when its Content-Encoding is exactly gzip. That header
 * is then removed so later code sees plain content.
 */
package com.fenlenor.http

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.BufferedSource
import okio.GzipSink
import okio.GzipSource
import okio.buffer

object GZipInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response: Response?
        if (request.body == null || null != request.header("Content-Encoding")) {
            response = chain.proceed(request)
        } else {
            response = chain.proceed(request.newBuilder().addHeader("Content-Encoding", "gzip")
                .method(request.method, gzip(request.body!!)).build())
        }

        if (null == response!!.body || "gzip" != response.header("Content-Encoding")) {
            return response
        }

        return response.newBuilder().removeHeader("Content-Encoding").body(unGzip(response.body!!)).build()

    }

    private fun gzip(body: RequestBody): RequestBody {
        return object : RequestBody() {

            override fun contentType(): MediaType {
                return body.contentType()!!
            }

            override fun writeTo(sink: BufferedSink) {
                // Closing the buffered wrapper flushes it into the GzipSink, whose close writes
                // the gzip trailer.
                GzipSink(sink).use { gzipSink -> gzipSink.buffer().use { buffer -> body.writeTo(buffer) } }
            }
        }
    }

    private fun unGzip(body: ResponseBody): ResponseBody {
        return object : ResponseBody() {

            override fun contentType(): MediaType? {
                return body.contentType()
            }

            /**
             * The decompressed size is not known in advance, so -1 reports an unknown length.
             */
            override fun contentLength(): Long {
                return -1L
            }

            override fun source(): BufferedSource {
                return GzipSource(body.source()).buffer()
            }
        }
    }
}
