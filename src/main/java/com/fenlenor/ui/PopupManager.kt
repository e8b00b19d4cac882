/*
 * Builds a PopupWindow from a fluent PopupInfo configuration, shows it placed around a parent view
 * by a gravity bit mask, and tracks shown windows by tag so they can be closed later. PopupInfo
 * setters fill the config; its show locks the config and hands off to PopupManager.show. That
 * method creates the view, runs bindView, builds the window, closes others if exclusive,
 * optionally dims the top activity, caches the window under its tag and shows it. A pre-draw
 * listener repositions the window once its size is known. The dismiss listener removes the cache
 * entry, runs the caller's listener and undoes the dimming.
 */
package com.fenlenor.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import com.fenlenor.android.manager.LifecycleManager
import com.fenlenor.util.ContextHolder
import com.fenlenor.util.PhoneUtil
import com.fenlenor.util.RandomUtil
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

@Deprecated("请使用 StatelessPopup 或 StatefulPopup")
object PopupManager {

    /**
     * Maps a popup tag to its window. Soft references let a window be reclaimed; a cleared entry
     * reads as null and is pruned by removePopupWindow.
     */
    private val popupWinCache = ConcurrentHashMap<String, SoftReference<PopupWindow>>()

    /**
     * Drops every entry whose window is cleared or no longer showing, plus the entry holding
     * popupWin. filter builds a separate map first, so removing keys while iterating is fine.
     */
    private fun removePopupWindow(popupWin: PopupWindow? = null) {
        popupWinCache
            .filter { it.value.get()?.isShowing != true || it.value.get() == popupWin }
            .keys
            .forEach(popupWinCache::remove)
    }

    /**
     * Each call returns a new PopupInfo whose fields can still be changed.
     */
    fun newPopupWindow() = PopupInfo()

    /**
     * Fluent popup configuration. Fields delegated to mutableCheck throw once show has run; alpha
     * is a plain field and is not checked.
     */
    class PopupInfo {

        // Read by every MutableCheck on each write; set to false by show.
        private var isMutable: Boolean = true

        // -1 means no resource id; createPopupView uses it to choose between inflating and using a
        // stored view.
        var baseViewId: Int by mutableCheck(-1)
        var baseViewRef: SoftReference<View>? by mutableCheck(null)
        var baseContentViewId: Int by mutableCheck(-1)
        var baseContentViewRef: SoftReference<ViewGroup>? by mutableCheck(null)

        var popViewId: Int by mutableCheck(-1)
        var popViewRef: SoftReference<View>? by mutableCheck(null)

        var bindView: (ViewHolder) -> Unit by mutableCheck<(ViewHolder) -> Unit>({ _ -> })

        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, passed straight to the PopupWindow
        // constructor.
        var width: Int by mutableCheck(-2)
        var height: Int by mutableCheck(-2)

        // Caps the size passed to update in the pre-draw pass via min; Int.MAX_VALUE leaves the
        // measured size unchanged.
        var maxWidth: Int by mutableCheck(Int.MAX_VALUE)
        var maxHeight: Int by mutableCheck(Int.MAX_VALUE)

        var animation: Int by mutableCheck(-1)

        // The default is computed once, when this PopupInfo is created. It keys popupWinCache, so
        // another popup shown with the same tag replaces this entry.
        var tag: String by mutableCheck(RandomUtil.getRandomString(32))
        // When true, show dismisses every cached window first.
        var exclusive: Boolean by mutableCheck(true)
        var outsideCancellable: Boolean by mutableCheck(true)
        var touchOutsideView: Boolean by mutableCheck(false)
        var onDismissListener: PopupWindow.OnDismissListener? by mutableCheck(null)
        // Negative means no dimming; show and the dismiss listener both check alpha >= 0.
        var alpha: Float = -1f

        // Values may only be changed until the popup has been shown
        private fun <R> mutableCheck(defaultValue: R): ReadWriteProperty<Any?, R> =
            MutableCheck(defaultValue) { isMutable }

        fun setBaseView(resId: Int, contentViewId: Int) = apply {
            baseViewId = resId
            baseContentViewId = contentViewId
        }

