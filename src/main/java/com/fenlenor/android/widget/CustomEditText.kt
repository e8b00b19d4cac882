/*
 * Extends EditText with two opt-in behaviours: trimming the font's built-in space above and below
 * the text, and drawing a single left or right compound drawable right beside the text instead of
 * at the view edge. Every setter that changes text size, font padding or background marks the
 * spacing measurement stale and reapplies the caller's last top and bottom padding. The spacing
 * itself is measured lazily on a hidden helper EditText. Drawing shifts the canvas and gravity
 * only around super.onDraw, then restores both. Three Anko builders create the view, run the init
 * block, then attach it.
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
import android.widget.EditText
import com.fenlenor.log.Logger
import com.fenlenor.util.Reflect
import org.jetbrains.anko.internals.AnkoInternals
import kotlin.math.roundToInt

/**
 * 支持移除文本顶部和底部默认间距、以及使 CompoundDrawable 环绕文字的 EditText
 */
class CustomEditText(ctx: Context) : EditText(ctx) {

    /**
     * Read only by onDraw and changed only through compoundDrawableAroundText.
     */
    private var mCompoundDrawableAroundText = false

    // 仅用于测量默认字体间距的辅助控件
    private val mEditText = EditText(context)

    /**
     * When true, updateVerticalPadding subtracts the measured spacing from both vertical paddings,
     * unless a compound drawable is present.
     */
    private var mRemoveDefaultPadding = false

    /**
     * The flag is stored before includeFontPadding is assigned because that assignment runs the
     * setIncludeFontPadding override, which reapplies padding and must already see the new value.
     * The guard skips a needless remeasure when nothing changes.
     */
    fun removeDefaultPadding(remove: Boolean) {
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
        // postInvalidate only schedules a redraw, so onDraw picks up the new mode on the next
        // frame and the call also works off the UI thread.
        postInvalidate()
    }

    /**
     * Stale marker: set by each metric-changing setter and cleared by calcVerticalPaddingDiff, so
     * repeated padding updates reuse mVerticalPaddingDiff without measuring again.
     */
    private var mCalcVerticalPaddingDiff = false
    private var mVerticalPaddingDiff = 0

    /**
     * Copies this view's text size, background and font-padding setting onto the helper and
     * measures it with zero padding. Half of the extra height over the text size becomes the
     * per-side spacing. Example: a measured height of 58 px with a 40 px text size gives (58 - 40)
     * / 2 = 9, and integer division drops any odd pixel.
     */
    private fun calcVerticalPaddingDiff() {
        if (!mCalcVerticalPaddingDiff) return
        mCalcVerticalPaddingDiff = false
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        mEditText.background = background
        mEditText.includeFontPadding = includeFontPadding
        mEditText.setPadding(0, 0, 0, 0)
        // A MeasureSpec of 0 is UNSPECIFIED, so the helper reports its natural, unconstrained
        // height.
        mEditText.measure(0, 0)
        mVerticalPaddingDiff = (mEditText.measuredHeight - textSize.roundToInt()) / 2
        // The background drawable is shared with the helper, and assigning it there moved its
        // callback. Detaching it first and then pointing the callback and state back at this view
        // keeps invalidation and state-based appearance working here.
        mEditText.background = null
        background?.let {
            it.callback = this
            it.state = drawableState
        }
    }

    /**
     * The padding last passed to setPadding, kept unadjusted so that every recalculation starts
     * from the caller's values and not from already reduced ones.
     */
    private var mUserSetTopPadding = 0
    private var mUserSetBottomPadding = 0

    /**
     * With any compound drawable set, the caller's values pass through untouched, so trimming
     * applies to plain text only. super.setPadding keeps the current left and right padding and
     * bypasses the override, so the stored user values survive. Example: a requested top of 20
     * with a difference of 9 is applied as 11.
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
     * The first super call applies left and right. The recorded top and bottom are then replaced
     * at once by their adjusted values.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        mUserSetTopPadding = top
        mUserSetBottomPadding = bottom
        updateVerticalPadding(top, bottom)
    }

    /**
     * Font padding changes the helper's measured height, so the difference is marked stale before
     * the padding is reapplied. The remaining background and text-size overrides follow the same
     * pattern.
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

    /**
     * Reapplies only while trimming is on, because adding or removing a compound drawable switches
     * updateVerticalPadding between trimmed and raw values.
     */
    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        super.setCompoundDrawables(left, top, right, bottom)
        if (mRemoveDefaultPadding) updateVerticalPadding(mUserSetTopPadding, mUserSetBottomPadding)
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        mCalcVerticalPaddingDiff = true
        updateVerticalPadding(mUserSetTopPadding, mUserSetBottomPadding)
    }

    /**
     * When there is horizontal slack, the method moves text and drawable together as one block.
     * Gravity is switched toward the drawable's side so super.onDraw places the text flush against
     * it, and the canvas is translated so the block lands where the original gravity wanted it.
     * Both changes last only for this draw call.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        val originalGravity = gravity
        if (mCompoundDrawableAroundText) {
            if (layout == null) {
                // 原生的 TextView 中的 mLayout 是在 onMeasure 中创建的，如果 getText 为空则不会触发 assumeLayout 方法，会导致 getLayout 为 null，进而导致 getLineWidth 崩溃
                Reflect.on(this).call("assumeLayout")
            }
            // A single line uses the actual glyph width. Several lines use the full layout width,
            // which normally leaves no slack, so wrapped text stays unshifted.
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

                    if (horizontalGravity == Gravity.START) {
                        horizontalGravity = if (isRtl) Gravity.RIGHT else Gravity.LEFT
                    } else if (horizontalGravity == Gravity.END) {
                        horizontalGravity = if (isRtl) Gravity.LEFT else Gravity.RIGHT
                    }

                    val dx = when (horizontalGravity) {
                        Gravity.LEFT -> if (startDrawable == null) width - lineWidth - compoundPaddingLeft - compoundPaddingRight else 0f
                        Gravity.RIGHT -> if (endDrawable == null) width - lineWidth - compoundPaddingLeft - compoundPaddingRight else 0f
                        else -> (width - lineWidth - compoundPaddingLeft - compoundPaddingRight) / 2f
                    }
                    // With a start drawable, START gravity plus a +dx shift moves both right.
                    // Otherwise END gravity pushes the text against the end drawable and -dx pulls
                    // the pair back left, so the text keeps its intended place with the drawable
                    // adjacent.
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
        // The background is painted by View.draw before onDraw, so only the text and compound
        // drawables are affected by the translation.
        super.onDraw(canvas)
        canvas.restore()
        // Restored after drawing so getGravity and later layout see the caller's gravity.
        gravity = originalGravity
    }
}

/**
 * The view is created with the parent's context and no theme override, and configured by init
 * before it is added, so the first layout already sees those settings.
 */
inline fun ViewManager.customEditText(init: CustomEditText.() -> Unit): CustomEditText {
    val view = CustomEditText(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), -1))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

inline fun Context.customEditText(init: CustomEditText.() -> Unit): CustomEditText {
    val view = CustomEditText(AnkoInternals.wrapContextIfNeeded(this, -1))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

inline fun Activity.customEditText(init: CustomEditText.() -> Unit): CustomEditText {
    val view = CustomEditText(AnkoInternals.wrapContextIfNeeded(this, -1))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
