// Stand-in for BGASwipeItemLayout (cn.bingoogolapple.swipeitemlayout), which no registry serves:
// a row whose first child lies underneath (the action, e.g. delete) and whose other children slide
// left to uncover it; on release the row snaps open or closed. setSwipeAble(false) locks it closed.
package cn.bingoogolapple.swipeitemlayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import kotlin.math.abs

class BGASwipeItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    private var swipeAble = true
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var startOffset = 0f
    private var offset = 0f

    fun setSwipeAble(swipeAble: Boolean) {
        this.swipeAble = swipeAble
        if (!swipeAble) slideTo(0f)
    }

    private fun maxOffset() = if (childCount > 0) getChildAt(0).width.toFloat() else 0f

    private fun slideTo(x: Float) {
        offset = x.coerceIn(-maxOffset(), 0f)
        for (i in 1 until childCount) getChildAt(i).translationX = offset
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            startOffset = offset
        }
        return swipeAble && ev.actionMasked == MotionEvent.ACTION_MOVE && abs(ev.x - downX) > touchSlop
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeAble) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                startOffset = offset
            }
            MotionEvent.ACTION_MOVE -> slideTo(startOffset + ev.x - downX)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                slideTo(if (offset < -maxOffset() / 2) -maxOffset() else 0f)
        }
        return true
    }
}
