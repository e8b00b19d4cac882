/*
 * Turns coordinates into addresses, first checking DataBuffer's stored reverse-geocode results and
 * otherwise calling API.api.getLocation. geocode looks up the corrected coordinate and drops its
 * callback once the context is a finishing activity. regeocodeQuery and
 * regeocodeQueryWithErrorCode look up the raw coordinate when userBuffer is set. regeocodeBatch
 * fills blank addresses on IAddress items, asking for at most 20 points per request and chaining
 * requests until a short batch ends. The extension functions run the single query with the buffer
 * on.
 */
package com.talmedor.anetu.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.isNotEmpty
import com.talmedor.anetu.common.data.IAddress
import com.talmedor.anetu.common.data.corrected
import com.talmedor.anetu.common.interfaces.ICorrectedLatLng
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.net.API
import io.reactivex.rxjava3.disposables.Disposable

object GeocodeSearchUtil {

    /**
     * 坐标转换前调用该接口
     */
    fun geocode(context: Context, latLon: LatLng, callback: (String) -> Unit) {
        // The buffer key is the corrected point, while the fallback query looks up the raw
        // coordinate.
        val address =
            DataBuffer.getRegeocodeResult(latLon.corrected().toLatLonPoint())
        if (!TextUtils.isEmpty(address)) {
            callback.invoke(address!!)
        } else {
            regeocodeQuery(context,true,latLon){
                if(!isFinishing(context)) {
                    callback.invoke(it)
                }
            }
        }
    }

    /**
     * 坐标转换前调用该接口
     */
    fun geocode(context: Context, latLon: ICorrectedLatLng, callback: (String) -> Unit) {
        geocode(context,latLon.latLngC,callback)
    }

    internal fun isFinishing(context: Context): Boolean {
        // Only an Activity can count as finishing; any other context is treated as still alive.
        return context is Activity && context.isFinishing == true
    }

    fun regeocodeQuery(
        context: Context,
        userBuffer: Boolean,
        latLon: LatLng,
        callback: (String) -> Unit
    ) {
        // The error code is dropped, and an empty or null address never reaches the callback.
        regeocodeQueryWithErrorCode(context, userBuffer, latLon) { s, code -> if (s.isNotEmpty()) callback.invoke(s!!) }
    }

    fun regeocodeQueryWithErrorCode(
        context: Context,
        userBuffer: Boolean,
        latLon: LatLng,
        callback: (String?, Int?) -> Unit
    ) {
        val point = latLon.toLatLonPoint()
        if (userBuffer) {
            val address = DataBuffer.getRegeocodeResult(point)
            if (address.isNotEmpty()) {
                // A buffered hit has no request behind it, so its error code is null.
                callback.invoke(address!!, null)
                return
            }
        }
        API.api.getLocation(
            "${latLon.longitude},${latLon.latitude}"
        ).subscribeX(context) {
            // Only the first result's address is passed on, possibly null, along with the response
            // code.
            callback.invoke(it.data.firstOrNull()?.address, it.code)
        }
    }

    /**
     * 批量逆地址解析, 每次请求最多20个点,会修改参数的value
     * @param onFinished 结束时回调
     * @return disposing it stops the batch at its next response
     */
    fun regeocodeBatch(
        context: Context,
        list: List<IAddress>,
        disposable: Disposable = Disposable.empty(),
        onFinished: () -> Unit
    ): Disposable {
        // The set merges items sharing a point into one slot and keeps their order; items that
        // already have an address are skipped. Example: 45 distinct blank points go out as 20, 20
        // and 5, and onFinished runs after the last.
        val points = LinkedHashSet<String>()
        for (item in list) {
            if (!item.address.isNullOrEmpty()) continue
            points.add(item.point)
            if (points.size == 20) break
        }
        if (points.isEmpty()) {
            onFinished.invoke()
            // With nothing left to resolve, onFinished runs at once and the passed-in disposable
            // is returned.
            return disposable
        }
        // Points are joined with "_" into one request.
        val point = points.joinToString("_")
        API.api.getLocation(
            point
        ).subscribeX(context) { res ->
            // A disposed batch stops here: no addresses are written and onFinished is not called.
            if (disposable.isDisposed) return@subscribeX
            res.data.forEach { r ->
                list.filter { item->item.point == r.point }.forEach { leu->leu.address = r.address }
            }
            // A full batch of 20 may leave items behind, so another pass runs on the items not yet
            // asked for; a smaller batch ends the run.
            if (points.size == 20)
                // Points sent in this batch are excluded even when the response had no address for
                // them, so the chain always shrinks.
                regeocodeBatch(context, list.filter { item -> item.point !in points }, disposable, onFinished)
            else onFinished.invoke()
        }
        return disposable
    }
}

/**
 * LatLonPoint takes latitude first, then longitude.
 */
fun LatLng.toLatLonPoint(): LatLonPoint = LatLonPoint(latitude, longitude)

/**
 * Uses the buffer, so a stored address comes back without a request.
 */
fun LatLng.fetchAddress(context: Context, callback: (String) -> Unit) =
    GeocodeSearchUtil.regeocodeQuery(context, true, this, callback)

fun LatLng.fetchAddressWithErrorCode(
    context: Context,
    callback: (address: String?, errorCode: Int?) -> Unit
) = GeocodeSearchUtil.regeocodeQueryWithErrorCode(context, true, this, callback)
