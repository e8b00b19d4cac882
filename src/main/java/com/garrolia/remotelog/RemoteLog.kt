package com.garrolia.remotelog

import android.content.Context
import android.util.Log
import com.garrolia.remotelog.room.RequestLog
import com.garrolia.remotelog.room.getDb
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer

/**
 * Debug builds' request log: each request of a client that [initRemoteLog] set up is logged, and
 * stored in the NetLog database, with the user it was made for.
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
        val params = request.getRequestInfo()?.params
        Log.i(TAG, "[$user] ${request.method} ${request.url} $params -> $code")
        getDb()?.insert(RequestLog(user, request.method, request.url.toString(), params, code))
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

fun OkHttpClient.Builder.initRemoteLog(context: Context): OkHttpClient.Builder {
    getDb(context)
    return addInterceptor { chain ->
        chain.proceed(chain.request()).also { RemoteLog.log(chain.request(), it.code) }
    }
}
