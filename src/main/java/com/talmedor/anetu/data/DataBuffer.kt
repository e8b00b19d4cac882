/*
 * Holds the app's in-memory vehicle state in one singleton: followed vehicles, selected vehicle
 * ids, last known positions, per-vehicle Ydsf entries and a bounded cache of reverse-geocode
 * results. load fills these from a stored WatchVehicleData snapshot, keeping only vehicles the
 * local database still returns, and save writes them back. Network fetches pass each response
 * through updateVehiclePosData, which merges it with the previous entry and looks up a missing
 * address before calling back. onUserChanged empties the per-user collections so the next load
 * reads the store again.
 */
package com.talmedor.anetu.data

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.RegeocodeResult
import com.garrolia.retrofitrxutil.ObserverX
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.xpreference.XPreferences
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.getUser
import com.talmedor.anetu.common.data.FollowInfo
import com.talmedor.anetu.common.data.LimitQueue
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.common.data.Ydsf
import com.talmedor.anetu.net.API
import com.talmedor.anetu.net.GisApi
import com.talmedor.anetu.share.androidNetThread
import com.talmedor.anetu.util.GeocodeSearchUtil
import io.reactivex.rxjava3.core.Observable

object DataBuffer {
    @JvmStatic
    val followInfos: MutableList<FollowInfo> = mutableListOf()
    @JvmStatic
    val followVehicleIds: MutableList<Long> = mutableListOf()
    @JvmStatic
    val selectedVehicleIds = mutableSetOf<Long>()
    @JvmStatic
    val userVehicleIds: MutableSet<Long> = mutableSetOf()
    val vehicleLastPosDatas: MutableList<VehicleLastPosData> = mutableListOf()
    @JvmStatic
    val vehiclePosDatas
        get() = vehicleLastPosDatas.toList()
    /**
     * A key mapped to null still counts as ready for isYdsfReady, because that check looks only at
     * the keys.
     */
    val ydsfs = mutableMapOf<Long, Ydsf?>()
    @JvmStatic
    private val latLng2address = LimitQueue<RegeocodeResult>(100)

    /**
     * userVehicleIds and latLng2address are not cleared here, so they persist across a user
     * change.
     */
    private fun clear() {
        followInfos.clear()
        followVehicleIds.clear()
        selectedVehicleIds.clear()
        vehicleLastPosDatas.clear()
        ydsfs.clear()
    }

    @JvmStatic
    fun onUserChanged() {
        // Without this reset, the next load call without force would return early and keep the
        // previous user's data.
        prepared = false
        clear()
    }

    fun isYdsfReady(vehicleId: Long) = ydsfs.keys.contains(vehicleId)

    fun fetchYdsf(context: Context, vehicleId: Long, showProgress: Boolean = true, callback: (Long) -> Unit) {
        API.api.getYdsfById(getUser(context).userId, vehicleId)
                .subscribeXBuilder(context)
                // no progress dialog is shown for this request
                .progress { null }
                .response {
                    // A null payload is stored too, so the vehicle is marked ready even when it
                    // has no Ydsf.
                    ydsfs[vehicleId] = it.data
                    callback(vehicleId)
                }
    }

    fun queryFollowVehicles(context: Context, callback: () -> Unit) = updateFollowVehicles(context, callback)

    fun updateFollowVehicles(context: Context, callback: () -> Unit) {
        (API.api as GisApi).queryFollowVehicles(getUser(context).userId)
                .subscribeX(context) {
                    it.data?.let { fis ->
                        val vids = App.db.queryVehicleByIds(fis.map { it.vehicleId }).map { it.vehicleId }
                        // Follows whose vehicle the local database no longer returns are dropped.
                        updateFollows(fis.filter { vids.contains(it.vehicleId) })
                    }
                    // Runs whether or not the response carried data.
                    callback()
                }
    }

    @JvmStatic
    fun updateFollows(follows: List<FollowInfo>) {
        // When the caller passes followInfos itself, clearing it first would also empty the source
        // list, so the copy is skipped.
        if (follows != followInfos) {
            followInfos.clear()
            followInfos.addAll(follows)
        }
        followVehicleIds.clear()
        followVehicleIds.addAll(follows.map { it.vehicleId })
    }

    @JvmStatic
    fun removeFollow(f: FollowInfo) {
        followInfos.remove(f)
        // Several follows may share one vehicle id; the id stays in followVehicleIds until its
        // last follow is removed.
        if (followInfos.firstOrNull { it.vehicleId == f.vehicleId } == null) {
            followVehicleIds.remove(f.vehicleId)
        }
    }

    private var prepared = false

    fun load(context: Context, force: Boolean = false) {
        // After the first call this is a no-op unless force is set; force clears first so entries
        // are not added twice.
        if (prepared && !force) {
            return
        }
        if (force) {
            clear()
        }
        prepared = true
        val data = XPreferences[context, WatchVehicleData::class.java, false]
        val fis = data.followInfoList
        val fvids = App.db.queryVehicleByIds(fis.map { it.vehicleId }).map { it.vehicleId }
        followVehicleIds.addAll(fvids)
        // Keeps only follows whose vehicle id survived the database check on the previous lines.
        followInfos.addAll(fis.filter { followVehicleIds.contains(it.vehicleId) })
        val svids = data.selectedVehicleIds
        val existids = App.db.queryVehicleByIds(svids).map { it.vehicleId }
        selectedVehicleIds.addAll(existids)
        vehicleLastPosDatas.addAll(data.vehicleLastPosList.filter { selectedVehicleIds.contains(it.vehicleId) })
        val yds = data.ydsfs
        // save writes a null value as Ydsf(key); entries that report isNull are turned back into
        // null values here.
        yds.filter { selectedVehicleIds.contains(it.vehicleId) }.forEach {
            if (it.isNull()) {
                ydsfs[it.vehicleId] = null
            } else {
                ydsfs[it.vehicleId] = it
            }
        }
    }

