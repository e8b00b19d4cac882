// Stand-in for AMap's overlay classes in com.amap.api.maps.model (3D map SDK): Marker, Polyline,
// Polygon and Circle with their options. Each overlay keeps what the app sets and is drawn by the
// MapView stand-in; remove() takes it off its map.
package com.amap.api.maps.model

import com.amap.api.maps.AMap
import com.amap.api.maps.model.animation.Animation

class MarkerOptions {
    var position: LatLng? = null; private set
    var icon: BitmapDescriptor? = null; private set
    var anchorU = .5f; private set
    var anchorV = 1f; private set
    var zIndex = 0f; private set
    var rotateAngle = 0f; private set

    fun position(p: LatLng) = apply { position = p }
    fun icon(d: BitmapDescriptor?) = apply { icon = d }
    fun anchor(u: Float, v: Float) = apply { anchorU = u; anchorV = v }
    fun zIndex(z: Float) = apply { zIndex = z }
    fun rotateAngle(r: Float) = apply { rotateAngle = r }
}

/** An overlay that a map keeps in its draw list. */
abstract class Overlay(internal val map: AMap, var zIndex: Float) {
    var isRemoved = false; private set
    var isVisible = true
        set(value) { field = value; map.invalidate() }

    fun remove() {
        isRemoved = true
        map.removeOverlay(this)
    }
}

class Marker(map: AMap, o: MarkerOptions) : Overlay(map, o.zIndex) {
    var position: LatLng = o.position ?: LatLng(0.0, 0.0)
        set(value) { field = value; map.invalidate() }
    var rotateAngle = o.rotateAngle
        set(value) { field = value; map.invalidate() }
    var `object`: Any? = null
    var isClickable = true
    var icon: BitmapDescriptor? = o.icon; private set
    val anchorU = o.anchorU
    val anchorV = o.anchorV
    var isInfoWindowShown = false; private set
    internal var alpha = 1f
    internal var scale = 1f
    private var animation: Animation? = null

    fun setIcon(d: BitmapDescriptor?) { icon = d; map.invalidate() }
    fun setToTop() { zIndex = map.topZIndex() + 1; map.invalidate() }
    fun showInfoWindow() { isInfoWindowShown = true; map.invalidate() }
    fun hideInfoWindow() { isInfoWindowShown = false; map.invalidate() }
    fun setAnimation(a: Animation) { animation = a }
    fun startAnimation() = animation?.start(this) ?: false

    internal fun animate(alpha: Float, scale: Float) {
        this.alpha = alpha; this.scale = scale; map.invalidate()
    }
}

class PolylineOptions {
    val points = mutableListOf<LatLng>()
    var width = 10f; private set
    var color = 0xFF000000.toInt(); private set
    var isDottedLine = false; private set
    var customTexture: BitmapDescriptor? = null; private set
    var isUseGradient = false; private set

    fun add(vararg p: LatLng) = apply { points.addAll(p) }
    fun addAll(p: Iterable<LatLng>) = apply { points.addAll(p) }
    fun width(w: Float) = apply { width = w }
    fun color(c: Int) = apply { color = c }
    fun setDottedLine(d: Boolean) = apply { isDottedLine = d }
    fun setCustomTexture(t: BitmapDescriptor) = apply { customTexture = t }
    fun useGradient(g: Boolean) = apply { isUseGradient = g }
}

class Polyline(map: AMap, val options: PolylineOptions) : Overlay(map, 0f) {
    val points: List<LatLng> get() = options.points
}

class PolygonOptions {
    val points = mutableListOf<LatLng>()
    var strokeWidth = 10f; private set
    var strokeColor = 0xFF000000.toInt(); private set
    var fillColor = 0xFF000000.toInt(); private set

    fun addAll(p: Iterable<LatLng>) = apply { points.addAll(p) }
    fun strokeWidth(w: Float) = apply { strokeWidth = w }
    fun strokeColor(c: Int) = apply { strokeColor = c }
    fun fillColor(c: Int) = apply { fillColor = c }
}

class Polygon(map: AMap, val options: PolygonOptions) : Overlay(map, 0f) {
    val points: List<LatLng> get() = options.points
}

class CircleOptions {
    var center: LatLng? = null; private set
    var radius = 0.0; private set
    var strokeWidth = 10f; private set
    var strokeColor = 0xFF000000.toInt(); private set
    var fillColor = 0xFF000000.toInt(); private set

    fun center(c: LatLng) = apply { center = c }
    fun radius(r: Double) = apply { radius = r }
    fun strokeWidth(w: Float) = apply { strokeWidth = w }
    fun strokeColor(c: Int) = apply { strokeColor = c }
    fun fillColor(c: Int) = apply { fillColor = c }
}

class Circle(map: AMap, val options: CircleOptions) : Overlay(map, 0f) {
    /**
     * Setting center or radius only changes the options and does not call map.invalidate(), so
     * nothing redraws until another change, unlike the SDK's Circle, which updates on the map at
     * once.
     */
    var center: LatLng
        get() = options.center!!
        set(value) { options.center(value) }
    var radius: Double
        get() = options.radius
        set(value) { options.radius(value) }
}
