/*
 * Collects drawables with their state sets in call order and turns them into one StateListDrawable
 * sized to its largest child.
 */
package com.fenlenor.image

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import kotlin.math.max

@DrawableDSL
class StateListDrawableBuilder {

    /**
     * StateListDrawable uses the first entry whose set matches, so order matters: normal() adds an
     * empty set that matches any state and belongs last.
     */
    private val itemList = ArrayList<Pair<Drawable, IntArray>>()

    fun state(drawable: Drawable, stateSetInit: StateSetBuilder.() -> Unit) {
        itemList.add(drawable to StateSetBuilder().apply(stateSetInit).build())
    }

    fun normal(drawable: Drawable) {
        itemList.add(drawable to StateSetBuilder.normal)
    }

    fun normal(drawableInit: () -> Drawable) {
        normal(drawable = drawableInit())
    }

    fun pressed(drawable: Drawable) {
        itemList.add(drawable to StateSetBuilder.pressed)
    }

    fun pressed(drawableInit: () -> Drawable) {
        pressed(drawable = drawableInit())
    }

    fun checked(drawable: Drawable) {
        itemList.add(drawable to StateSetBuilder.checked)
    }

    fun checked(drawableInit: () -> Drawable) {
        checked(drawable = drawableInit())
    }

    fun selected(drawable: Drawable) {
        itemList.add(drawable to StateSetBuilder.selected)
    }

    fun selected(drawableInit: () -> Drawable) {
        selected(drawable = drawableInit())
    }

    fun build(): StateListDrawable {
        val stateListDrawable = StateListDrawable()
        var width = 0
        var height = 0
        itemList.forEach {
            val drawable = it.first
            val stateSet = it.second
            stateListDrawable.addState(stateSet, drawable)
            // Bounds take the largest intrinsic width and height over all items, e.g. 48x24 and
            // 32x32 give 0,0,48,32; a drawable without an intrinsic size reports -1, which max
            // against 0 ignores, and an empty list gives 0x0.
            width = max(width, drawable.intrinsicWidth)
            height = max(height, drawable.intrinsicHeight)
        }
        stateListDrawable.setBounds(0, 0, width, height)
        return stateListDrawable
    }
}
