/*
 * Draws one line of text with an optional drawable on each of its four sides, and sizes itself
 * from the text and those drawables. Each setter stores its value and, if it changed, triggers a
 * redraw and a relayout. onMeasure builds mTextRectF, the text box in content coordinates, and may
 * narrow it to fit. onDraw shifts the whole content block by the gravity, then draws the clipped
 * text and places each drawable relative to mTextRectF. Because onDraw reads that rectangle, a
 * measure pass must come before drawing. Changes in drawable state update the drawables and the
 * text colour through drawableStateChanged.
 */
package com.fenlenor.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import com.fenlenor.extensions.TextAlign
import com.fenlenor.extensions.drawTextInRectF
import com.fenlenor.extensions.textHeight
import com.fenlenor.extensions.textWidth
import com.fenlenor.extensions.transaction
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

//TODO attr
class LabelView(ctx: Context) : View(ctx) {
    /**
     * When not null, onDraw resolves the paint colour from this list for the current drawable
     * state; setTextColor(Int) clears it.
     */
    private var mTextColor: ColorStateList? = null

    /**
     *  The paint used to draw the label text.
     */
    private val mTextPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Default to [Gravity.START] | [Gravity.TOP]
     */
    private var mGravity = Gravity.START or Gravity.TOP
    private var mText: String = ""

    /**
     * Written by initTextRectFWithoutGravity during onMeasure and possibly narrowed there; onDraw
     * reads it to clip the text and to place the drawables, so it only reflects the latest measure
     * pass.
     */
    private val mTextRectF: RectF = RectF()

    // 0:left 1:top 2:right 3:bottom
    // TODO add start & end
    private val mDrawables = arrayOfNulls<Drawable>(4).apply { repeat(size) { this[it] = null } }

    /**
     * Gap between each drawable and the text, using the same indices; a gap only counts while a
     * drawable sits on that side, as the getCompoundPadding* methods show.
     */
    private val mCompoundDrawablePaddingArray = intArrayOf(0, 0, 0, 0)

    /**
     * Sets the size of the text Unit is [TypedValue.COMPLEX_UNIT_SP] in defaults.
     * @param textSize The text size in sp.
     */
    fun setTextSize(textSize: Float) {
        setTextSize(textSize, TypedValue.COMPLEX_UNIT_SP)
    }

    /**
     * Sets the size of the text in the given unit.
     * @param textSize The text size in [unit].
     * @param unit
     */
    fun setTextSize(textSize: Float, unit: Int) {
        // Converts to pixels with the display metrics; for example 14sp at a scaled density of 2
        // gives 28px.
        val textSizePx = TypedValue.applyDimension(unit, textSize, context.resources.displayMetrics)

        // Skips invalidation and relayout when the pixel size is unchanged.
        if (mTextPaint.textSize != textSizePx) {
            mTextPaint.textSize = textSizePx
            invalidate()
            requestLayout()
        }
    }


    /**
     * Gets the size of the text in pixel.
     *
     * Note this value is raw.
     */
    fun getTextSize(): Float = mTextPaint.textSize

    /**
     * @param typeface
     * @see [TextPaint.setTypeface]
     */
    fun setTypeface(typeface: Typeface) {
        // Unlike the other setters, this has no equality check, so every call relayouts.
        mTextPaint.typeface = typeface
        invalidate()
        requestLayout()
    }

    /**
     * Width is measured for the current text; the pair is width first, height second.
     */
    fun getTextBound() = mTextPaint.textWidth(mText) to mTextPaint.textHeight()

    /**
     * Sets the text color
     * @param color color int of the text
     */
    fun setTextColor(color: Int) {
        // The state list is cleared first, so that onDraw does not override the plain colour with
        // a colour from the list.
        mTextColor = null
        if (mTextPaint.color != color) {
            mTextPaint.color = color
            invalidate()
            requestLayout()
        }
    }

    fun setTextColor(color: ColorStateList) {
        if (mTextColor != color) {
            // The list is resolved once for the current state, with the current colour as
            // fallback. mTextColor is set only after setTextColor(Int), because that call nulls
            // it.
            val colorForState = color.getColorForState(drawableState, mTextPaint.color)
            setTextColor(colorForState)
            mTextColor = color
        }
    }

    fun getTextColor(): Int = mTextPaint.color

    /**
     * Sets the content text.
     * @param text text to show in the view.
     */
    fun setText(text: String) {
        if (mText != text) {
            mText = text
            invalidate()
            requestLayout()
        }
    }