        fun setBaseView(baseView: View, contentView: ViewGroup) = apply {
            baseViewRef = SoftReference(baseView)
            baseContentViewRef = SoftReference(contentView)
        }

        fun setBaseView(baseView: View, contentViewId: Int) = apply {
            baseViewRef = SoftReference(baseView)
            baseContentViewId = contentViewId
        }

        // The same view acts as base and content container, so the popup view is added straight
        // into it.
        fun setBaseView(baseView: ViewGroup) = setBaseView(baseView, baseView)

        fun setPopupView(resId: Int) = apply {
            popViewId = resId
        }

        fun setPopupView(view: View) = apply {
            popViewRef = SoftReference(view)
        }


        fun bindView(body: ViewHolder.() -> Unit) = apply {
            bindView = body
        }

        fun setOnDismissListener(listener: PopupWindow.OnDismissListener) = apply {
            onDismissListener = listener
        }

        fun setWidth(width: Int) = apply { this.width = width }

        fun setHeight(height: Int) = apply { this.height = height }


        fun setMaxWidth(width: Int) = apply { maxWidth = width }

        // The fraction is applied to PhoneUtil's screen width and rounded; with a width of 1080, p
        // = 0.8 gives 864.
        fun setMaxWidthPercentage(p: Float) = apply { maxWidth = (PhoneUtil.screenWidth() * p).roundToInt() }

        fun setMaxHeight(height: Int) = apply { maxHeight = height }

        fun setMaxHeightPercentage(p: Float) = apply { maxHeight = (PhoneUtil.screenHeight() * p).roundToInt() }

        fun setTag(tag: String) = apply { this.tag = tag }

        fun isExclusive(exclusive: Boolean) = apply { this.exclusive = exclusive }

        fun setAnimation(animation: Int) = apply { this.animation = animation }

        fun setAlpha(alpha: Float) = apply {
            // Throws IllegalArgumentException for values outside 0..1, for example 1.5 or -0.1.
            require(alpha in 0f..1f) { "alpha must in [0F, 1F]" }
            this.alpha = alpha
        }

        fun isOutsideCancellable(cancellable: Boolean) =
            apply { this.outsideCancellable = cancellable }

        fun isTouchOutsideView(touch: Boolean) = apply { this.touchOutsideView = touch }

        fun show(parentView: View, gravity: Int = Gravity.CENTER, x: Int = 0, y: Int = 0) {
            // Locked before showing, so bindView or any later call cannot change the delegated
            // fields.
            isMutable = false
            PopupManager.show(this, parentView, gravity, x, y)
        }

        fun show(activity: Activity, gravity: Int = Gravity.CENTER, x: Int = 0, y: Int = 0) {
            // Uses the activity's android.R.id.content view as the anchor for positioning.
            val content: View = activity.findViewById<View>(android.R.id.content)
            show(content, gravity, x, y)
        }

        fun show(gravity: Int = Gravity.CENTER, x: Int = 0, y: Int = 0) {
            show(LifecycleManager.topActivity, gravity, x, y)
        }

        // Holds one property's value; the lambda is checked on every write, so locking PopupInfo
        // affects all properties at once. Reads are never blocked.
        private class MutableCheck<T>(defaultValue: T, private val isMutable: () -> Boolean) :
            ReadWriteProperty<Any?, T> {

            private var value: T = defaultValue

            override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

            override fun setValue(
                thisRef: Any?,
                property: KProperty<*>,
                value: T
            ) {
                // error throws IllegalStateException.
                if (!isMutable()) error("不可修改")
                this.value = value
            }
        }

    }

    object Gravity {
        val LEFT: Int = 0x0001

        val RIGHT = 0x0002

        val TOP = 0x0004

        val BOTTOM = 0x0008

        val ALIGN_LEFT = 0x0010

        val ALIGN_RIGHT = 0x0020

        val ALIGN_TOP = 0x0040

        val ALIGN_BOTTOM = 0x0080

        val CENTER_HORIZONTAL = 0x0100

        val CENTER_VERTICAL = 0x0200

        val CENTER = (CENTER_HORIZONTAL or CENTER_VERTICAL)

