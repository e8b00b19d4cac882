// Stand-in for AMap's com.amap.api.location.AMapLocationClient (location SDK), whose positioning
// is native and server-based: it reports the positions of Android's LocationManager (GPS, then
// network) to its listener, every interval or once, on the main thread.
package com.amap.api.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

class AMapLocationClient(context: Context) {
    private val manager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var option = AMapLocationClientOption()
    private var listener: AMapLocationListener? = null
    private var started = false

    private val updates = LocationListener { report(AMapLocation(it)) }

    fun setLocationOption(option: AMapLocationClientOption) { this.option = option }

    fun setLocationListener(listener: AMapLocationListener) { this.listener = listener }

    val lastKnownLocation: AMapLocation?
        get() = try {
            providers().firstNotNullOfOrNull { manager.getLastKnownLocation(it) }?.let { AMapLocation(it) }
        } catch (e: SecurityException) {
            null
        }

    fun startLocation() {
        if (started) return
        val provider = providers().firstOrNull { manager.isProviderEnabled(it) } ?: providers().first()
        try {
            manager.requestLocationUpdates(provider, option.interval, 0f, updates, Looper.getMainLooper())
            started = true
            // the last fix is reported at once, as a cached position
            manager.getLastKnownLocation(provider)?.let { report(AMapLocation(it)) }
        } catch (e: SecurityException) {
            report(AMapLocation(Location(provider)).apply { errorCode = 12; errorInfo = e.toString() })
        }
    }

    private fun providers() = if (option.isGpsFirst || option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving)
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
    else listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)

    private fun report(location: AMapLocation) {
        if (option.isOnceLocation) stopLocation()
        listener?.onLocationChanged(location)
    }

    fun stopLocation() {
        if (started) manager.removeUpdates(updates)
        started = false
    }

    fun onDestroy() {
        stopLocation()
        listener = null
    }
}
