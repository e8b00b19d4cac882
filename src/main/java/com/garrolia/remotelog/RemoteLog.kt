package com.garrolia.remotelog

import android.content.Context
import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer

/**
 * Debug builds' request log: each request of a client that [initRemoteLog] set up is logged with
 * the user it was made for.
 */
object RemoteLog {
    private const val TAG = "RemoteLog"

    /** The user that the following requests are logged for. */
    @JvmStatic
    var user = ""
        private set

    @JvmStatic
    fun setUser(user: String) {
        this.user = user
    }

    internal fun log(request: Request, code: Int) {
        Log.i(TAG, "[$user] ${request.method} ${request.url} ${request.getRequestInfo()?.params} -> $code")
    }
}

/** What a request sent: its body as text. */
class RequestInfo(val params: String?)

/** Null when the request has no body. */
fun Request.getRequestInfo(): RequestInfo? {
    val body = body ?: return null
    val buffer = Buffer()
    body.writeTo(buffer)
    return RequestInfo(buffer.readUtf8())
}

fun OkHttpClient.Builder.initRemoteLog(context: Context): OkHttpClient.Builder = addInterceptor { chain ->
    chain.proceed(chain.request()).also { RemoteLog.log(chain.request(), it.code) }
}
