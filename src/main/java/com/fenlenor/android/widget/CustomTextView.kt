/*
 * Same text-widget behaviour as the EditText variant, built on a plain TextView: optional removal
 * of the font's vertical spacing and an optional mode that keeps one side compound drawable next
 * to the text. Each setter that changes metrics reapplies the remembered user padding through
 * updateVerticalPadding. That path lazily measures a hidden helper TextView only when a metric
 * changed. onDraw temporarily changes gravity and translates the canvas to draw text and drawable
 * as a block, then undoes both. Anko builder functions construct, configure and attach the view.
 */
package com.fenlenor.android.widget

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.TextView
import com.fenlenor.log.Logger
import com.fenlenor.util.Reflect
import org.jetbrains.anko.internals.AnkoInternals
import kotlin.math.roundToInt

class CustomTextView(ctx: Context) : TextView(ctx) {

    /**
     * Checked only in onDraw and set through compoundDrawableAroundText.
     */
    private var mCompoundDrawableAroundText = false

    // 仅用于测量默认字体间距的辅助控件
    private val mTextView = TextView(context)

    private var mRemoveDefaultPadding = false

    /**
     * 移除文本顶部和底部默认的间距（即参数与属性 android:includeFontPadding 相反）
     * */
    fun removeDefaultPadding(remove: Boolean) {
        // The flag must change before includeFontPadding is assigned, since the overridden setter
        // immediately reapplies padding using it.
        if (mRemoveDefaultPadding == remove) return
        mRemoveDefaultPadding = remove
        includeFontPadding = !remove
    }

    /**
     * 使 CompoundDrawable 环绕文字
     */
    fun compoundDrawableAroundText(around: Boolean) {
        if (mCompoundDrawableAroundText == around) return
        mCompoundDrawableAroundText = around
        postInvalidate()
    }

    /**
     * Unadjusted top and bottom from the last setPadding call. Kept separately because the applied
     * values are reduced by the spacing difference.
     */
    private var mUserSetTopPadding = 0
    private var mUserSetBottomPadding = 0

    /**
     * Raw values are used when trimming is off or any compound drawable exists. Otherwise both
     * sides shrink by the cached difference, e.g. top 16 and difference 6 gives 10. Calling
     * super.setPadding avoids overwriting the stored user values.
     */
    private fun updateVerticalPadding(topPadding: Int, bottomPadding: Int) {
        val (newTopPadding, newBottomPadding) = if (mRemoveDefaultPadding) {
            if (compoundDrawables.any { it != null }) {
                topPadding to bottomPadding
            } else {
                calcVerticalPaddingDiff()
                topPadding - mVerticalPaddingDiff to bottomPadding - mVerticalPaddingDiff
            }
        } else {
            topPadding to bottomPadding
        }
        super.setPadding(paddingLeft, newTopPadding, paddingRight, newBottomPadding)
    }

    /**
     * Left and right are applied first. Top and bottom are then rewritten with their adjusted
     * values.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        mUserSetTopPadding = top
        mUserSetBottomPadding = bottom
        updateVerticalPadding(top, bottom)
    }

    /**
     * Marks the cached difference stale because font padding changes the measured line height,
     * then reapplies the stored padding.
     */
    override fun setIncludeFontPadding(includepad: Boolean) {
        super.setIncludeFontPadding(includepad)
        mCalcVerticalPaddingDiff = true
        updateVerticalPadding(mUserSetTopPadding, mUserSetBottomPadding)
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        mCalcVerticalPaddingDiff = true
        updateVerticalPadding(mUserSetTopPadding, mUserSetBottomPadding)
    }

    /**
     * Stale marker cleared by calcVerticalPaddingDiff, so only the first update after a metric
     * change pays for a measure pass.
     */
    private var mCalcVerticalPaddingDiff = false
    private var mVerticalPaddingDiff = 0

    /**
     * Mirrors the text size and font padding onto the helper, with no background copied here. It
     * measures with unspecified specs and zero padding, and halves the height beyond the text
     * size. Example: a 50 px height with a 36 px text size gives 7 px per side.
     */
    private fun calcVerticalPaddingDiff() {
        if (!mCalcVerticalPaddingDiff) return
        mCalcVerticalPaddingDiff = false
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        mTextView.includeFontPadding = includeFontPadding
        mTextView.setPadding(0, 0, 0, 0)
        mTextView.measure(0, 0)
        mVerticalPaddingDiff = (mTextView.measuredHeight - textSize.roundToInt()) / 2
    }

