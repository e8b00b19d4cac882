// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry serves:
// a pull-down-to-refresh layout. Pulling its content down past the threshold while the content is
// at its top starts refreshing and reports it to the listener; finishRefresh() ends it.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Draws no header: the content is only shifted down by half the finger's travel, and the state
 * stays PullDownToRefresh past the threshold instead of becoming ReleaseToRefresh as in
 * SmartRefreshLayout.
 */
class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var state = RefreshState.None
        private set
    private var enableRefresh = true
    private var listener: OnRefreshListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val threshold = 60 * resources.displayMetrics.density
    private var downY = 0f

    fun setEnableRefresh(enabled: Boolean) = apply { enableRefresh = enabled }

    /** Loading more is not supported: the content never reports a pull up. */
    fun setEnableLoadMore(enabled: Boolean) = this

    fun setOnRefreshListener(listener: OnRefreshListener) = apply { this.listener = listener }

    /**
     * Snaps the content back at once, where SmartRefreshLayout animates it back.
     */
    fun finishRefresh() = apply { moveTo(RefreshState.None, 0f) }

    private fun content(): View? = if (childCount > 0) getChildAt(0) else null

    private fun canPull() = enableRefresh && state == RefreshState.None && content()?.canScrollVertically(-1) != true

    private fun moveTo(newState: RefreshState, offset: Float) {
        state = newState
        content()?.translationY = offset
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downY = ev.y
        return ev.actionMasked == MotionEvent.ACTION_MOVE && canPull() && ev.y - downY > touchSlop
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val pull = (ev.y - downY).coerceAtLeast(0f) / 2
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                return canPull()
            }
            MotionEvent.ACTION_MOVE -> if (canPull() || state == RefreshState.PullDownToRefresh)
                moveTo(RefreshState.PullDownToRefresh, pull)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (state == RefreshState.PullDownToRefresh) {
                if (ev.actionMasked == MotionEvent.ACTION_UP && pull >= threshold) {
                    moveTo(RefreshState.Refreshing, threshold)
                    listener?.onRefresh(this)
                } else moveTo(RefreshState.None, 0f)
            }
        }
        return true
    }
}
