package com.talmedor.anetu.share.net

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class ConditionStyleInterceptor : Interceptor {
    private val MEDIA_TYPE_JSON: MediaType =
        "application/json; charset=utf-8".toMediaType()

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder: Request = if (isConditionStyle(chain.request())) {
            toJsonRequest(chain.request())
        } else {
            chain.request()
        }
        return chain.proceed(builder)
    }

    private fun isConditionStyle(request: Request): Boolean {
        return request.url.toString().contains(CONDITION_STYLE)
    }

    private fun toJsonRequest(request: Request): Request {
        val path = request.url.toString()
        // Everything after the first & is read as name=value pairs and only the values are kept,
        // joined by |; ?CONDITION_STYLE&a=1&b=2 sends {"condition":"1|2"}.
        val jsonString = path.substring(path.indexOf("&") + 1)
            .split("&").joinToString("|") { it.split("=").last() }
            .run {
                JSONObject().apply { put("condition", this@run) }.toString()
            }
        val body = jsonString.toRequestBody(MEDIA_TYPE_JSON)
        // Method and URL stay as they were; only the body is replaced.
        return request.newBuilder()
            .method(request.method, body)
            .build()
    }
}