        /**
         * True only when every bit of dstAlign is set in align, since the infix and binds tighter
         * than ==; for example CENTER (0x0300) matches CENTER_VERTICAL but not LEFT.
         */
        fun isDefine(align: Int, dstAlign: Int) = align and dstAlign == dstAlign
    }

    /**
     * Returns the root view of the window. A live stored reference wins over its resource id. A
     * popup view must be set by reference or by id.
     */
    private fun createPopupView(popupInfo: PopupInfo): View = with(LayoutInflater.from(ContextHolder.get())) {
        when {
            // With no base view, the popup view itself is the root and is inflated without a
            // parent.
            popupInfo.baseViewRef?.get() == null && popupInfo.baseViewId == -1 -> {
                if (popupInfo.popViewRef?.get() == null) {
                    inflate(popupInfo.popViewId, null)
                } else {
                    popupInfo.popViewRef!!.get()!!
                }
            }
            else -> {
                //baseView
                val baseView: View? =
                    popupInfo.baseViewRef?.get() ?: if (popupInfo.baseViewId == -1) {
                        null
                    } else {
                        inflate(popupInfo.baseViewId, null)
                    }
                val baseContentView: ViewGroup? =
                    popupInfo.baseContentViewRef?.get() ?: (if (popupInfo.baseContentViewId == -1 || baseView == null) {
                        null
                    } else {
                        baseView.findViewById<View>(popupInfo.baseContentViewId)
                    }) as? ViewGroup
                // Inflating with a non-null root and attachToRoot true returns that root, so
                // popupView is then baseContentView itself.
                val popupView: View = popupInfo.popViewRef?.get() ?: inflate(popupInfo.popViewId, baseContentView, true)
                // Only a stored popup view still needs adding; an inflated one is already attached
                // or has no container to join.
                if (popupView != baseContentView && baseContentView != null) {
                    baseContentView.addView(popupView)
                }
                // With a base view, the window holds the whole base layout and the popup sits
                // inside its content container.
                baseView ?: popupView
            }
        }
    }

    private fun createPopupWindow(popupInfo: PopupInfo, popupView: View): PopupWindow {
        return PopupWindow(popupView, popupInfo.width, popupInfo.height).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isTouchable = true
            // When touches outside should reach other views, the window is made non-focusable.
            isFocusable = !popupInfo.touchOutsideView
            isOutsideTouchable = popupInfo.outsideCancellable
            if (popupInfo.animation != -1) animationStyle = popupInfo.animation
            // Pruning runs first so the tag is gone before the caller's listener runs. Dimming is
            // reset last.
            setOnDismissListener {
                // 插入默认动作
                removePopupWindow(this@apply)

                // 执行外部动作
                if (popupInfo.onDismissListener != null) {
                    popupInfo.onDismissListener?.onDismiss()
                }
                // Resets the current top activity's window, which may differ from the one dimmed
                // if activities changed meanwhile.
                if (popupInfo.alpha >= 0) LifecycleManager.topActivity.window.run {
                    attributes = attributes.apply { alpha = 1f }
                    clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
            }
        }
    }

    /**
     * The view is not laid out yet when showAtLocation runs, so the first placement uses the
     * parent's top-left corner plus x and y. The real position is set in the pre-draw pass.
     */
    fun show(
        popupInfo: PopupInfo,
        parentView: View,
        gravity: Int = Gravity.CENTER,
        x: Int = 0,
        y: Int = 0
    ) {
        val popupView = createPopupView(popupInfo)
        popupInfo.bindView.invoke(ViewHolder(popupView))
        val popupWin = createPopupWindow(popupInfo, popupView)
        // closeAll clears the whole cache, so it must run before the new window is stored. It also
        // runs before dimming, so the old windows' dismiss listeners cannot undo it.
        if (popupInfo.exclusive) {
            closeAll()
        }
        if (popupInfo.alpha >= 0) LifecycleManager.topActivity.window.run {
            attributes = attributes.apply { alpha = popupInfo.alpha }
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        // Runs before each draw until the popup has a positive size. Then it recomputes the
        // position from the measured size and applies the max limits.
        popupView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (popupView.height > 0 && popupView.width > 0) {
                    with(calcPopupOffset(parentView, popupView, gravity, x, y)) {
                        popupWin.update(
                            this.x,
                            this.y,
                            min(popupView.width, popupInfo.maxWidth),
                            min(popupView.height, popupInfo.maxHeight)
                        )
                    }
                    // Removed only after a sized pass, so one update happens. Returning true lets
                    // the current draw go ahead.
                    popupView.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        })

        // Cached after closeAll, so an exclusive popup remains in the cache.
        popupWinCache[popupInfo.tag] = SoftReference(popupWin)
        // Gravity 0 makes x and y absolute screen coordinates, which calcPopupOffset provides.
        with(calcPopupOffset(parentView, popupView, gravity, x, y)) {
            popupWin.showAtLocation(parentView, 0, this.x, this.y)
        }
    }

