package com.talmedor.anetu.common.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.LinearInterpolator
import androidx.annotation.DrawableRes
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.talmedor.anetu.common.data.ITrajectoryPoint
import com.talmedor.anetu.common.util.map.LatLngEvaluator
import com.talmedor.anetu.common.util.map.getRotate

/**
 * Plays a trajectory: one marker moves along the points, a segment at a time, at [speed] times
 * the normal pace, and tells the listener the distance covered and the point reached.
 */
class SmoothMarker(private val context: Context, private val amap: AMap) {

    interface SmoothMarkerMoveListener {
        fun moveDistance(current: Int, total: Int)
        fun movePoint(cur: Int, total: Int)
        fun stop()
    }

    var speed = 1f
    /** 全程距离，单位米 */
    var totalDistance = 0f
        private set

    private var listener: SmoothMarkerMoveListener? = null
    private var points: List<LatLng> = emptyList()
    private var marker: Marker? = null
    private var icon = 0
    private var index = 0
    private var covered = 0f
    private var animator: ValueAnimator? = null

    fun setMoveListener(listener: SmoothMarkerMoveListener) {
        this.listener = listener
    }

    fun setDescriptor(@DrawableRes icon: Int) {
        this.icon = icon
        marker?.setIcon(icon)
    }

    /** Puts the marker on the first point, turned to the first point's direction. */
    fun setPoints(points: List<LatLng>, first: ITrajectoryPoint) {
        pause()
        marker?.remove()
        this.points = points
        totalDistance = points.zipWithNext { a, b -> AMapUtils.calculateLineDistance(a, b) }.sum()
        index = 0
        covered = 0f
        if (points.isEmpty()) return
        marker = amap.addMarker(MarkerOptions().position(points[0]).icon(icon).anchor(.5f, .5f)
            .rotateAngle(360f - first.direct + amap.cameraPosition.bearing))
    }

    /** Starts or goes on from the point reached; at the end it starts again from the first point. */
    fun move() {
        if (points.size < 2 || animator != null) return
        if (index >= points.size - 1) {
            index = 0
            covered = 0f
        }
        moveSegment()
    }

    private fun moveSegment() {
        val m = marker ?: return
        val start = points[index]
        val end = points[index + 1]
        m.position = start
        if (start != end) m.rotateAngle = getRotate(amap, start, end)
        animator = ValueAnimator.ofObject(LatLngEvaluator(), start, end).apply {
            duration = (SEGMENT_MILLIS / speed).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener { m.position = it.animatedValue as LatLng }
            addListener(object : AnimatorListenerAdapter() {
                private var canceled = false
                override fun onAnimationCancel(animation: Animator) {
                    canceled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (canceled) return
                    animator = null
                    covered += AMapUtils.calculateLineDistance(start, end)
                    index++
                    listener?.moveDistance(covered.toInt(), totalDistance.toInt())
                    listener?.movePoint(index, points.size)
                    if (index < points.size - 1) moveSegment() else listener?.stop()
                }
            })
            start()
        }
    }

    fun pause() {
        animator?.cancel()
        animator = null
    }

    fun destroy() {
        pause()
        marker?.remove()
        marker = null
        listener = null
    }

    private companion object {
        /** Each segment takes this long at speed 1. */
        const val SEGMENT_MILLIS = 500f
    }
}
