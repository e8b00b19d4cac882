package com.fenlenor.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import kotlin.math.roundToInt

/**
 * FrameLayout that paints a rounded, shadowed fill behind its children. It reserves room for the
 * shadow by enlarging its padding.
 */
class ShadowLayout(ctx: Context) : FrameLayout(ctx) {
    /**
     * Paint, used for drawing.
     */
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * RectF, draw area.
     */
    private val mRectF = RectF()

    /**
     * Path, shape of the drawn area.
     */
    private val mPath = Path()

    private val paddingRect = Rect()
    /**
     * When false, setPadding() leaves paddingRect alone, so it keeps only the padding set from
     * outside.
     */
    private var isUserSetPadding = true

    private var mShadowColor: Int = 0
    private var mShadowRadius: Float = 0f
    private var mShadowDx: Float = 0f
    private var mShadowDy: Float = 0f
    private var mDirection = DIRECTION_ALL

    /**
     * All set radii.
     */
    private val radiiArray = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

    private var fillColor = Color.WHITE
    private var borderColor = Color.TRANSPARENT
    private var borderWidth = 0f

    companion object {
        /**
         * 阴影四个方向
         */
        const val DIRECTION_LEFT = 0x0001
        const val DIRECTION_RIGHT = 0x0100
        const val DIRECTION_TOP = 0x0010
        const val DIRECTION_BOTTOM = 0x1000
        const val DIRECTION_ALL = 0x1111
    }

