/*
 * A zero-size, non-drawing placeholder that swaps itself in its parent for a view made by a
 * caller-supplied factory. The swap happens on inflate, or when made visible or invisible.
 * Afterwards the stub keeps only a weak reference to the created view and forwards visibility
 * changes to it.
 */
package com.fenlenor.android.widget

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

/**
 * 替代 [android.view.ViewStub]：自身不占空间也不绘制，inflate 时通过 [setViewFactory] 设置的工厂创建真正的 View 并替换自身。
 */
class CustomViewStub(ctx: Context) : View(ctx) {

    /**
     * Weak, so the stub does not keep the inflated view alive. It is null until inflate succeeds.
     */
    private var mInflatedViewRef: WeakReference<View>? = null
    private var mViewFactory: ((Context) -> View)? = null

    /**
     * The property above is initialised before this block, so the overridden setVisibility sees no
     * inflated view and only hides the stub.
     */
    init {
        setVisibility(View.GONE)
        setWillNotDraw(true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(0, 0)
    }

    /**
     * The stub's own visibility is stored before inflate, so the new view inherits it. After
     * inflation, a collected view makes this throw.
     */
    override fun setVisibility(visibility: Int) {
        val inflatedViewRef = mInflatedViewRef
        if (inflatedViewRef == null) {
            super.setVisibility(visibility)
            if (visibility == View.VISIBLE || visibility == View.INVISIBLE) {
                inflate()
            }
        } else {
            val view = inflatedViewRef.get()
                ?: throw IllegalStateException("setVisibility called on un-referenced view")
            view.visibility = visibility
        }
    }

    /**
     * Requires a ViewGroup parent and a factory. A second call fails because the stub has already
     * left its parent.
     */
    fun inflate(): View {
        val parent = parent
        return if (parent is ViewGroup) {
            val view = mViewFactory?.invoke(context) ?: throw IllegalStateException("must call setViewFactory method")
            view.visibility = visibility
            replaceSelfWithView(view, parent)
            mInflatedViewRef = WeakReference(view)
            view
        } else throw IllegalArgumentException("CustomViewStub must have a non-null ViewGroup")
    }

    /**
     * Also false if the inflated view has been garbage collected.
     */
    val isInflated: Boolean
        get() = mInflatedViewRef?.get() != null

    /**
     * The new view takes the stub's index and layout params, so it occupies the same slot.
     */
    private fun replaceSelfWithView(view: View, viewParent: ViewGroup) {
        val index = viewParent.indexOfChild(this)
        viewParent.removeViewInLayout(this)
        val layoutParams = layoutParams
        if (layoutParams == null) {
            viewParent.addView(view, index)
        } else {
            viewParent.addView(view, index, layoutParams)
        }
    }

    fun setViewFactory(factory: (Context) -> View) {
        mViewFactory = factory
    }

    override fun draw(canvas: Canvas) {}
    override fun dispatchDraw(canvas: Canvas) {}

}
