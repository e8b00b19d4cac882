/*
 * Binds an image load to one compound-drawable slot of a LabelView, picked by direction 0 to 3
 * (left, top, right, bottom). getCurrentDrawable reads that slot back so load tasks can compare
 * what is shown with the request. onReady sizes the drawable to its intrinsic size and writes it
 * into the slot, passing the other three slots back unchanged.
 */
package com.fenlenor.image.loader

import com.fenlenor.android.widget.LabelView

open class LabelCompoundDrawableTarget(
    labelView: LabelView,
    private val direction: Int
) : ViewTarget<LabelView>(labelView) {

    companion object {
        const val DIRECTION_LEFT = 0
        const val DIRECTION_TOP = 1
        const val DIRECTION_RIGHT = 2
        const val DIRECTION_BOTTOM = 3
    }

    /**
     * Yields null for a direction outside 0..3, or when the slot holds a drawable that is not an
     * ImageLoaderDrawableWrapper.
     */
    override fun getCurrentDrawable(view: LabelView): ImageLoaderDrawableWrapper? {
        return when (direction) {
            DIRECTION_LEFT -> view.getCompoundDrawables()[0]
            DIRECTION_TOP -> view.getCompoundDrawables()[1]
            DIRECTION_RIGHT -> view.getCompoundDrawables()[2]
            DIRECTION_BOTTOM -> view.getCompoundDrawables()[3]
            else -> null
        } as? ImageLoaderDrawableWrapper
    }

    override fun onReady(view: LabelView, drawable: ImageLoaderDrawableWrapper) {
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val drawables = view.getCompoundDrawables()
        // An unknown direction leaves the view untouched, although the bounds above were already
        // set.
        when (direction) {
            DIRECTION_LEFT -> view.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3])
            DIRECTION_TOP -> view.setCompoundDrawables(drawables[0], drawable, drawables[2], drawables[3])
            DIRECTION_RIGHT -> view.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3])
            DIRECTION_BOTTOM -> view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawable)
        }
    }

}
