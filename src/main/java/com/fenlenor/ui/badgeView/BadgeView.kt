/*
 * Wraps a single content view and overlays a count badge on it. setNumber and the other chained
 * setters store state and call addOrRemoveBadgeView, which sets the badge TextView's text and
 * attaches it as an extra child while the count is positive, or removes it otherwise. onMeasure
 * measures the content first, sizes the badge within the caps, places it against the content using
 * the direction bit flags and offsets, then shifts both rectangles so neither starts at a negative
 * coordinate. onLayout only places children into the two rectangles that onMeasure computed, so it
 * relies on a measure pass having run first.
 */
package com.fenlenor.ui.badgeView

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenlenor.image.horizontalPadding
import com.fenlenor.image.padding
import com.fenlenor.image.radius
import com.fenlenor.image.rectangleDrawable
import com.fenlenor.image.verticalPadding
import com.fenlenor.ui.AutoSizeType
import com.fenlenor.ui.autoTextSize
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class BadgeView(ctx: Context) : ViewGroup(ctx) {

    /**
     * Fill color read once, when the badge background is built on first access of mBadgeView.
     */
    private var badgeBgColor: Int = Color.RED

    /**
     * On every call, an unset (non-positive) badge width or height becomes 20 px, so onMeasure
     * gives the badge an exact size. With isDraw false and a positive count, the badge stays
     * attached but shows no text.
     */
    fun isDrawNumber(isDraw: Boolean): BadgeView {
        this.drawNumber = isDraw
        if (mNumberWidth <= 0){
            mNumberWidth = 20
        }
        if (mNumberHeight <= 0){
            mNumberHeight = 20
        }
        addOrRemoveBadgeView()
        return this
    }

    /**
     * Counts at or above this limit show as the limit minus one followed by a plus, e.g. a limit
     * of 100 shows 99+ for a count of 100 or 150.
     */
    fun numberUpperLimit(number: Int): BadgeView {
        this.maxNumber = number
        this.addOrRemoveBadgeView()
        return this
    }

    private var mNumber = 0
    private var drawNumber: Boolean = true
    private var maxNumber: Int = 100

    /**
     * Created lazily on first use. The huge corner radius rounds the ends fully, so a square
     * measure gives a circle.
     */
    private val mBadgeView: TextView by lazy {
        TextView(context).apply {
            singleLine = true
            gravity = Gravity.CENTER
            textColor = Color.WHITE
            textSize = 10f
            background = rectangleDrawable { color = badgeBgColor
                radius { radius = Float.MAX_VALUE }
                padding { horizontalPadding = 5
                    verticalPadding = 5 } }
        }
    }

    fun setNumber(number: Int): BadgeView {
        // Negative counts clamp to 0, which makes addOrRemoveBadgeView detach the badge.
        mNumber = max(0, number)
        addOrRemoveBadgeView()
        return this
    }
    private var mNumberMinTextSize = 17f

    /**
     * setTextSize converts the value by its unit and textSize reads it back in pixels, so the
     * stored minimum is always in px, e.g. 10 at a scale of 3 stores 30f.
     */
    fun setNumberMinTextSize(textSize: Float, unit: Int = TypedValue.COMPLEX_UNIT_SP): BadgeView {
        mBadgeView.setTextSize(unit, textSize)
        mNumberMinTextSize = mBadgeView.textSize
        addOrRemoveBadgeView()
        return this
    }

    fun setNumberTextColor(color: Int): BadgeView {
        mBadgeView.textColor = color
        return this
    }

    fun setNumberBackgroundDrawable(drawable: Drawable): BadgeView {
        mBadgeView.setBackground(drawable)
        return this
    }

    private var mNumberMaxSizeByRatio = true
    private var mNumberMaxWidth = -1f
    private var mNumberMaxHeight = -1f

    /**
     * Absolute pixel caps for the badge. A non-positive value leaves that axis capped only by the
     * incoming measure spec.
     */
    fun setNumberMaxSize(maxWidth: Float, maxHeight: Float): BadgeView {
        mNumberMaxWidth = maxWidth
        mNumberMaxHeight = maxHeight
        mNumberMaxSizeByRatio = false
        postInvalidate()
        return this
    }

    /**
     * Caps as fractions of this view's current width and height, e.g. 0.5 on a 120 px wide view
     * caps the badge width at 60 px.
     */
    fun setNumberMaxSizeByRatio(maxWidth: Float, maxHeight: Float): BadgeView {
        mNumberMaxWidth = maxWidth
        mNumberMaxHeight = maxHeight
        mNumberMaxSizeByRatio = true
        postInvalidate()
        return this
    }

    private var mNumberWidth = -1
    private var mNumberHeight = -1

    /**
     * Positive values force that exact badge size in onMeasure. Zero or negative values let the
     * badge wrap its content under the caps.
     */
    fun setNumberSize(width: Int, height: Int): BadgeView {
        mNumberWidth = width
        mNumberHeight = height
        postInvalidate()
        return this
    }


    /**
     * Bit flags from the companion, combined with or. The default keeps the badge inside the
     * content's top-right corner.
     */
    private var mDirection = ALIGN_RIGHT or ALIGN_TOP


    fun setDirection(direction: Int): BadgeView {
        mDirection = direction
        postInvalidate()
        return this
    }

    /**
     * Extra pixel shift, applied after direction placement and before the negative-coordinate
     * correction.
     */
    private var mNumberOffsetX = 0
    private var mNumberOffsetY = 0

    fun setNumberOffsetX(offset: Int): BadgeView {
        mNumberOffsetX = offset
        postInvalidate()
        return this
    }

    fun setNumberOffsetY(offset: Int): BadgeView {
        mNumberOffsetY = offset
        postInvalidate()
        return this
    }

    /**
     * Both rectangles are in this view's coordinates; onMeasure fills them and onLayout reads
     * them.
     */
    private val contentRect = Rect()
    private val mBadgeRect = Rect()
    private val mBadgeLayoutParams: ViewGroup.LayoutParams by lazy { ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        contentRect.setEmpty()
        mBadgeRect.setEmpty()
        if (childCount > 0) {
            val content = getChildAt(0)
            measureChild(content, widthMeasureSpec, heightMeasureSpec)
            contentRect.set(0, 0, content.measuredWidth, content.measuredHeight)

            // The badge is placed only while it is attached as a child, which addOrRemoveBadgeView
            // decides from the count.
            val badgeTv = mBadgeView.parent != null
            if (badgeTv) {
                //计算 提醒 对应的View的 MaxWidth 和 MaxHeight
                val maxWidth = if (mNumberMaxWidth > 0) {
                    (if (mNumberMaxSizeByRatio) mNumberMaxWidth * width else mNumberMaxWidth).roundToInt()
                } else {
                    MeasureSpec.getSize(widthMeasureSpec)
                }
                val maxHeight = if (mNumberMaxHeight > 0) {
                    (if (mNumberMaxSizeByRatio)
                        mNumberMaxHeight * height
                    else mNumberMaxHeight).roundToInt()
                } else MeasureSpec.getSize(heightMeasureSpec)

                val bvWidthMeasureSpec = if (mNumberWidth > 0) {
                    MeasureSpec.makeMeasureSpec(mNumberWidth, MeasureSpec.EXACTLY)
                } else {
                    MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
                }
                val bvHeightMeasureSpec = if (mNumberHeight > 0) {
                    MeasureSpec.makeMeasureSpec(mNumberHeight, MeasureSpec.EXACTLY)
                } else {
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                }

                mBadgeView.measure(bvWidthMeasureSpec, bvHeightMeasureSpec)
                // A narrow result, such as 14x20 for a single digit, is remeasured as a square of
                // side min(20, maxWidth), which makes the badge round.
                if (mBadgeView.measuredWidth < mBadgeView.measuredHeight && mNumberWidth <= 0) {
                    val makeMeasureSpec = MeasureSpec.makeMeasureSpec(min(mBadgeView.measuredHeight, maxWidth), MeasureSpec.EXACTLY)
                    mBadgeView.measure(makeMeasureSpec, makeMeasureSpec)
                }

                mBadgeRect.set(0, 0, mBadgeView.measuredWidth, mBadgeView.measuredHeight)

                // The vertical flags add up. TOP and BOTTOM put the badge fully outside the
                // content, while ALIGN_BOTTOM and the centering flags keep it inside. ALIGN_TOP
                // needs no shift because the rectangle already starts at 0.
                if (isMatch(mDirection, TOP)) {
                    mBadgeRect.offset(0, -1 * mBadgeRect.height())
                }
                if (isMatch(mDirection, BOTTOM)) {
                    mBadgeRect.offset(0, mBadgeRect.height())
                }
                if (isMatch(mDirection, ALIGN_BOTTOM)) {
                    mBadgeRect.offset(0, (contentRect.height() - mBadgeRect.height()))
                }
                if (isMatch(mDirection, CENTER_VERTICAL) || isMatch(mDirection, CENTER)) {
                    mBadgeRect.offset(0, ((contentRect.height() - mBadgeRect.height()) / 2))
                }

                // The horizontal flags mirror the vertical ones. For content 100x80 and a 20x20
                // badge, ALIGN_RIGHT gives left 80 and RIGHT gives left 100.
                if (isMatch(mDirection, LEFT)) {
                    mBadgeRect.offset(-1 * mBadgeRect.width(), 0)
                }
                if (isMatch(mDirection, RIGHT)) {
                    mBadgeRect.offset(contentRect.width(), 0)
                }
                if (isMatch(mDirection, ALIGN_RIGHT)) {
                    mBadgeRect.offset((contentRect.width() - mBadgeRect.width()), 0)
                }
                if (isMatch(mDirection, CENTER_HORIZONTAL) || isMatch(mDirection, CENTER)) {
                    mBadgeRect.offset(((contentRect.width() - mBadgeRect.width()) / 2), 0)
                }

                mBadgeRect.offset(mNumberOffsetX, mNumberOffsetY)

                // Any part above or left of the origin is pulled back in by moving the badge and
                // the content together. For example, TOP puts the badge top at -20, so both move
                // down 20 and the content starts at y 20.
                if (mBadgeRect.top < 0) {
                    val offsetY = abs(mBadgeRect.top)
                    mBadgeRect.offset(0, offsetY)
                    contentRect.offset(0, offsetY)
                }
                if (mBadgeRect.left < 0) {
                    val offsetX = abs(mBadgeRect.left)
                    mBadgeRect.offset(offsetX, 0)
                    contentRect.offset(offsetX, 0)
                }

                mBadgeRect.offset(paddingLeft, paddingTop)
            }

            contentRect.offset(paddingLeft, paddingTop)
            // The measured size covers both rectangles plus padding, e.g. content right 100 and
            // badge right 120 give a width of 120 plus paddingRight.
            var w = max(contentRect.right, mBadgeRect.right) + paddingRight
            var h = max(contentRect.bottom, mBadgeRect.bottom) + paddingBottom
            // A fixed layout width or height replaces the computed one. If it is larger, both
            // rectangles shift by half the difference to centre them; if it is smaller, nothing
            // shifts.
            if (layoutParams.width >= 0) {
                val diff = layoutParams.width - w
                w = layoutParams.width
                if (diff > 0) {
                    contentRect.offset((diff / 2), 0)
                    mBadgeRect.offset((diff / 2), 0)
                }
            }
            if (layoutParams.height >= 0) {
                val diff = layoutParams.height - h
                h = layoutParams.height
                if (diff > 0) {
                    contentRect.offset(0, (diff / 2))
                    mBadgeRect.offset(0, (diff / 2))
                }
            }
            setMeasuredDimension(w, h)
        } else {
            // With no content child, the default ViewGroup measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        (0 until childCount).forEach { ix ->
            val child = getChildAt(ix)
            // Every child other than the badge is placed in the content rectangle, although
            // onMeasure measured only child 0.
            if (child == mBadgeView) {
                child.layout(mBadgeRect.left, mBadgeRect.top, mBadgeRect.right, mBadgeRect.bottom)
            } else {
                child.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom)
            }
        }
    }

    /**
     * Adding any non-badge view first clears all children, the badge included, so the view keeps a
     * single content view. A MATCH_PARENT width becomes WRAP_CONTENT before the view is added.
     */
    override fun addView(child: View, index: Int, params: LayoutParams?) {
        if (child != mBadgeView) {
            removeAllViews()
            params?.takeIf { it.width == LayoutParams.MATCH_PARENT }?.width = LayoutParams.WRAP_CONTENT
        }
        super.addView(child, index, params ?: LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        if (child != mBadgeView) {
            // Re-attaches the badge after the clear above if the count is still positive.
            addOrRemoveBadgeView()
        }
    }

    /**
     * Shared sync point, called by the count, limit, draw-flag and text-size setters and by
     * addView.
     */
    private fun addOrRemoveBadgeView() {
        if (mNumber > 0) {
            if(drawNumber) {
                mBadgeView.text = if (mNumber >= maxNumber) {
                    "${maxNumber - 1}+"
                } else {
                    mNumber.toString()
                }
                // Posted to run on a later pass of the message loop, with the stored minimum and
                // three times it as the size bounds.
                mBadgeView.post {
                    mBadgeView.autoTextSize(mNumberMinTextSize, mNumberMinTextSize * 3, 0.1f, AutoSizeType.BOTH)
                }
            }else{
                mBadgeView.text = null
            }

            // The same lazy params object is reused, and assigning layout params to an attached
            // badge requests a new layout.
            if (mBadgeView.parent == null) {
                addView(mBadgeView, mBadgeLayoutParams)
            } else {
                mBadgeView.layoutParams = mBadgeLayoutParams
            }
        } else {
            if (mBadgeView.paint != null) {
                removeView(mBadgeView)
            }
        }
    }


    /**
     * Each direction flag uses its own bit, so any set of them can be or-ed into one Int. CENTER
     * sets two bits.
     */
    companion object {
        const val LEFT: Int = 1 shl 0
        const val RIGHT: Int = 1 shl 1
        const val TOP: Int = 1 shl 2
        const val BOTTOM: Int = 1 shl 3
        const val ALIGN_LEFT: Int = 1 shl 4
        const val ALIGN_RIGHT: Int = 1 shl 5
        const val ALIGN_TOP: Int = 1 shl 6
        const val ALIGN_BOTTOM: Int = 1 shl 7
        const val CENTER_HORIZONTAL: Int = 1 shl 8
        const val CENTER_VERTICAL: Int = 1 shl 9
        const val CENTER: Int = CENTER_HORIZONTAL or CENTER_VERTICAL

        /**
         * The infix and binds tighter than ==, so this is true only when every bit of target is
         * set, e.g. CENTER matches only when both centering bits are present.
         */
        fun isMatch(direction: Int, target: Int): Boolean {
            return direction and target == target
        }
    }

}