    /**
     * See [setText]
     */
    fun getText() = mText

    /**
     * @param newGravity
     *
     * See [android.view.Gravity]
     */
    fun setGravity(newGravity: Int) {
        var mNewGravity = newGravity

        // Fills in a missing axis; for example setGravity(Gravity.CENTER_VERTICAL) is stored as
        // CENTER_VERTICAL or START.
        if ((mNewGravity and Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            mNewGravity = mNewGravity or Gravity.START
        }
        if ((mNewGravity and Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            mNewGravity = mNewGravity or Gravity.TOP
        }

        // Compared after normalising, so passing START or TOP again causes no relayout.
        if (mNewGravity != mGravity) {
            mGravity = mNewGravity
            invalidate()
            requestLayout()
        }
    }

    fun getGravity(): Int = mGravity

    /**
     * Copies the view's current drawable state, such as pressed, onto every non-null drawable.
     */
    private fun updateCompoundDrawableState() = mDrawables.forEach { it?.state = drawableState }

    /**
     * @param leftDrawable Drawable (or null) showing to the left of the text.
     * @param topDrawable Drawable (or null) showing above the text.
     * @param rightDrawable Drawable (or null) showing to the right of the text.
     * @param bottomDrawable Drawable (or null) showing below the text.
     */
    fun setCompoundDrawables(
            leftDrawable: Drawable?,
            topDrawable: Drawable?,
            rightDrawable: Drawable?,
            bottomDrawable: Drawable?) {
        // The drawables are compared with !=, and nothing happens unless at least one side
        // differs.
        if (mDrawables[0] != leftDrawable ||
                mDrawables[1] != topDrawable ||
                mDrawables[2] != rightDrawable ||
                mDrawables[3] != bottomDrawable) {
            mDrawables.apply {
                set(0, leftDrawable)
                set(1, topDrawable)
                set(2, rightDrawable)
                set(3, bottomDrawable)
            }

            // Newly set drawables get the current state at once, rather than waiting for the next
            // state change.
            updateCompoundDrawableState()
            invalidate()
            requestLayout()
        }
    }

    /**
     * @param leftDrawable [setCompoundDrawables]
     */
    fun setLeftCompoundDrawable(leftDrawable: Drawable?) {
        // Same flow as setCompoundDrawables, but for one side only.
        if (mDrawables[0] != leftDrawable) {
            mDrawables[0] = leftDrawable
            updateCompoundDrawableState()
            invalidate()
            requestLayout()
        }
    }

    fun setTopCompoundDrawable(topDrawable: Drawable?) {
        if (mDrawables[1] != topDrawable) {
            mDrawables[1] = topDrawable
            updateCompoundDrawableState()
            invalidate()
            requestLayout()
        }
    }

    fun setRightCompoundDrawable(rightDrawable: Drawable?) {
        if (mDrawables[2] != rightDrawable) {
            mDrawables[2] = rightDrawable
            updateCompoundDrawableState()
            invalidate()
            requestLayout()
        }
    }

    fun setBottomCompoundDrawable(bottomDrawable: Drawable?) {
        if (mDrawables[3] != bottomDrawable) {
            mDrawables[3] = bottomDrawable
            updateCompoundDrawableState()
            invalidate()
            requestLayout()
        }
    }

    /**
     * Sets the drawable padding for all drawables
     * @param leftPd Pixel value for left padding.
     * @param topPd Pixel value for top padding.
     * @param rightPd Pixel value for right padding.
     * @param bottomPd Pixel value for bottom padding.
     */
    fun setCompoundDrawablePadding(
            leftPd: Int,
            topPd: Int,
            rightPd: Int,
            bottomPd: Int) {
        if (mCompoundDrawablePaddingArray[0] != leftPd ||
                mCompoundDrawablePaddingArray[1] != topPd ||
                mCompoundDrawablePaddingArray[2] != rightPd ||
                mCompoundDrawablePaddingArray[3] != bottomPd) {
            mCompoundDrawablePaddingArray.apply {
                set(0, leftPd)
                set(1, topPd)
                set(2, rightPd)
                set(3, bottomPd)
            }
            invalidate()
            requestLayout()
        }
    }

    /**
     * See [setCompoundDrawablePadding]
     */
    fun setCompoundDrawablePadding(
            pd: Int) {
        // Uses the same pixel gap on all four sides.
        setCompoundDrawablePadding(pd, pd, pd, pd)
    }

    /**
     * Sets the left drawable padding.
     *
     * @param leftPd Pixel value for left padding.
     */
    fun setLeftCompoundDrawablePadding(
            leftPd: Int) {
        if (mCompoundDrawablePaddingArray[0] != leftPd) {
            mCompoundDrawablePaddingArray[0] = leftPd
            invalidate()
            requestLayout()
        }
    }

    /**
     * Sets the top drawable padding.
     *
     * @param topPd Pixel value for top padding.
     */
    fun setTopCompoundDrawablePadding(
            topPd: Int) {
        if (mCompoundDrawablePaddingArray[1] != topPd) {
            mCompoundDrawablePaddingArray[1] = topPd
            invalidate()
            requestLayout()
        }
    }

    /**
     * Sets the right drawable padding.
     *
     * @param rightPd Pixel value for rightPd padding.
     */
    fun setRightCompoundDrawablePadding(
            rightPd: Int) {
        if (mCompoundDrawablePaddingArray[2] != rightPd) {
            mCompoundDrawablePaddingArray[2] = rightPd
            invalidate()
            requestLayout()
        }
    }

    /**
     * Sets the bottom drawable padding.
     *
     * @param bottomPd Pixel value for bottom padding.
     */
    fun setBottomCompoundDrawablePadding(
            bottomPd: Int) {
        if (mCompoundDrawablePaddingArray[3] != bottomPd) {
            mCompoundDrawablePaddingArray[3] = bottomPd
            invalidate()
            requestLayout()
        }
    }

    /**
     * Returns a copy of the drawables.
     * See [setCompoundDrawables]
     */
    fun getCompoundDrawables() = mDrawables.clone()

    /**
     * The gap counts only when a drawable exists on that side; for example a left gap of 8 with no
     * left drawable gives 0.
     */
    fun getCompoundPaddingLeft(): Int = if (mDrawables[0] != null) mCompoundDrawablePaddingArray[0] else 0
    fun getCompoundPaddingTop(): Int = if (mDrawables[1] != null) mCompoundDrawablePaddingArray[1] else 0
    fun getCompoundPaddingRight(): Int = if (mDrawables[2] != null) mCompoundDrawablePaddingArray[2] else 0
    fun getCompoundPaddingBottom(): Int = if (mDrawables[3] != null) mCompoundDrawablePaddingArray[3] else 0

    /**
     * Uses the intrinsic size and falls back to the current bounds when the intrinsic value is 0
     * or negative, as it is for drawables with no intrinsic size.
     */
    private fun Drawable.width() = intrinsicWidth.takeIf { it > 0 } ?: this.bounds.width()
    private fun Drawable.height() = intrinsicHeight.takeIf { it > 0 } ?: this.bounds.height()

    /**
     * Drawable width plus its gap; for example a 24px icon with an 8px gap gives 32.
     */
    fun getTotalCompoundPaddingLeft() = (mDrawables[0]?.width() ?: 0) + getCompoundPaddingLeft()

    fun getTotalCompoundPaddingTop() = (mDrawables[1]?.height() ?: 0) + getCompoundPaddingTop()

    fun getTotalCompoundPaddingRight() = (mDrawables[2]?.width() ?: 0) + getCompoundPaddingRight()

    fun getTotalCompoundPaddingBottom() = (mDrawables[3]?.height() ?: 0) + getCompoundPaddingBottom()

    /**
     * View padding plus compound padding; the text box starts at these totals before any centring
     * offset.
     */
    fun getTotalPaddingLeft(): Int = paddingLeft + getTotalCompoundPaddingLeft()

    fun getTotalPaddingTop(): Int = paddingTop + getTotalCompoundPaddingTop()

    fun getTotalPaddingRight(): Int = paddingRight + getTotalCompoundPaddingRight()

    fun getTotalPaddingBottom(): Int = paddingBottom + getTotalCompoundPaddingBottom()

    private fun max(a: Int, b: Int, c: Int) = max(max(a, b), c)
    private fun max(a: Float, b: Float, c: Float) = max(max(a, b), c)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)

        var height = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // Must run first, because the width checks below and onDraw read mTextRectF.
        initTextRectFWithoutGravity()

        // The text row's desired width; height uses the paint text size rather than font metrics.
        // For example, padding 4 on each side, a 24px left icon with an 8px gap and 100px of text
        // give 4 + 32 + 100 + 4 = 140.
        val textWidthWithoutGravity = ceil(getTotalPaddingLeft() + mTextRectF.width() + getTotalPaddingRight()).roundToInt()
        val textHeightWithoutGravity = ceil(getTotalPaddingTop() + getTextSize() + getTotalPaddingBottom()).roundToInt()

        // The desired width is the widest of the top drawable, the bottom drawable (each with view
        // padding) and the text row.
        val horizontalMeasure = max((mDrawables[1]?.width() ?: 0) + paddingLeft + paddingRight,
                (mDrawables[3]?.width() ?: 0) + paddingLeft + paddingRight, textWidthWithoutGravity)

        // The desired height is the tallest of the text column and the left and right drawables,
        // each with view padding.
        val verticalMeasure = max(textHeightWithoutGravity,
                (mDrawables[0]?.height() ?: 0) + paddingTop + paddingBottom,
                (mDrawables[2]?.height() ?: 0) + paddingTop + paddingBottom)

        when (widthMode) {
            MeasureSpec.AT_MOST -> {
                // The view never grows past the offered size, but shrinks to its content when that
                // is smaller.
                width = min(width, horizontalMeasure)
            }
            MeasureSpec.UNSPECIFIED -> {
                width = horizontalMeasure
            }
            // The offered size is kept as given, even when the content needs more.
            MeasureSpec.EXACTLY -> {
                // Nothing to do
            }
        }

        when (heightMode) {
            MeasureSpec.AT_MOST -> {
                height = min(height, verticalMeasure)
            }
            MeasureSpec.UNSPECIFIED -> {
                height = verticalMeasure
            }
            MeasureSpec.EXACTLY -> {
                // Nothing to do
            }
        }

        // If the text row does not fit the chosen width, the box's right edge is pulled in and
        // onDraw's clip cuts the text. For example, a width of 120 with 40 of total horizontal
        // padding gives right = left + 80.
        if (mTextRectF.width() > (width - getTotalPaddingLeft() - getTotalPaddingRight())) {
            mTextRectF.right = (width - getTotalPaddingLeft() - getTotalPaddingRight()) + mTextRectF.left
        }

        setMeasuredDimension(width, height)
    }

