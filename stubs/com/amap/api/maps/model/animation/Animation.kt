// Stand-in for AMap's marker animations in com.amap.api.maps.model.animation (3D map SDK):
// alpha and scale, alone or in a set, run on the marker with an Android ValueAnimator.
package com.amap.api.maps.model.animation

import android.animation.ValueAnimator
import android.view.animation.Interpolator
import com.amap.api.maps.model.Marker

abstract class Animation {
    internal var duration = 250L
    internal var repeatCount = 0
    internal var repeatMode = ValueAnimator.RESTART
    internal var interpolator: Interpolator? = null

    fun setDuration(d: Long) { duration = d }
    fun setRepeatCount(c: Int) { repeatCount = c }
    fun setRepeatMode(m: Int) { repeatMode = m }
    fun setInterpolator(i: Interpolator) { interpolator = i }

    /** The alpha and scale at fraction f of this animation. */
    internal abstract fun at(f: Float, state: FloatArray)

    internal fun start(marker: Marker): Boolean {
        val state = floatArrayOf(1f, 1f)
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@Animation.duration
            repeatCount = this@Animation.repeatCount
            repeatMode = this@Animation.repeatMode
            this@Animation.interpolator?.let { interpolator = it }
            addUpdateListener {
                state[0] = 1f; state[1] = 1f
                at(it.animatedValue as Float, state)
                if (marker.isRemoved) it.cancel() else marker.animate(state[0], state[1])
            }
            start()
        }
        return true
    }
}

class AlphaAnimation(private val from: Float, private val to: Float) : Animation() {
    override fun at(f: Float, state: FloatArray) { state[0] *= from + (to - from) * f }
}

/** Scales the marker evenly; the x range is used for both axes. */
class ScaleAnimation(private val fromX: Float, private val toX: Float, fromY: Float, toY: Float) : Animation() {
    override fun at(f: Float, state: FloatArray) { state[1] *= fromX + (toX - fromX) * f }
}

class AnimationSet(private val shareInterpolator: Boolean) : Animation() {
    private val animations = mutableListOf<Animation>()

    fun addAnimation(a: Animation) {
        animations.add(a)
        // a child that repeats makes the set repeat
        if (a.repeatCount != 0) { repeatCount = a.repeatCount; repeatMode = a.repeatMode }
    }

    override fun at(f: Float, state: FloatArray) = animations.forEach { it.at(f, state) }
}
