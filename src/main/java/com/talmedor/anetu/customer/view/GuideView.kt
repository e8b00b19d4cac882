/*
 * Draws a translucent dark cover over the whole view with a clear circular hole around the ivYDSF
 * view, found through findViewByIdInParent. It also sizes the sibling guideDot to run from this
 * view's top down to ivYDSF's bottom, and centers guideTriangle. onMeasure sets bounds and calls
 * init, which sets guideDot and the paint. initPoint is then rerun from requestLayout and onDraw,
 * so point and radius follow where ivYDSF sits on screen.
 */
package com.talmedor.anetu.customer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.garrolia.xintent.findViewByIdInParent
import com.talmedor.anetu.customer.R

class GuideView : View {
	private val paint = Paint()
	private lateinit var guideDot: View
	private val screenLocation = intArrayOf(0, 0)
	private val point = PointF()
	private val cover = Color.parseColor("#99000000")
	var radius: Float = 0f
	private val bounds = RectF()
	private val xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

	constructor(context: Context?) : super(context)
	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	/**
	 * If guideDot is not found, the paint setup and initPoint are skipped.
	 */
	private fun init(){
		guideDot = findViewByIdInParent(R.id.guideDot)?:return

		paint.color = Color.RED
		paint.isAntiAlias = true

		initPoint()
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		init()
		// Left and top of bounds stay 0, so the cover fills the measured size.
		bounds.right = measuredWidth.toFloat()
		bounds.bottom = measuredHeight.toFloat()
	}

	override fun requestLayout() {
		super.requestLayout()
		initPoint()
	}

	private fun initPoint(){
		val ivYDSF = findViewByIdInParent(R.id.ivYDSF)?:return

		getLocationOnScreen(screenLocation)
		// The last element of the location array is the y coordinate on screen.
		val layoutTop = screenLocation.last()
		ivYDSF.getLocationOnScreen(screenLocation)
		val dotLeft = screenLocation.first()
		val dotTop = screenLocation.last() + ivYDSF.height
		// Example: this view's top is at 100, and ivYDSF has top 400 and height 60. Then dotTop is
		// 460 and dotHeight is 360.
		val dotHeight = dotTop - layoutTop

		val lp = guideDot.layoutParams as ViewGroup.MarginLayoutParams
		// Layout params, point and radius are only rewritten when the margin or height changes.
		// This keeps the calls from onDraw and requestLayout from resetting the layout params on
		// every pass.
		if (lp.leftMargin != dotLeft || lp.height != dotHeight) {
			lp.leftMargin = dotLeft
			lp.width = ivYDSF.width
			lp.height = dotHeight
			guideDot.layoutParams = lp

			point.x = dotLeft + ivYDSF.width / 2f
			// Continuing the example with width 60: the center y is 330 and the radius is 30. The
			// circle sits in the bottom square of guideDot.
			point.y = dotHeight - ivYDSF.width / 2f
			radius = 1f * (ivYDSF.width / 2f)

			initGuideTriangleCenter(ivYDSF)
		}
	}

	/**居中*/
	private fun initGuideTriangleCenter(ivYDSF: View){
		val guideTriangle = findViewByIdInParent(R.id.guideTriangle)?:return

		val triLp = guideTriangle.layoutParams as ViewGroup.MarginLayoutParams
		// Example: an ivYDSF width of 60 and a triangle width of 20 give a margin of 20.
		triLp.leftMargin = ivYDSF.width / 2 - guideTriangle.width / 2
		guideTriangle.layoutParams = triLp
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		initPoint()
		if (Build.VERSION.SDK_INT >= 21){
			// The off-screen layer makes CLEAR erase only the cover, not what lies below this
			// view.
			canvas.saveLayer(bounds, null)
		}else {
			canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
		}
		paint.xfermode = null
		paint.color = cover
		canvas.drawRect(bounds, paint)
		// CLEAR turns the circle's pixels in the layer transparent, which makes the hole.
		paint.xfermode = xfermode
		canvas.drawCircle(point.x, point.y, radius, paint)
		canvas.restore()
	}
}