    init {
        // ViewGroups skip onDraw by default.
        setWillNotDraw(false)
        // The shadow layer on a path is drawn through a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * These setters neither invalidate nor request layout. Direction, radius and offsets take
     * effect at the next onLayout, and the colour at the next onDraw.
     */
    fun shadowDirection(direction: Int): ShadowLayout {
        if (mDirection != direction) mDirection = direction
        return this
    }

    fun shadowColor(color: Int): ShadowLayout {
        if (mShadowColor != color) mShadowColor = color
        return this
    }

    fun shadowDx(dx: Float): ShadowLayout {
        if (mShadowDx != dx) mShadowDx = dx
        return this
    }

    fun shadowDy(dy: Float): ShadowLayout {
        if (mShadowDy != dy) mShadowDy = dy
        return this
    }

    fun shadowRadius(radius: Float): ShadowLayout {
        if (mShadowRadius != radius) mShadowRadius = radius
        return this
    }

    /**
     * Set all side same radius.
     *
     * @param radii radius for all
     */
    fun setRadii(radii: Float): ShadowLayout {
        // Eight values in Path.addRoundRect order: x/y pairs for top-left, top-right,
        // bottom-right, bottom-left.
        for (i in radiiArray.indices) {
            radiiArray[i] = radii
        }
        return this
    }

    /**
     * Set left top radius.
     *
     * @param radii radius
     */
    fun setLeftTopRadii(radii: Float): ShadowLayout {
        radiiArray[0] = radii
        radiiArray[1] = radii
        return this
    }

    /**
     * Set left top radius.
     *
     * @param rx radius x
     * @param ry radius y
     */
    fun setLeftTopRadii(rx: Float, ry: Float): ShadowLayout {
        radiiArray[0] = rx
        radiiArray[1] = ry
        return this
    }

    /**
     * Set right top radius.
     *
     * @param radii radius
     */
    fun setRightTopRadii(radii: Float): ShadowLayout {
        radiiArray[2] = radii
        radiiArray[3] = radii
        return this
    }

    /**
     * Set right top radius.
     *
     * @param rx radius x
     * @param ry radius y
     */
    fun setRightTopRadii(rx: Float, ry: Float): ShadowLayout {
        radiiArray[2] = rx
        radiiArray[3] = ry
        return this
    }

    /**
     * Set right bottom radius.
     *
     * @param radii radius
     */
    fun setRightBottomRadii(radii: Float): ShadowLayout {
        radiiArray[4] = radii
        radiiArray[5] = radii
        return this
    }

    /**
     * Set right bottom radius.
     *
     * @param rx radius x
     * @param ry radius y
     */
    fun setRightBottomRadii(rx: Float, ry: Float): ShadowLayout {
        radiiArray[4] = rx
        radiiArray[5] = ry
        return this
    }

    /**
     * Set left bottom radius.
     *
     * @param radii radius
     */
    fun setLeftBottomRadii(radii: Float): ShadowLayout {
        radiiArray[6] = radii
        radiiArray[7] = radii
        return this
    }

    /**
     * Set left bottom radius.
     *
     * @param rx radius x
     * @param ry radius y
     */
    fun setLeftBottomRadii(rx: Float, ry: Float): ShadowLayout {
        radiiArray[6] = rx
        radiiArray[7] = ry
        return this
    }

    /**
     * Set border color.
     *
     * @param color border color
     */
    fun setBorderColor(color: Int): ShadowLayout {
        borderColor = color
        return this
    }

    /**
     * Set border width.
     *
     * @param width border width
     */
    fun setBorderWidth(width: Float): ShadowLayout {
        borderWidth = width
        return this
    }

    /**
     * Default is white color
     *
     * @param color fill color
     */
    fun setFillColor(color: Int): ShadowLayout {
        fillColor = color
        return this
    }

    /**
     * Sets the fill color, same as [setFillColor].
     */
    override fun setBackgroundColor(color: Int) {
        fillColor = color
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        if (isUserSetPadding) {
            // Index-operator form of paddingRect.set(left, top, right, bottom).
            paddingRect[left, top, right] = bottom
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Example with padding 10 on all sides, radius 8, all directions, dx 4 and width 200: px =
        // 18, pr = 22, mRectF.left = 8 and mRectF.right = 188.
        var px = paddingRect.left.toFloat()
        var py = paddingRect.top.toFloat()
        var pr = paddingRect.right.toFloat()
        var pb = paddingRect.bottom.toFloat()
        if (mDirection and DIRECTION_LEFT == DIRECTION_LEFT) {
            px += mShadowRadius
        }
        if (mDirection and DIRECTION_TOP == DIRECTION_TOP) {
            py += mShadowRadius
        }
        if (mDirection and DIRECTION_RIGHT == DIRECTION_RIGHT) {
            pr += mShadowRadius
        }
        if (mDirection and DIRECTION_BOTTOM == DIRECTION_BOTTOM) {
            pb += mShadowRadius
        }
        // User padding is subtracted back out, so the shape stays inset only by the shadow room
        // and covers the user padding area.
        mRectF.left = px - paddingRect.left
        mRectF.top = py - paddingRect.top
        mRectF.right = width - pr + paddingRect.right
        mRectF.bottom = height - pb + paddingRect.bottom
        mRectF.right -= mShadowDx
        pr += mShadowDx
        mRectF.bottom -= mShadowDy
        pb += mShadowDy
        // Without the flag this call would store the enlarged padding, and every layout would add
        // the radius again.
        isUserSetPadding = false
        setPadding(
            px.roundToInt(),
            py.roundToInt(),
            pr.roundToInt(),
            pb.roundToInt()
        )
        isUserSetPadding = true
    }

    override fun onDraw(canvas: Canvas) {
        // A zero radius draws nothing at all, not even the fill or the border.
        if (mShadowRadius != 0f) {
            mPath.reset()
            mPath.addRoundRect(mRectF, radiiArray, Path.Direction.CW)
            mPaint.reset()
            mPaint.isAntiAlias = true
            mPaint.style = Paint.Style.FILL
            mPaint.color = fillColor
            mPaint.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, mShadowColor)
            canvas.drawPath(mPath, mPaint)
            // The border needs a non-zero colour and a positive width. The shadow is cleared so
            // the stroke casts none. The stroke straddles the path edge.
            if (borderColor != 0 && borderWidth > 0) {
                mPaint.clearShadowLayer()
                mPaint.color = borderColor
                mPaint.strokeWidth = borderWidth
                mPaint.style = Paint.Style.STROKE
                canvas.drawPath(mPath, mPaint)
            }
        }
    }
}