    fun save(context: Context) {
        val data = WatchVehicleData()
        data.followInfoList = followInfos
        data.selectedVehicleIds = selectedVehicleIds.toList()
        data.vehicleLastPosList = vehicleLastPosDatas.toList()
        data.ydsfs = ydsfs.map {
            val y = it.value ?: Ydsf(it.key)
            return@map y
        }
        XPreferences.put(context, data)
    }

    fun updateVehiclePosData(context: Context, new: VehicleLastPosData, callback: (() -> Unit)? = null) {
        val old = vehicleLastPosDatas.firstOrNull { it.vehicleId == new.vehicleId }
        // A product-detail update only refreshes realData on an existing entry; when no entry
        // exists, nothing is stored.
        if (new.isFromProdDetail) {
            old?.realData = new.realData
        } else {
            old?.let { vehicleLastPosDatas.remove(it) }
            vehicleLastPosDatas.add(new)
        }
        val oldGpsPointString = old?.realData?.gpsPointString
        val newGpsPointString = new.realData?.gpsPointString
        // Equal GPS strings mean the position has not moved, so the earlier address is reused
        // instead of geocoding again.
        if (oldGpsPointString == newGpsPointString) {
            new.realData?.formatAddress = old?.realData?.formatAddress
        }
        // For example, a response without realData for a vehicle that had a position keeps the old
        // realData; if none existed, the vehicle is dropped from the selection.
        if (new.realData == null) {
            if (old?.realData != null) {
                new.realData = old.realData
            } else {
                selectedVehicleIds.remove(new.vehicleId)
            }
        }
        val realData = new.realData
        if (realData != null) {
            val fa = realData.formatAddress
            if (fa.isNullOrEmpty()) {
                // The callback is deferred until the asynchronous geocode returns, and the return
                // below stops it from also being invoked immediately.
                GeocodeSearchUtil.geocode(context, realData) {
                    realData.formatAddress = it
                    callback?.invoke()
                }
                return
            }
        }
        callback?.invoke()
    }

    @JvmStatic
    fun getVehiclePosition(vehicleId: Long) = vehicleLastPosDatas.firstOrNull { it.vehicleId == vehicleId }

    fun fetchVehiclePosition(context: Context, vid: Number, showProgress: Boolean, callback: (VehicleLastPosData) -> Unit) {
        App.mqttUtil.subscribeVehicle(vid)
        API.api.fetchVehicleDetail(vid)
                .subscribeXBuilder(context)
                .progress { if (showProgress) it else null }
                .response { data ->
                    updateVehiclePosData(context, data.data) {
                        if (showProgress) {
                            // The progress dialog is dismissed only after the merge and any
                            // address lookup have finished.
                            App.helper.dismissProgressDialog(context)
                        }
                        callback(data.data)
                    }
                }
    }

    fun fetchVehiclePositionStable(context: Context, vid: Number, callback: (VehicleLastPosData?) -> Unit) {
        App.mqttUtil.subscribeVehicle(vid)
        val c = vid
        API.api.fetchVehicleDetail(c)
                .androidNetThread()
                .subscribe(object : ObserverX<Response<VehicleLastPosData>>(context, false) {
                    // Ensures that a cancel after a response has already arrived does not call the
                    // callback a second time with null.
                    var called = false
                    override fun onResponse(response: Response<VehicleLastPosData>) {
                        called = true
                        // Responses without realData are passed to the callback but not stored.
                        if (response.data.realData != null) {
                            updateVehiclePosData(context, response.data)
                        }
                        callback(response.data)
                    }

                    override fun cancel() {
                        super.cancel()
                        if (!called) {
                            callback(null)
                        }
                    }
                })
    }

    fun fetchVehiclePosition(context: Context, vid: Number, callback: (VehicleLastPosData) -> Unit) {
        fetchVehiclePosition(context, vid, true, callback)
    }

    fun checkSelectedVehiclePosition(context: Context, callback: (Boolean) -> Unit) {
        // Picks selected vehicles that have no stored entry or whose entry has null realData.
        val svids = selectedVehicleIds.filter { vid -> vehicleLastPosDatas.find { it.vehicleId == vid }?.realData == null }
        fetchSelectedVehiclePosition(context, svids, callback)
    }

    fun fetchSelectedVehiclePosition(context: Context, callback: (Boolean) -> Unit) {
        fetchSelectedVehiclePosition(context, selectedVehicleIds.toList(), callback)
    }

    private fun fetchSelectedVehiclePosition(context: Context, vids: List<Long>, callback: (Boolean) -> Unit) {
        // With nothing to fetch, the callback gets false and no request is made.
        if (vids.isEmpty()) {
            callback(false)
            return
        }
        vids.map { API.api.fetchVehicleDetail(it).androidNetThread() }
                .let { Observable.concat(it) }
                .subscribe(object : ObserverX<Response<VehicleLastPosData>>(context) {
                    override fun onResponse(response: Response<VehicleLastPosData>) {
                        updateVehiclePosData(context, response.data)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // true is reported only once every request in the sequence has completed.
                        callback(true)
                    }
                })
    }

    @JvmStatic
    fun addRegeocodeResult(result: RegeocodeResult?) {
        result?.let {
            latLng2address.add(result)
        }
    }

    @JvmStatic
    fun getRegeocodeResult(point: LatLonPoint): String? {
        // Linear search that compares each cached query point by equality; returns null when
        // nothing matches or the result has no address.
        return latLng2address.find { it.regeocodeQuery.point == point }?.regeocodeAddress?.formatAddress
    }
}
