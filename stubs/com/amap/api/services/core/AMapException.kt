// Stand-in for AMap's com.amap.api.services.core.AMapException (search SDK): a failed search,
// with AMap's error code (1804: the server could not be reached or answered badly).
package com.amap.api.services.core

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class AMapException(val errorMessage: String, val errorCode: Int = 1804) : Exception(errorMessage)

/**
 * The search stand-ins ask the local server stand-in: GET [serverUrl] + path + query, answered
 * with JSON whose "status" is "1" on success.
 */
object ServiceServer {
    @JvmField
    var serverUrl = "http://127.0.0.1:8080"

    internal val main = Handler(Looper.getMainLooper())

    @Throws(AMapException::class)
    internal fun get(path: String, params: Map<String, Any?>): JSONObject {
        val query = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value.toString(), "UTF-8")}" }
        try {
            val c = URL("$serverUrl$path?$query").openConnection() as HttpURLConnection
            c.connectTimeout = 10000
            c.readTimeout = 10000
            val json = JSONObject(c.inputStream.bufferedReader().use { it.readText() })
            if (json.optString("status") != "1") throw AMapException(json.optString("info", "search failed"), 1802)
            return json
        } catch (e: AMapException) {
            throw e
        } catch (e: Exception) {
            throw AMapException(e.toString())
        }
    }
}
