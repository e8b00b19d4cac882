/*
 * A builder-style base for a PopupWindow whose content view a subclass supplies through
 * createView. The setters change the window or the fields for size caps, gravity and offsets, and
 * each returns this for chaining. show creates the content view once and computes a screen
 * position from the anchor's location, the gravity and the offsets. It then either updates a
 * window that is already showing or calls onStart and shows it. A wrap-content view may not be
 * measured yet, so a pre-draw listener resizes and moves the window once real sizes differ.
 * onDismiss removes that listener and the dismiss callback.
 */
package com.fenlenor.android.popup

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow

import androidx.annotation.CallSuper
import androidx.annotation.StyleRes
import androidx.fragment.app.Fragment

import com.fenlenor.android.Disposable
import com.fenlenor.image.colorDrawable
import com.fenlenor.util.PhoneUtil

import kotlin.math.min
import kotlin.math.roundToInt

abstract class StatelessPopup {

    private val popupWindow: PopupWindow

    init {
        val pw = PopupWindow(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A background drawable is set alongside outside-touchable, because older Android versions
        // only dismissed a PopupWindow on outside touches when it had a background.
        pw.setBackgroundDrawable(0.colorDrawable())
        pw.isTouchable = true
        pw.isOutsideTouchable = true
        pw.isFocusable = true

        // Every dismissal, whether from an outside touch or from dismiss(), goes through
        // onDismiss.
        pw.setOnDismissListener {
            onDismiss()
        }
        popupWindow = pw
    }

    fun width(width: Int): StatelessPopup {
        popupWindow.width = width
        return this
    }

    fun height(height: Int): StatelessPopup {
        popupWindow.height = height
        return this
    }

    fun size(width: Int, height: Int): StatelessPopup {
        popupWindow.width = width
        popupWindow.height = height
        return this
    }

    fun widthMatchParent(): StatelessPopup {
        width(ViewGroup.LayoutParams.MATCH_PARENT)
        return this
    }

    fun heightMatchParent(): StatelessPopup {
        height(ViewGroup.LayoutParams.MATCH_PARENT)
        return this
    }

    fun widthWrapContent(): StatelessPopup {
        width(ViewGroup.LayoutParams.WRAP_CONTENT)
        return this
    }

    fun heightWrapContent(): StatelessPopup {
        height(ViewGroup.LayoutParams.WRAP_CONTENT)
        return this
    }

    fun widthPercentage(p: Float): StatelessPopup {
        // Exactly 1f maps to MATCH_PARENT instead of pixels; otherwise, if screenWidth() returns
        // 1080, 0.5f gives 540.
        if (p == 1f) {
            widthMatchParent()
        } else {
            width((PhoneUtil.screenWidth() * p).roundToInt())
        }
        return this
    }

    fun heightPercentage(p: Float): StatelessPopup {
        if (p == 1f) {
            heightMatchParent()
        } else {
            height((PhoneUtil.screenHeight() * p).roundToInt())
        }
        return this
    }

    /**
     * The caps are applied with min against the measured content size only when the window is
     * updated, not by the first showAtLocation; Int.MAX_VALUE means no cap.
     */
    private var maxWidth: Int = Int.MAX_VALUE
    private var maxHeight: Int = Int.MAX_VALUE

    fun maxWidth(max: Int): StatelessPopup {
        this.maxWidth = max
        return this
    }

    fun maxHeight(max: Int): StatelessPopup {
        this.maxHeight = max
        return this
    }

    fun maxSize(maxW: Int, maxH: Int): StatelessPopup {
        this.maxWidth = maxW
        this.maxHeight = maxH
        return this
    }

    fun maxWidthPercentage(p: Float): StatelessPopup {
        // Unlike widthPercentage there is no 1f special case, so 1f caps at the full screen width
        // in pixels.
        this.maxWidth = (PhoneUtil.screenWidth() * p).roundToInt()
        return this
    }

    fun maxHeightPercentage(p: Float): StatelessPopup {
        this.maxHeight = (PhoneUtil.screenHeight() * p).roundToInt()
        return this
    }

    fun isTouchOutsideCancelable(cancelable: Boolean): StatelessPopup {
        popupWindow.isOutsideTouchable = cancelable
        return this
    }

    fun touchOutsideView(touchOutside: Boolean): StatelessPopup {
        // The flag is inverted: true makes the window non-focusable.
        popupWindow.isFocusable = !touchOutside
        return this
    }

    fun animation(@StyleRes resId: Int): StatelessPopup {
        popupWindow.animationStyle = resId
        return this
    }

    /**
     * The default CENTER (15) takes the centering branch on both axes in calcPopupOffset.
     */
    private var gravity = PopupGravity.CENTER

    fun gravity(gravity: PopupGravity): StatelessPopup {
        this.gravity = gravity
        return this
    }

    private var xOffset = 0
    private var yOffset = 0

    fun xOffset(offset: Int): StatelessPopup {
        this.xOffset = offset
        return this
    }

    fun yOffset(offset: Int): StatelessPopup {
        this.yOffset = offset
        return this
    }

    fun offset(x: Int, y: Int): StatelessPopup {
        this.xOffset = x
        this.yOffset = y
        return this
    }


    private var dismissListener: (() -> Unit)? = null
    fun dismissListener(block: () -> Unit): StatelessPopup {
        this.dismissListener = block
        return this
    }

    abstract fun createView(context: Context): View

    /**
     * Returns screen coordinates for showAtLocation or update: the anchor's screen position plus a
     * shift chosen by gravity plus the user offset. CENTER_HORIZONTAL is tested before LEFT
     * because 3 also contains bit 1. For example, an anchor at x=100 with width 200, content width
     * 80 and CENTER gives 100+(200-80)/2=160. Unmeasured content (width ≤ 0) gets neither a shift
     * nor xOffset. Without a contentView the point stays (0,0).
     */
    private fun calcPopupOffset(anchor: View): Point {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val point = Point()
        popupWindow.contentView?.let { contentView ->
            point.x = location[0] + if (contentView.width <= 0) {
                //无效ContentView的情况
                0
            } else {
                (if (gravity.isDefine(PopupGravity.CENTER_HORIZONTAL)) {
                    // 居中对齐
                    (anchor.width - contentView.width) / 2
                } else if (gravity.isDefine(PopupGravity.LEFT)) {
                    // 左对齐
                    -contentView.width
                } else if (gravity.isDefine(PopupGravity.RIGHT)) {
                    // 右对齐
                    anchor.width
                } else if (gravity.isDefine(PopupGravity.ALIGN_LEFT)) {
                    // 左边对齐
                    0
                } else if (gravity.isDefine(PopupGravity.ALIGN_RIGHT)) {
                    // 右边对齐
                    anchor.width - contentView.width
                } else {
                    // 居中对齐
                    (anchor.width - contentView.width) / 2
                }) + xOffset
            }

            // The vertical axis uses the same order; for example, BOTTOM with the anchor top at
            // 300 and height 50 puts the popup top at 350 plus yOffset.
            location[1].also { y ->
                point.y = y + if (contentView.height <= 0) {
                    //无效ContentView的情况
                    0
                } else {
                    (if (gravity.isDefine(PopupGravity.CENTER_VERTICAL)) {
                        //居中对齐
                        (anchor.height - contentView.height) / 2
                    } else if (gravity.isDefine(PopupGravity.TOP)) {
                        // 上对齐
                        -contentView.height
                    } else if (gravity.isDefine(PopupGravity.BOTTOM)) {
                        // 下对齐
                        anchor.height
                    } else if (gravity.isDefine(PopupGravity.ALIGN_TOP)) {
                        //上边对齐
                        0
                    } else if (gravity.isDefine(PopupGravity.ALIGN_BOTTOM)) {
                        //下边对齐
                        anchor.height - contentView.height
                    } else {
                        //居中对齐
                        (anchor.height - contentView.height) / 2
                    }) + yOffset
                }
            }

        }
        return point
    }


    @CallSuper
    protected open fun onStart() {

    }

    @CallSuper
    protected open fun onDismiss() {
        // The callback fires once and is then cleared, so a later show needs dismissListener to be
        // set again.
        dismissListener?.invoke()
        dismissListener = null
        // Removing the pre-draw listener stops it from resizing a window that is already
        // dismissed.
        mOnPreDrawDisposable?.invoke()
        mOnPreDrawDisposable = null
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    /**
     * The content view is created only on the first show, using that anchor's context, and is
     * reused on later shows.
     */
    fun show(anchor: View) {

        // 优先获取已有的contentView
        var contentView: View? = popupWindow.contentView
        if (contentView == null) {
            // 不存在则创建
            val context = anchor.context
            contentView = createView(context)
            popupWindow.contentView = contentView
        }

        // The listener is registered before positioning, so a size that changes on a later frame
        // still moves and resizes the window.
        updatePopupWindowWhenContentViewSizeChanged(contentView, anchor)

        val offset = calcPopupOffset(anchor)

        // Only this path applies the caps right away; a first show takes its size from the
        // window's width and height settings.
        if (popupWindow.isShowing) {
            // 修改宽高，更新位置
            popupWindow.update(
                offset.x, offset.y,
                min(maxWidth, contentView.width),
                min(maxHeight, contentView.height)
            )
        } else {
            // 展示popup
            onStart()
            // onStart runs before the window appears, so subclass setup such as a state
            // subscription exists before the first draw.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, offset.x, offset.y)
        }
    }

    /**
     * Holds the removal of the current pre-draw listener, so at most one listener is attached at a
     * time.
     */
    private var mOnPreDrawDisposable: Disposable? = null
    private fun updatePopupWindowWhenContentViewSizeChanged(
        popupView: View, anchor: View
    ) {
        // 取消上次监听
        mOnPreDrawDisposable?.invoke()

        val listener = ViewTreeObserver.OnPreDrawListener {
            // 宽高为WRAP_CONTENT的View，第一次获取的宽或高可能为0
            if (popupView.width <= 0 || popupView.height <= 0) {
                // Returning true lets the draw go ahead and keeps listening until the view has a
                // real size.
                return@OnPreDrawListener true
            }
            // 宽高不相等时才修改，防止重复修改导致死循环
            val targetWidth = min(maxWidth, popupView.width)
            val targetHeight = min(maxHeight, popupView.height)
            if (targetWidth != popupWindow.width || targetHeight != popupWindow.height) {
                // 更新popup
                val offset = calcPopupOffset(anchor)
                // The position is recomputed because gravity shifts depend on the new content
                // size.
                popupWindow.update(offset.x, offset.y, targetWidth, targetHeight)
                // 取消事件监听
                mOnPreDrawDisposable?.invoke()
                mOnPreDrawDisposable = null
                // Returning false cancels this draw pass, because the window has just been
                // resized; the listener is already removed, so it reacts to only one change.
                return@OnPreDrawListener false
            }
            return@OnPreDrawListener true
        }
        // 监听view树事件
        popupView.viewTreeObserver.addOnPreDrawListener(listener)
        // Invoking this disposable removes the listener from the same observer it was added to.
        mOnPreDrawDisposable = Disposable.fromAction {
            popupView.viewTreeObserver.removeOnPreDrawListener(listener)
        }
    }

    fun show(activity: Activity) {
        // The activity's content root serves as the anchor, so the default CENTER centers the
        // popup over the whole content area.
        show(activity.findViewById<View>(android.R.id.content))
    }

    fun show(fragment: Fragment) {
        // A fragment without a view shows nothing.
        fragment.view?.let {
            show(it)
        }
    }
}