    /**
     * Resolves the gravity to absolute values: vertical part to horizontal [Gravity.LEFT] / [Gravity.RIGHT].
     */
    private fun getGravityWithoutRtl() =
            (mGravity and Gravity.VERTICAL_GRAVITY_MASK) to
                    (mGravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK).run {
                        // The vertical bits go first in the pair. Only the relative horizontal
                        // bits are mapped: START becomes LEFT in LTR and RIGHT in RTL. Values such
                        // as CENTER_HORIZONTAL pass through unchanged.
                        val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
                        when (this) {
                            Gravity.START -> if (isRtl) Gravity.RIGHT else Gravity.LEFT
                            Gravity.END -> if (isRtl) Gravity.LEFT else Gravity.RIGHT
                            else -> this
                        }
                    }

    private fun initTextRectFWithoutGravity() {
        // The box starts at the total left and top padding and is sized by the text width and the
        // paint text size.
        mTextRectF.apply {
            setEmpty()
            left = getTotalPaddingLeft().toFloat()
            top = getTotalPaddingTop().toFloat()
            right = (left + mTextPaint.textWidth(mText))
            bottom = (top + mTextPaint.textSize)
        }

        // The tallest side drawable plus vertical view padding. If this exceeds the text column,
        // the text moves down by half the difference; for example a 48px left icon, no padding and
        // a 20px text size give (48 - 20) / 2 = 14.
        val verticalPadding =   max(mDrawables[0]?.height() ?: 0, mDrawables[2]?.height() ?: 0) +
                paddingTop + paddingBottom

        // The widest top or bottom drawable plus horizontal view padding; the same centring
        // applies across when this exceeds the text row.
        val maxWidth = max(mDrawables[1]?.width() ?: 0, mDrawables[3]?.width() ?: 0) +
                paddingLeft + paddingRight

        val horizontalSpace =
                if (maxWidth > mTextRectF.width() + getTotalPaddingLeft() + getTotalPaddingRight())
                    (maxWidth - (mTextRectF.width() + getTotalPaddingLeft() + getTotalPaddingRight())) / 2f
                else 0f

        val verticalSpace =
        if (verticalPadding > mTextRectF.height() + getTotalPaddingTop() + getTotalPaddingBottom())
            (verticalPadding - (mTextRectF.height() + getTotalPaddingTop() + getTotalPaddingBottom())) / 2f
        else 0f

        // Offsetting keeps the box's size and moves only its origin; gravity is applied later, in
        // onDraw, through a canvas translation.
        mTextRectF.offset(horizontalSpace, verticalSpace)
    }

