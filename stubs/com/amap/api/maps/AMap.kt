// Stand-in for AMap's com.amap.api.maps.AMap (3D map SDK): the controller of a MapView. It keeps
// the overlays, the camera and the listeners that the app sets; the MapView stand-in draws them
// with a plain Web Mercator projection (a renderer stand-in, no map tiles).
package com.amap.api.maps

import android.graphics.Point
import android.location.Location
import android.view.MotionEvent
import android.view.View
import com.amap.api.maps.model.*
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.tan

class AMap internal constructor(private val view: View) {

    fun interface OnMapClickListener { fun onMapClick(p: LatLng) }
    fun interface OnMarkerClickListener { fun onMarkerClick(marker: Marker): Boolean }
    fun interface OnMapTouchListener { fun onTouch(event: MotionEvent) }
    interface OnCameraChangeListener {
        fun onCameraChange(p: CameraPosition)
        fun onCameraChangeFinish(p: CameraPosition)
    }
    interface InfoWindowAdapter {
        fun getInfoWindow(m: Marker): View?
        fun getInfoContents(m: Marker?): View?
    }

    /**
     * These switches are only stored: this stub draws no zoom buttons or compass and handles no
     * rotate or tilt gesture, whatever they hold, unlike AMap, which acts on them.
     */
    class UiSettings {
        var isZoomControlsEnabled = true
        var isCompassEnabled = false
        var isTiltGesturesEnabled = true
        var isRotateGesturesEnabled = true
    }

    /**
     * This projection ignores the camera's tilt and bearing and places points around the target
     * alone, unlike AMap, whose projection follows a rotated or tilted camera.
     */
    inner class Projection {
        fun toScreenLocation(p: LatLng) = Point(
            (view.width / 2 + (mercX(p.longitude) - mercX(cameraPosition.target.longitude)) * worldSize()).toInt(),
            (view.height / 2 + (mercY(p.latitude) - mercY(cameraPosition.target.latitude)) * worldSize()).toInt())

        fun fromScreenLocation(p: Point) = LatLng(
            latOf(mercY(cameraPosition.target.latitude) + (p.y - view.height / 2) / worldSize()),
            (mercX(cameraPosition.target.longitude) + (p.x - view.width / 2) / worldSize()) * 360 - 180)
    }

    internal val overlays = mutableListOf<Overlay>()
    var cameraPosition = CameraPosition(LatLng(39.90923, 116.397428), 10f, 0f, 0f); private set
    val maxZoomLevel = 20f
    val minZoomLevel = 3f
    var mapType = 1
        set(value) { field = value; invalidate() }
    /**
     * Only stored: this stub draws no traffic layer, unlike AMap, which shows live traffic while
     * it is true.
     */
    var isTrafficEnabled = false
    val uiSettings = UiSettings()
    val projection = Projection()
    val mapContentApprovalNumber = ""
    var myLocationStyle = MyLocationStyle()
    internal var myLocation: Location? = null
    internal var infoWindowAdapter: InfoWindowAdapter? = null; private set
    internal var onMapClickListener: OnMapClickListener? = null; private set
    internal var onMarkerClickListener: OnMarkerClickListener? = null; private set
    internal var onMapTouchListener: OnMapTouchListener? = null; private set
    private var onCameraChangeListener: OnCameraChangeListener? = null
    private var locationSource: LocationSource? = null
    var isMyLocationEnabled = false
        set(value) { field = value; activateLocationSource() }

    fun addMarker(o: MarkerOptions) = Marker(this, o).also { add(it) }
    fun addPolyline(o: PolylineOptions) = Polyline(this, o).also { add(it) }
    fun addPolygon(o: PolygonOptions) = Polygon(this, o).also { add(it) }
    fun addCircle(o: CircleOptions) = Circle(this, o).also { add(it) }

    private fun add(o: Overlay) { overlays.add(o); invalidate() }

    internal fun removeOverlay(o: Overlay) { overlays.remove(o); invalidate() }

    internal fun topZIndex() = overlays.maxOfOrNull { it.zIndex } ?: 0f

    internal fun invalidate() = view.postInvalidate()

    fun clear() {
        overlays.toList().forEach { it.remove() }
        myLocation = null
    }

    fun setLocationSource(source: LocationSource?) {
        locationSource?.deactivate()
        locationSource = source
        activateLocationSource()
    }

    private fun activateLocationSource() {
        if (isMyLocationEnabled) locationSource?.activate { myLocation = it; invalidate() }
        else locationSource?.deactivate()
    }

    fun setOnMapClickListener(l: OnMapClickListener?) { onMapClickListener = l }
    fun setOnMarkerClickListener(l: OnMarkerClickListener?) { onMarkerClickListener = l }
    fun setOnMapTouchListener(l: OnMapTouchListener?) { onMapTouchListener = l }
    fun setOnCameraChangeListener(l: OnCameraChangeListener?) { onCameraChangeListener = l }
    fun setInfoWindowAdapter(a: InfoWindowAdapter?) { infoWindowAdapter = a }

    /**
     * Jumps at once, just as moveCamera does, with no animation, unlike AMap, which moves the
     * camera smoothly to the new position.
     */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun moveCamera(update: CameraUpdate) {
        val m = update.cameraUpdateFactoryDelegate
        val old = cameraPosition
        var target = m.target ?: old.target
        var zoom = m.zoom ?: old.zoom
        m.bounds?.let { b ->
            target = LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
                (b.southwest.longitude + b.northeast.longitude) / 2)
            // a pixel inside the padding on each side: the projection gives whole pixels
            val w = view.width - m.paddingLeft - m.paddingRight - 2
            val h = view.height - m.paddingTop - m.paddingBottom - 2
            val dx = mercX(b.northeast.longitude) - mercX(b.southwest.longitude)
            val dy = mercY(b.southwest.latitude) - mercY(b.northeast.latitude)
            if (w > 0 && h > 0) zoom = log2(min(w / (256 * dx), h / (256 * dy))).toFloat()
        }
        cameraPosition = CameraPosition(target, zoom.coerceIn(minZoomLevel, maxZoomLevel), old.tilt, old.bearing)
        // the bounds' padding shifts their centre to the middle of the free area
        if (m.bounds != null) {
            val c = projection.toScreenLocation(target)
            c.offset((m.paddingRight - m.paddingLeft) / 2, (m.paddingBottom - m.paddingTop) / 2)
            cameraPosition = CameraPosition(projection.fromScreenLocation(c), cameraPosition.zoom, old.tilt, old.bearing)
        }
        if (cameraPosition == old) return
        invalidate()
        onCameraChangeListener?.onCameraChange(cameraPosition)
        // as AMap does, a change of the camera is reported, its end after the call, from the main loop
        cameraPosition.let { p -> view.post { onCameraChangeListener?.onCameraChangeFinish(p) } }
    }

    /** Pixels across the whole world at the current zoom. */
    internal fun worldSize() = 256.0 * Math.pow(2.0, cameraPosition.zoom.toDouble())

    /** Metres per pixel at a latitude, to draw circles. */
    internal fun metresPerPixel(lat: Double) = 2 * PI * 6378137 * Math.cos(lat * PI / 180) / worldSize()

    private fun mercX(lng: Double) = (lng + 180) / 360
    private fun mercY(lat: Double) = (1 - ln(tan(PI / 4 + lat * PI / 360)) / PI) / 2
    private fun latOf(y: Double) = (2 * atan(exp((1 - 2 * y) * PI)) - PI / 2) * 180 / PI
}
