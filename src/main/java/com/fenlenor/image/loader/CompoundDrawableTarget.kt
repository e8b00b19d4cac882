/*
 * Shows a loaded drawable in one of a TextView's four compound drawable slots, chosen once by
 * direction at construction. Reading and writing both go through getCompoundDrawables, whose array
 * is ordered left, top, right, bottom.
 */
package com.fenlenor.image.loader

import android.graphics.drawable.Drawable
import android.widget.TextView

open class CompoundDrawableTarget(
    txtView: TextView, private val direction: Int
) : ViewTarget<TextView>(txtView) {

    /**
     * The direction values equal the indices of that array, so DIRECTION_TOP (1) reads
     * compoundDrawables[1]; any other value maps to no slot.
     */
    companion object {
        const val DIRECTION_LEFT = 0
        const val DIRECTION_TOP = 1
        const val DIRECTION_RIGHT = 2
        const val DIRECTION_BOTTOM = 3
    }

    /**
     * Returns the slot's drawable only if it is an ImageLoaderDrawableWrapper; an empty slot, a
     * drawable of another type or an unknown direction all give null.
     */
    override fun getCurrentDrawable(view: TextView): ImageLoaderDrawableWrapper? {
        return when (direction) {
            DIRECTION_LEFT -> {
                view.compoundDrawables[DIRECTION_LEFT]
            }
            DIRECTION_TOP -> {
                view.compoundDrawables[DIRECTION_TOP]
            }
            DIRECTION_RIGHT -> {
                view.compoundDrawables[DIRECTION_RIGHT]
            }
            DIRECTION_BOTTOM -> {
                view.compoundDrawables[DIRECTION_BOTTOM]
            }
            else -> {
                null
            }
        } as? ImageLoaderDrawableWrapper
    }

    /**
     * The other three slots are passed back unchanged so only one side is replaced. The drawable
     * gets its intrinsic size as bounds, which setCompoundDrawables does not set. An unknown
     * direction leaves the view untouched.
     */
    override fun onReady(view: TextView, drawable: ImageLoaderDrawableWrapper) {
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val drawables = view.compoundDrawables
        when (direction) {
            DIRECTION_LEFT -> {
                view.setCompoundDrawables(
                    drawable, drawables[DIRECTION_TOP], drawables[DIRECTION_RIGHT], drawables[DIRECTION_BOTTOM]
                )
            }
            DIRECTION_TOP -> {
                view.setCompoundDrawables(
                    drawables[DIRECTION_LEFT], drawable, drawables[DIRECTION_RIGHT], drawables[DIRECTION_BOTTOM]
                )
            }
            DIRECTION_RIGHT -> {
                view.setCompoundDrawables(
                    drawables[DIRECTION_LEFT], drawables[DIRECTION_TOP], drawable, drawables[DIRECTION_BOTTOM]
                )
            }
            DIRECTION_BOTTOM -> {
                view.setCompoundDrawables(
                    drawables[DIRECTION_LEFT], drawables[DIRECTION_TOP], drawables[DIRECTION_RIGHT], drawable
                )
            }
        }
    }
}
