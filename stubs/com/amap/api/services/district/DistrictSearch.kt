// Stand-in for AMap's district search in com.amap.api.services.district (search SDK): DistrictSearch
// asks the local server stand-in (ServiceServer.serverUrl) with
//   GET /v3/config/district?keywords=<name or adcode>&subdistrict=<0|1>&extensions=<all|base>
// and reads {"status":"1","districts":[{"name","adcode","polyline":"lng,lat;lng,lat|lng,lat;..."}]}
// (extensions=all asks for the boundary; '|' separates its parts).
package com.amap.api.services.district

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.ServiceServer
import kotlin.concurrent.thread

class DistrictSearchQuery {
    var keywords: String? = null
    var isShowBoundary = false
    var isShowChild = true
}

class DistrictItem(val name: String, val adcode: String, private val boundary: String) {
    fun districtBoundary(): Array<String> = if (boundary.isEmpty()) emptyArray() else boundary.split('|').toTypedArray()
}

class DistrictResult(val district: ArrayList<DistrictItem>, val errorCode: Int)

class DistrictSearch(context: Context) {

    fun interface OnDistrictSearchListener { fun onDistrictSearched(result: DistrictResult?) }

    var query: DistrictSearchQuery? = null
    private var listener: OnDistrictSearchListener? = null

    fun setOnDistrictSearchListener(listener: OnDistrictSearchListener?) { this.listener = listener }

    /** Answers the listener on the main thread. */
    fun searchDistrictAsyn() {
        val q = query ?: DistrictSearchQuery()
        thread {
            val result = try {
                val json = ServiceServer.get("/v3/config/district", mapOf("keywords" to (q.keywords ?: ""),
                    "subdistrict" to (if (q.isShowChild) 1 else 0), "extensions" to (if (q.isShowBoundary) "all" else "base")))
                val array = json.optJSONArray("districts")
                DistrictResult((0 until (array?.length() ?: 0)).mapTo(ArrayList()) {
                    array!!.getJSONObject(it).run { DistrictItem(optString("name"), optString("adcode"), optString("polyline")) }
                }, 1000)
            } catch (e: AMapException) {
                DistrictResult(ArrayList(), e.errorCode)
            }
            ServiceServer.main.post { listener?.onDistrictSearched(result) }
        }
    }
}
