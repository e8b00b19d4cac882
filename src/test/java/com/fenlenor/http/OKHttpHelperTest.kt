package com.fenlenor.http

import android.app.Application
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OKHttpHelperTest {

    @Test
    fun interceptorRewritesTheRequestThatReachesTheServer() {
        var seen = ""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/echo") { exchange ->
                seen = "${exchange.requestHeaders.getFirst("Token")} ${exchange.requestURI.rawQuery}"
                val body = "ok".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            OKHttpHelper.configuration {
                baseUrl("http://127.0.0.1:${server.address.port}/")
                addInterceptor(RequestModifyInterceptor().addHeader("Token", "t1").addParam("lang", "zh").removeParam("secret"))
            }
            val response = OKHttpHelper.get().path("echo").addParam("id", 7).addParam("secret", "x").execute()

            assertEquals("ok", response.body!!.string())
            assertEquals("t1 id=7&lang=zh", seen)
        } finally {
            server.stop(0)
        }
    }
}