    override fun setCompoundDrawables(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ) {
        // Unlike the EditText variant, this reapplies padding on every change, whatever the
        // trimming flag. That switches between trimmed and raw values when drawables appear or
        // disappear.
        super.setCompoundDrawables(left, top, right, bottom)
        updateVerticalPadding(mUserSetTopPadding, mUserSetBottomPadding)
    }

    override fun setBackground(background: Drawable?) {
        super.setBackground(background)
        mCalcVerticalPaddingDiff = true
        updateVerticalPadding(mUserSetTopPadding, mUserSetBottomPadding)
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        super.setBackgroundDrawable(background)
        mCalcVerticalPaddingDiff = true
        updateVerticalPadding(mUserSetTopPadding, mUserSetBottomPadding)
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        mCalcVerticalPaddingDiff = true
        updateVerticalPadding(mUserSetTopPadding, mUserSetBottomPadding)
    }

    /**
     * Same block-centring approach as the EditText version. The layout is forced into existence if
     * needed, and the free width beside the text is measured. The canvas is translated and gravity
     * pointed at the drawable's side, so the drawable ends up adjacent to the text.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        val originalGravity = gravity
        if (mCompoundDrawableAroundText) {
            if (layout == null) {
                // 原生的 TextView 中的 mLayout 是在 onMeasure 中创建的，如果 getText 为空则不会触发 assumeLayout 方法，会导致 getLayout 为 null，进而导致 getLineWidth 崩溃
                Reflect.on(this).call("assumeLayout")
            }
            // Multi-line text uses the full layout width, so the slack check normally fails and
            // nothing is shifted.
            val lineWidth = if (layout.lineCount == 1) layout.getLineWidth(0) else layout.width.toFloat()
            if (lineWidth + compoundPaddingLeft + compoundPaddingRight < width) {
                val drawables = compoundDrawables

                val startDrawable = drawables[0]
                val endDrawable = drawables[2]
                if (startDrawable != null && endDrawable != null) {
                    Logger.w("当前不支持同时设置左右两侧的 CompoundDrawable 时 CompoundDrawable 环绕文字")
                } else {
                    val verticalGravity = originalGravity and Gravity.VERTICAL_GRAVITY_MASK
                    var horizontalGravity = originalGravity and Gravity.HORIZONTAL_GRAVITY_MASK

                    // 将 START/END 按布局方向转换为 LEFT/RIGHT
                    val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL

                    when (horizontalGravity) {
                        Gravity.START -> {
                            horizontalGravity = if (isRtl) Gravity.RIGHT else Gravity.LEFT
                        }
                        Gravity.END -> {
                            horizontalGravity = if (isRtl) Gravity.LEFT else Gravity.RIGHT
                        }

                    }

                    // Example: width 240, line width 80 and compound paddings 30 and 10 leave 120
                    // px, or 60 px for centred gravity. A drawable already on the gravity side
                    // needs no shift, giving 0.
                    val dx = when (horizontalGravity) {
                        Gravity.LEFT -> if (startDrawable == null) width - lineWidth - compoundPaddingLeft - compoundPaddingRight else 0f
                        Gravity.RIGHT -> if (endDrawable == null) width - lineWidth - compoundPaddingLeft - compoundPaddingRight else 0f
                        else -> (width - lineWidth - compoundPaddingLeft - compoundPaddingRight) / 2f
                    }
                    // A start drawable keeps START gravity and moves right by dx. Otherwise the
                    // text is drawn at the END edge next to the end drawable and moved left by dx.
                    if (dx != 0f) {
                        val newGravity = if (startDrawable != null) {
                            canvas.translate(dx, 0f)
                            verticalGravity or Gravity.START
                        } else {
                            canvas.translate(-dx, 0f)
                            verticalGravity or Gravity.END
                        }
                        gravity = newGravity
                    }
                }
            }
        }
        super.onDraw(canvas)
        canvas.restore()
        // Gravity is restored after drawing so the temporary value never persists beyond this
        // frame.
        gravity = originalGravity
    }

}

/**
 * Builds with the receiver's context wrapped without a theme and runs init before adding the view.
 */
inline fun ViewManager.customTextView(init: CustomTextView.() -> Unit): CustomTextView {
    val view = CustomTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), -1))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

inline fun Context.customTextView(init: CustomTextView.() -> Unit): CustomTextView {
    val view = CustomTextView(AnkoInternals.wrapContextIfNeeded(this, -1))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

inline fun Activity.customTextView(init: CustomTextView.() -> Unit): CustomTextView {
    val view = CustomTextView(AnkoInternals.wrapContextIfNeeded(this, -1))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
