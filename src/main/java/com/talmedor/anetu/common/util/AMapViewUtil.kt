/*
 * Wraps an AMap MapView for an activity: it forwards the activity lifecycle to the map, runs a
 * location client that feeds fixes to the map's my-location layer, and handles locate, map-type
 * and zoom buttons. onCreate must run first, because it assigns amap, which every map call relies
 * on. The object serves as the map's LocationSource, so the map hands it a listener in activate.
 * It is also the location client's listener, and onLocationChanged passes each fix to that map
 * listener. lockLocation and locateOnce decide whether updates start and whether fixes are
 * forwarded.
 */
package com.talmedor.anetu.common.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.talmedor.anetu.common.R
import com.talmedor.anetu.share.BaseActivity
import com.talmedor.anetu.share.util.requestPermissionsCompat

class AMapViewUtil(private val activity: BaseActivity,
                   // 地图默认缩放的等级
                   private val DEFAULT_ZOOM_LEVEL: Float,
                   private val requestPermissionTip: String
) : LocationSource, AMapLocationListener, View.OnClickListener {

    /**
     * The permission check runs at construction and uses activity directly; when fine location
     * isn't granted, it asks for it with requestPermissionTip.
     */
    init {
        checkSelfPermission()
    }

    private val context: Context = activity

    /**
     * Assigned only in onCreate with a non-null MapView; initLocationClient, onClick and zooming
     * throw if amap is read before that.
     */
    lateinit var amap: AMap
    var mapView: MapView? = null

    /**
     * Set by the map in activate and cleared in deactivate; while it is null, incoming fixes are
     * dropped.
     */
    private var listener: LocationSource.OnLocationChangedListener? = null
    private var locationClient: AMapLocationClient? = null

    /**
     * The stroke and fill of the accuracy circle are transparent, so only the gps_point icon is
     * drawn.
     */
    private fun getMyLocationStyle(): MyLocationStyle {
        return MyLocationStyle().apply {
            myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))
            strokeColor(Color.TRANSPARENT)
            radiusFillColor(Color.TRANSPARENT)
            myLocationType(6)
            strokeWidth(0f)
        }
    }

    /**
     * With isOnceLocation false, the client keeps delivering fixes until stopLocation is called.
     */
    private fun getLocationOption(): AMapLocationClientOption {
        return AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            isGpsFirst = true
            httpTimeOut = 30000
            interval = 2000
            isNeedAddress = true
            isOnceLocation = false
            isOnceLocationLatest = false
            setSensorEnable(true)
            isWifiScan = true
            isLocationCacheEnable = true
        }
    }

    /**
     * lockLocation blocks starting and forwarding updates; locateOnce lets one locate request
     * through anyway and is cleared by the next fix or camera jump.
     */
    private var lockLocation = false
    private var locateOnce = false
    /**
     * A null mapView leaves amap unassigned, and the map lifecycle calls below then skip the map.
     */
    fun onCreate(mapView: MapView?, savedInstanceState: Bundle?) {
        this.mapView = mapView
        if (mapView != null) {
            mapView.onCreate(savedInstanceState)
            amap = mapView.map
        }
    }

    fun onResume() {
        mapView?.onResume()
        // Restarts updates on each resume; this does nothing until initLocationClient has created
        // the client.
        startLocation()
    }

    fun onPause() {
        mapView?.onPause()
        locationClient?.stopLocation()
    }

    fun onDestroy() {
        // amap is checked through mapView because it is only assigned when mapView was non-null.
        if (mapView != null) {
            amap.clear()
            mapView!!.onDestroy()
        }
        locationClient?.onDestroy()
    }

    fun onSaveInstanceState(outState: Bundle?) {
        mapView?.onSaveInstanceState(outState)
    }

    fun initLocationClient() {
        initLocationClient(amap)
    }

    /**
     * An existing client is stopped and reused, so repeated locate taps never build a second
     * client.
     */
    private fun initLocationClient(amap: AMap) {
        lockLocation = false
        when (locationClient) {
            null -> locationClient = AMapLocationClient(context)
            else -> locationClient!!.stopLocation()
        }
        locationClient!!.apply {
            setLocationOption(getLocationOption())
            setLocationListener(this@AMapViewUtil)
        }
        // Updates start before the map is made the location source; fixes that arrive before
        // activate are dropped.
        startLocation()

        amap.apply {
            setLocationSource(this@AMapViewUtil)
            isMyLocationEnabled = true
            myLocationStyle = this@AMapViewUtil.getMyLocationStyle()
        }
        // The cached fix centres the camera at DEFAULT_ZOOM_LEVEL at once, without waiting for a
        // new fix; if there is no cached fix, the camera stays where it is.
        val location = locationClient!!.lastKnownLocation
        if (location != null && (!lockLocation || locateOnce)) {
            locateOnce = false
            amap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), DEFAULT_ZOOM_LEVEL))
        }
    }

    private fun startLocation() {
        if (!lockLocation || locateOnce) {
            locationClient?.startLocation()
        }
    }

    private fun checkSelfPermission() {
        when (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PackageManager.PERMISSION_GRANTED -> {
            }
            else -> {
                activity.requestPermissionsCompat(requestPermissionTip, Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }
    }

    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
        listener = onLocationChangedListener
    }

    override fun deactivate() {
        listener = null
    }

    /**
     * Passing the fix to the map's listener moves the my-location icon.
     */
    override fun onLocationChanged(location: AMapLocation) {
        if (listener != null && !lockLocation) {
            listener!!.onLocationChanged(location)
        }
        // When the lock is set, updates stop after the first fix arrives.
        if (lockLocation) {
            locationClient?.stopLocation()
        }
        locateOnce = false
    }

    private var locateButton: View? = null
    fun setLocateButton(view: View) {
        locateButton = view
        view.setOnClickListener(this)
    }

    private var mapViewModeSwtich: View? = null
    fun setMapViewModeSwtich(view: View) {
        mapViewModeSwtich = view
        view.setOnClickListener(this)
    }

    private var zoomStep = 0
    private var zoomBig: View? = null
    private var zoomSmall: View? = null
    fun setMapViewZoomButton(step: Int, big: View, small: View) {
        this.zoomStep = step
        this.zoomBig = big
        this.zoomSmall = small

        big.setOnClickListener(this)
        small.setOnClickListener(this)
    }

    /**
     * The click is matched against the stored views; a view that was never registered matches none
     * of them and is ignored.
     */
    override fun onClick(v: View) {
        when (v) {
            mapViewModeSwtich -> {
                // the view's tag keyed by its id holds whether satellite mode is on
                val type = v.getTag(v.id) as Boolean? ?: false
                val nextType = !type

                // The flipped flag is written back so the next tap toggles again; a missing tag
                // counts as false, so the first tap sets true.
                v.setTag(v.id, nextType)
                when (nextType) {
                    true -> amap.mapType = 2
                    else -> amap.mapType = 1
                }
            }

            zoomBig -> {
                zoomMapView(zoomStep.toFloat())
            }
            zoomSmall -> {
                zoomMapView(-zoomStep.toFloat())
            }
            locateButton -> {
                // Setting locateOnce first lets startLocation and the cached-fix camera move go
                // ahead even when the location is locked.
                locateOnce = true
                initLocationClient(amap)
            }
        }
    }

    /**
     * The target zoom is clamped to the map's limits: at zoom 18 with a change of 2 and a maximum
     * of 19, it becomes 19. If cameraPosition is null, nothing happens.
     */
    private fun zoomMapView(change: Float) {
        amap.cameraPosition?.apply {
            var toZoom = zoom + change
            if (toZoom > amap.maxZoomLevel) {
                toZoom = amap.maxZoomLevel
            } else if (toZoom < amap.minZoomLevel) {
                toZoom = amap.minZoomLevel
            }
            amap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.target, toZoom))
        }
    }
}