    /**
     * Sizes do not change with state, so this redraws without a relayout; onDraw then resolves the
     * colour list against the new state.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        updateCompoundDrawableState()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val (vertical, horizontal) = getGravityWithoutRtl()
        // Destructuring follows the array index order: left, top, right, bottom.
        val (leftDrawable, topDrawable, rightDrawable, bottomDrawable) = mDrawables

        // Recomputed in floats from the possibly narrowed mTextRectF, so it can be less than the
        // width that was measured.
        val contentWidth = max(
                mTextRectF.width() + getTotalPaddingLeft() + getTotalPaddingRight(),
                (topDrawable?.width()?.toFloat() ?: 0f) + paddingLeft + paddingRight,
                (bottomDrawable?.width()?.toFloat() ?: 0f) + paddingLeft + paddingRight
        )

        val contentHeight = max(
                mTextRectF.height() + getTotalPaddingTop() + getTotalPaddingBottom(),
                (leftDrawable?.height()?.toFloat() ?: 0f) + paddingTop + paddingBottom,
                (rightDrawable?.height()?.toFloat() ?: 0f) + paddingTop + paddingBottom
        )

        // For example, with a width of 200 and a content width of 140, RIGHT gives 60 and centre
        // gives 30. Wider content gives a negative offset.
        val left = when (horizontal) {
            Gravity.LEFT -> {
                0f
            }
            Gravity.RIGHT -> {
                width - contentWidth
            }
            else -> {
                (width - contentWidth) / 2f
            }
        }

        val top = when (vertical) {
            Gravity.TOP -> {
                0f
            }
            Gravity.BOTTOM -> {
                height - contentHeight
            }
            else -> {
                (height - contentHeight) / 2f
            }
        }

        canvas.transaction {
            // Everything drawn below uses content coordinates, the same space that mTextRectF was
            // built in.
            canvas.translate(left, top)

            // draw Text
            mTextPaint.color = mTextColor?.getColorForState(drawableState, mTextPaint.color)
                    ?: mTextPaint.color
            // The text paint also receives the view's drawable state.
            mTextPaint.drawableState = drawableState

            canvas.transaction {
                // Clipping to the box hides any text past the right edge that onMeasure narrowed.
                canvas.clipRect(mTextRectF)
                // The text is left-aligned and vertically centred inside the box, following the
                // alignment arguments.
                canvas.drawTextInRectF(mText, mTextRectF, mTextPaint,
                        TextAlign.LEFT, TextAlign.CENTER)
            }


            // draw Drawable
            leftDrawable?.run {
                // Bounds are assigned from the drawable's size only when empty, so bounds set by
                // the caller are kept; drawing is placed by translation, not by the bounds'
                // position.
                if (this@run.bounds.isEmpty) this@run.setBounds(0, 0, this@run.width(), this@run.height())
                canvas.transaction {
                    // Sits at the left view padding and is centred vertically on the text; the
                    // text box was already offset past it by the total left padding.
                    canvas.translate(paddingLeft.toFloat(),
                            mTextRectF.centerY() - this@run.height() / 2f)
                    this@run.draw(canvas)
                }
            }
            topDrawable?.run {
                if (this@run.bounds.isEmpty) this@run.setBounds(0, 0, this@run.width(), this@run.height())
                canvas.transaction {
                    // Centred horizontally on the text and placed at the top view padding.
                    canvas.translate(mTextRectF.centerX() - this@run.width() / 2f, paddingTop.toFloat())
                    this@run.draw(canvas)
                }
            }
            rightDrawable?.run {
                if (this@run.bounds.isEmpty) this@run.setBounds(0, 0, this@run.width(), this@run.height())
                canvas.transaction {
                    // Follows the box's right edge plus the right gap, so after narrowing it sits
                    // next to the clipped text.
                    canvas.translate(mTextRectF.right + getCompoundPaddingRight(),
                            mTextRectF.centerY() - this@run.height() / 2f)
                    this@run.draw(canvas)
                }
            }
            bottomDrawable?.run {
                if (this@run.bounds.isEmpty) this@run.setBounds(0, 0, this@run.width(), this@run.height())
                canvas.transaction {
                    // Centred horizontally on the text and placed below the box by the bottom gap.
                    canvas.translate(mTextRectF.centerX() - this@run.width() / 2f,
                            mTextRectF.bottom + getCompoundPaddingBottom())
                    this@run.draw(canvas)
                }
            }
        }
    }
}
