/*
 * Enlarges the touchable area of a view by registering TouchDelegate rectangles on its parent. The
 * expand methods post to the view so its hit rectangle is read after layout, grow it, then post
 * again to the parent. The parent holds a CustomTouchDelegate that collects every delegate added
 * for its children and offers each event to them in order until one handles it.
 */
package com.fenlenor.android.helper

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import com.fenlenor.extensions.dp2px
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

object TouchHelper {
    /**
     * Target edge length in pixels, converted from 48 dp once when the object is first used.
     */
    private val bestTouchSize = 48.dp2px()

    /**
     * 给view添加触摸代理
     */
    fun addTouchDelegate(view: View, bounds: Rect) {
        // A view without a View parent gets nothing, since the delegate must sit on the parent.
        val viewParent = view.parent as? View ?: return
        viewParent.post {
            val targetDelegate = TouchDelegate(bounds, view)
            val currentDelegate = viewParent.touchDelegate
            // An existing composite is extended so delegates for several children can coexist.
            if (currentDelegate is CustomTouchDelegate) {
                currentDelegate.addTouchDelegate(targetDelegate)
            } else {
                val customTouchDelegate = CustomTouchDelegate(view)
                // A plain delegate already on the parent is kept as the first entry instead of
                // being replaced.
                currentDelegate?.run(customTouchDelegate::addTouchDelegate)
                customTouchDelegate.addTouchDelegate(targetDelegate)
                viewParent.touchDelegate = customTouchDelegate
            }
        }
    }

    /**
     * 给view添加触摸代理（最小触摸区域为实际区域）
     */
    fun expandTouchDelegate(view: View, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        // All-zero insets would leave the area unchanged, so nothing is posted.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) return

        view.post {
            // The hit rect is in parent coordinates, which TouchDelegate expects; e.g.
            // (10,10,40,40) with left=5 and right=5 becomes (5,10,45,40).
            val bounds = Rect().apply(view::getHitRect)
            bounds.left -= left
            bounds.top -= top
            bounds.right += right
            bounds.bottom += bottom
            addTouchDelegate(view, bounds)
        }
    }

    /**
     * 给view添加触摸代理（水平、垂直方向分别扩展指定距离）
     */
    fun expandTouchDelegate(view: View, horizontal: Int = 0, vertical: Int = 0) = expandTouchDelegate(view, horizontal, vertical, horizontal, vertical)

    /**
     * 给view添加触摸代理（最小触摸区域为48.dp2px()）
     */
    fun expandTouchDelegate(view: View) {
        view.post {
            val bounds = Rect().apply(view::getHitRect)
            // Half the shortfall goes to each side: a 30 px wide view with a 48 px target gives 9,
            // widening it to 48 px; integer division can leave it one pixel short.
            val verticalOffset = (bestTouchSize - bounds.width()) / 2
            val horizontalOffset = (bestTouchSize - bounds.height()) / 2
            if (verticalOffset > 0) {
                bounds.left -= verticalOffset
                bounds.right += verticalOffset
            }
            if (horizontalOffset > 0) {
                bounds.top -= horizontalOffset
                bounds.bottom += horizontalOffset
            }
            // Views already at least the target size in both directions get no delegate.
            if (verticalOffset > 0 || horizontalOffset > 0) {
                addTouchDelegate(view, bounds)
            }
        }
    }

    /**
     * Can use like this:
     * ```kotlin
     *    view.touchDelegate = CustomTouchDelegate(view)
     * ```
     */
    class CustomTouchDelegate(view: View) : TouchDelegate(Rect(), view) {
        /**
         * Delegates are kept in registration order; this class offers no way to remove one.
         */
        private val mTouchDelegateList = mutableListOf<TouchDelegate>()
        /**
         * The write lock guards additions and the read lock lets dispatch iterate without a
         * concurrent add.
         */
        private val mLock: ReadWriteLock = ReentrantReadWriteLock()

        fun addTouchDelegate(touchDelegate: TouchDelegate) {
            mLock.writeLock().withLock {
                mTouchDelegateList.add(touchDelegate)
            }
        }

        override fun onTouchEvent(event: MotionEvent): Boolean = mLock.readLock().withLock {
            // The inherited empty rectangle is never consulted; any stops at the first delegate
            // returning true, so later ones miss that event.
            when {
                mTouchDelegateList.isEmpty() -> false
                else -> mTouchDelegateList.any { it.onTouchEvent(event) }
            }
        }
    }
}
