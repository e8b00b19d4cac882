/*
 * Animates a map marker through a queue of GPS fixes, one 2000 ms linear segment at a time.
 * addPoint accepts only newer, creditable fixes and calls startMove. When each animation ends, its
 * listener sets the status icon, then either chains the next queued fix or applies the reported
 * heading and calls onAnimationEnd. amap and marker must be assigned before the first addPoint.
 */
package com.talmedor.anetu.common.util.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.common.util.carStatusIcon

class SmoothMoveMarker(
  private val onAnimationEnd: () -> Unit
) {

  lateinit var amap: AMap

  private var stop: Boolean = false

  private val latLngEvaluator = LatLngEvaluator()
  /**
   * Placeholder with no values that is never started, so isRunning stays false until startMove
   * replaces it.
   */
  private var animator: ValueAnimator = ValueAnimator.ofObject(latLngEvaluator)
  lateinit var marker: IMarker
  private val points = mutableListOf<RealData>()
  /**
   * Starts at 0, so the first fix with a positive gpsTime is accepted; each later fix must be
   * strictly newer.
   */
  private var lastDate = 0L
  private var finishing = false
  private var vehicleLastPosData: VehicleLastPosData? = null

  fun addPoint(vehicleLastPosData: VehicleLastPosData): Boolean {
    val realData = vehicleLastPosData.realData ?: return false
    // 只取定位有效的数据，并且比最新点的时间还大的
    if (!realData.isCreditable || realData.gpsTime.time <= lastDate) return false

    // 每次只保留最新的状态
    this.vehicleLastPosData = vehicleLastPosData

    lastDate = realData.gpsTime.time

    points.add(realData)
    move()
    return true
  }

  private fun pause() {
    stop = true
    // 停止当前动画
    if (animator.isRunning) animator.cancel()
  }

  private val animatorUpdateListener = ValueAnimator.AnimatorUpdateListener {
    val latLng = it.animatedValue as LatLng
    if (!marker.isRemoved) {
      // Rotates toward the next interpolated point before moving there, so the heading follows the
      // path.
      marker.rotateAngle = getRotate(amap, marker.position, latLng)
      marker.position = latLng
    }
  }

  // 动画结束后更新图标，若还有待移动的点则继续移动
  private val animatorListener = object : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
      marker.icon(currentRealData.carStatusIcon())
      if (points.isEmpty()) {
        marker.rotateAngle = getRotate(amap, currentRealData)
        onAnimationEnd()
      } else {
        startMove()
      }
    }
  }

  private fun move() {
    stop = false
    startMove()
  }

  private lateinit var currentRealData: RealData

  private fun startMove() {

    // A running animation blocks this call; queued points wait for onAnimationEnd to chain them.
    if (stop || finishing || points.isEmpty() || animator.isRunning) return

    val car = marker
    val point = points.removeAt(0)
    this.currentRealData = point
    val start = car.position
    val end = point.latLngC
    // Same position: applies the icon and reported heading at once and returns without animating
    // or calling onAnimationEnd.
    if (start == end) {
      car.icon(currentRealData.carStatusIcon())
      car.rotateAngle = getRotate(amap, currentRealData)
      return
    }

    car.rotateAngle = getRotate(amap, start, end)

    // 给马达添加更新监听器
    val newAnimator = ValueAnimator.ofObject(latLngEvaluator, start, end)
    animator = newAnimator

    newAnimator.interpolator = LinearInterpolator()
    newAnimator.addUpdateListener(animatorUpdateListener)
    newAnimator.addListener(animatorListener)
    newAnimator.duration = 2000
    newAnimator.start()
  }

  companion object {
    fun getRotate(amap: AMap, realData: RealData): Float {
      // Uses the fix's direct value: direct 90 with bearing 0 gives 270.
      return 360 - realData.direct + amap.cameraPosition.bearing
    }

    fun setMarkerRotate(amap: AMap, marker: Marker, realData: RealData) {
      marker.rotateAngle = getRotate(amap, realData)
    }
  }

  fun destroy() {
    // Set before pause, because cancel still delivers onAnimationEnd, and startMove then refuses
    // to chain more points.
    finishing = true
    pause()
    points.clear()
  }

}