    fun show(
        popupInfo: PopupInfo,
        activity: Activity,
        gravity: Int = Gravity.CENTER,
        x: Int = 0,
        y: Int = 0
    ) {
        val content: View = activity.findViewById<View>(android.R.id.content)
        show(popupInfo, content, gravity, x, y)
    }

    fun show(popupInfo: PopupInfo, gravity: Int = Gravity.CENTER, x: Int = 0, y: Int = 0) =
            show(popupInfo, LifecycleManager.topActivity, gravity, x, y)

    /**
     * Horizontal checks run in order LEFT, RIGHT, ALIGN_LEFT, ALIGN_RIGHT, so LEFT wins if several
     * are set. Anything else centres; vertical works the same way with the TOP flags.
     */
    internal fun calcPopupOffset(parentView: View, popupView: View, gravity: Int, xOffset: Int, yOffset: Int): Point {
        // Screen position of the popup, placed relative to parentView by gravity
        val location = IntArray(2)
        parentView.getLocationOnScreen(location)
        val point = Point()
        // Example: parent at screen x 100, width 200, popup width 80. LEFT gives 20, RIGHT 300,
        // ALIGN_RIGHT 220 and centre 160, each before xOffset.
        point.x = if (popupView.width <= 0) {
            location[0]
        } else if (Gravity.isDefine(gravity, Gravity.LEFT)) {
            location[0] - popupView.width
        } else if (Gravity.isDefine(gravity, Gravity.RIGHT)) {
            location[0] + parentView.width
        } else if (Gravity.isDefine(gravity, Gravity.ALIGN_LEFT)) {
            location[0]
        } else if (Gravity.isDefine(gravity, Gravity.ALIGN_RIGHT)) {
            location[0] + parentView.width - popupView.width
        } else {
            location[0] + parentView.width / 2 - popupView.width/2
        }

        point.x += xOffset

        // Example: parent at screen y 500, height 100, popup height 40. TOP gives 460, BOTTOM 600
        // and centre 530, before yOffset.
        point.y = if (popupView.height <= 0) {
            location[1]
        } else if (Gravity.isDefine(gravity, Gravity.TOP)) {
            location[1] - popupView.height
        } else if (Gravity.isDefine(gravity, Gravity.BOTTOM)) {
            location[1] + parentView.height
        } else if(Gravity.isDefine(gravity, Gravity.ALIGN_TOP)){
            location[1]
        } else if (Gravity.isDefine(gravity, Gravity.ALIGN_BOTTOM)) {
            location[1] + parentView.height - popupView.height
        } else {
            location[1] + parentView.height / 2 - popupView.height/2
        }

        point.y += yOffset

        return point
    }

    /**
     * Prunes stale entries, then removes the tag's entry and dismisses its window only if it is
     * still showing. An unknown tag does nothing.
     */
    fun close(tag: String) {
        removePopupWindow()
        popupWinCache.remove(tag)?.get()?.run { if (isShowing) dismiss() }
    }

    /**
     * Dismissing runs each window's listener, which edits the cache. Iteration is over the
     * filtered copy, so it is unaffected.
     */
    fun closeAll() {
        popupWinCache
                .filter { it.value.get()?.isShowing ?: false }
                .values
                .forEach { it.get()?.run { dismiss() } }
        // Also drops entries for windows that were cleared or not showing.
        popupWinCache.clear()
    }
}
