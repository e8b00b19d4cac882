// Stand-in for AMap's com.amap.api.maps.MapView (3D map SDK), whose renderer is native: a plain
// View that draws the circles, polygons, lines, markers, own position and info window that its
// AMap keeps, at the AMap's camera; taps reach the marker and map click listeners.
package com.amap.api.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.amap.api.maps.model.*

open class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val map = AMap(this)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setWillNotDraw(false)
    }

    fun onCreate(savedInstanceState: Bundle?) {
        val camera = savedInstanceState?.getDoubleArray(CAMERA) ?: return
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(camera[0], camera[1]), camera[2].toFloat()))
    }

    fun onResume() = invalidate()
    // Does nothing in this stub, unlike AMap's MapView, which pauses its map rendering here.
    fun onPause() {}
    fun onDestroy() = map.clear()

    fun onSaveInstanceState(outState: Bundle?) {
        val c = map.cameraPosition
        outState?.putDoubleArray(CAMERA, doubleArrayOf(c.target.latitude, c.target.longitude, c.zoom.toDouble()))
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(if (map.mapType == 2) Color.rgb(60, 70, 60) else Color.rgb(240, 238, 232))
        val p = map.projection
        for (o in map.overlays.filter { it.isVisible }.sortedBy { it.zIndex }) when (o) {
            is Circle -> {
                val c = p.toScreenLocation(o.center)
                val r = (o.radius / map.metresPerPixel(o.center.latitude)).toFloat()
                fill(o.options.fillColor); canvas.drawCircle(c.x.toFloat(), c.y.toFloat(), r, paint)
                stroke(o.options.strokeColor, o.options.strokeWidth); canvas.drawCircle(c.x.toFloat(), c.y.toFloat(), r, paint)
            }
            is Polygon -> {
                val path = path(o.points, true)
                fill(o.options.fillColor); canvas.drawPath(path, paint)
                stroke(o.options.strokeColor, o.options.strokeWidth); canvas.drawPath(path, paint)
            }
            is Polyline -> {
                // A polyline with a custom texture is drawn in one fixed green instead of the
                // texture image, unlike AMap, which repeats the texture along the line.
                stroke(if (o.options.customTexture != null) Color.rgb(0, 160, 80) else o.options.color, o.options.width)
                if (o.options.isDottedLine) paint.pathEffect = DashPathEffect(floatArrayOf(o.options.width * 2, o.options.width), 0f)
                canvas.drawPath(path(o.points, false), paint)
                paint.pathEffect = null
            }
            is Marker -> o.icon?.let { drawMarker(canvas, o, it.bitmap) }
        }
        map.myLocation?.let { loc ->
            val icon = map.myLocationStyle.myLocationIcon?.bitmap ?: return@let
            val c = p.toScreenLocation(LatLng(loc.latitude, loc.longitude))
            paint.alpha = 255
            canvas.drawBitmap(icon, c.x - icon.width / 2f, c.y - icon.height / 2f, paint)
        }
        map.overlays.filterIsInstance<Marker>().firstOrNull { it.isInfoWindowShown && it.isVisible }?.let { m ->
            val window = map.infoWindowAdapter?.let { it.getInfoWindow(m) ?: it.getInfoContents(m) } ?: return@let
            val bitmap = BitmapDescriptorFactory.fromView(window).bitmap
            val c = p.toScreenLocation(m.position)
            val top = c.y - (m.icon?.height ?: 0) * m.anchorV - bitmap.height
            paint.alpha = 255
            canvas.drawBitmap(bitmap, c.x - bitmap.width / 2f, top, paint)
        }
    }

    private fun drawMarker(canvas: Canvas, m: Marker, bitmap: Bitmap) {
        val c = map.projection.toScreenLocation(m.position)
        canvas.save()
        canvas.translate(c.x.toFloat(), c.y.toFloat())
        canvas.rotate(-m.rotateAngle)
        canvas.scale(m.scale, m.scale)
        paint.alpha = (m.alpha * 255).toInt()
        canvas.drawBitmap(bitmap, -bitmap.width * m.anchorU, -bitmap.height * m.anchorV, paint)
        canvas.restore()
    }

    private fun path(points: List<LatLng>, close: Boolean) = Path().apply {
        points.forEachIndexed { i, l ->
            val s = map.projection.toScreenLocation(l)
            if (i == 0) moveTo(s.x.toFloat(), s.y.toFloat()) else lineTo(s.x.toFloat(), s.y.toFloat())
        }
        if (close) close()
    }

    private fun fill(color: Int) { paint.style = Paint.Style.FILL; paint.color = color }
    private fun stroke(color: Int, width: Float) { paint.style = Paint.Style.STROKE; paint.color = color; paint.strokeWidth = width }

    private var downX = 0f
    private var downY = 0f
    private var dragged = false

    // Only one-finger drags pan the map here, and pinch zoom, rotation, tilt and fling are not
    // handled, unlike AMap's map view gestures.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        map.onMapTouchListener?.onTouch(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = event.x; downY = event.y; dragged = false }
            MotionEvent.ACTION_MOVE -> if (dragged || Math.hypot((event.x - downX).toDouble(), (event.y - downY).toDouble()) > 10) {
                dragged = true
                val centre = Point(width / 2 - (event.x - downX).toInt(), height / 2 - (event.y - downY).toInt())
                downX = event.x; downY = event.y
                map.moveCamera(CameraUpdateFactory.newLatLng(map.projection.fromScreenLocation(centre)))
            }
            MotionEvent.ACTION_UP -> if (!dragged) click(event.x, event.y)
        }
        return true
    }

    private fun click(x: Float, y: Float) {
        val hit = map.overlays.filterIsInstance<Marker>().sortedByDescending { it.zIndex }.firstOrNull { m ->
            val icon = m.icon ?: return@firstOrNull false
            val c = map.projection.toScreenLocation(m.position)
            m.isVisible && m.isClickable && x >= c.x - icon.width * m.anchorU && x <= c.x + icon.width * (1 - m.anchorU) &&
                    y >= c.y - icon.height * m.anchorV && y <= c.y + icon.height * (1 - m.anchorV)
        }
        if (hit != null && map.onMarkerClickListener?.onMarkerClick(hit) == true) return
        map.onMapClickListener?.onMapClick(map.projection.fromScreenLocation(Point(x.toInt(), y.toInt())))
    }

    private companion object {
        const val CAMERA = "com.amap.api.maps.MapView.camera"
    }
}
