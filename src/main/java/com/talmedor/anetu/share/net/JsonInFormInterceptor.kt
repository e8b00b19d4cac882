/*
 * Sends form fields as a flat JSON object instead of a form body, for requests that opt in through
 * a @JsonInForm annotation on the Retrofit service method or through the JSON_IN_FORM URL marker.
 * The URL, method and headers are kept.
 */
package com.talmedor.anetu.share.net

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import retrofit2.Invocation

class JsonInFormInterceptor : Interceptor {
    private val MEDIA_TYPE_JSON: MediaType =
        "application/json; charset=utf-8".toMediaType()

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder: Request = if (isJsonInForm(chain.request())) {
            toJsonRequest(chain.request())
        } else {
            chain.request()
        }
        return chain.proceed(builder)
    }

    private fun isJsonInForm(request: Request): Boolean {
        // A request without a Retrofit Invocation tag can match only by URL.
        return request.tag(Invocation::class.java)?.run {
            method().isAnnotationPresent(JsonInForm::class.java)
        } == true || request.url.toString().contains(JSON_IN_FORM)
    }

    private fun toJsonRequest(request: Request): Request {
        // An opted-in request must carry a FormBody, or this cast throws.
        val formBody: FormBody = request.body as FormBody
        val jsonString = JSONObject().apply {
            // Values stay strings, and a repeated name keeps only its last value: a=1&a=2 gives
            // {"a":"2"}.
            for (i in 0 until formBody.size) {
                putOpt(formBody.name(i), formBody.value(i))
            }
        }.toString()
        val body = jsonString.toRequestBody(MEDIA_TYPE_JSON)
        return request.newBuilder()
            .method(request.method, body)
            .build()
    }
}
