/*
 * Accumulates pairs of state set and color in call order and turns them into a ColorStateList.
 * Every adder appends one state set and one color together, and build copies both lists into the
 * arrays the ColorStateList constructor expects.
 */
package com.fenlenor.image

import android.content.res.ColorStateList
import androidx.annotation.ColorInt

@DrawableDSL
public class ColorStateListBuilder {
    /**
     * Parallel to colors: entry i of each list forms one pair, so the two lists must always grow
     * together.
     */
    private val stateList: MutableList<IntArray> = mutableListOf()
    private val colors: MutableList<Int> = mutableListOf()


    /**
     * Builds the state set by running the block on a fresh StateSetBuilder, then appends it
     * together with its color.
     */
    public fun state(
        @ColorInt color: Int,
        stateSetInit: StateSetBuilder.() -> Unit
    ) {
        stateList += StateSetBuilder()
            .apply(stateSetInit)
            .build()
        colors += color
    }


    public fun normal(@ColorInt color: Int) {
        stateList += StateSetBuilder.normal
        colors += color
    }

    public fun pressed(@ColorInt color: Int) {
        stateList += StateSetBuilder.pressed
        colors += color
    }

    public fun unpressed(@ColorInt color: Int) {
        stateList += StateSetBuilder.unpressed
        colors += color
    }

    public fun checked(@ColorInt color: Int) {
        stateList += StateSetBuilder.checked
        colors += color
    }

    public fun unchecked(@ColorInt color: Int) {
        stateList += StateSetBuilder.unchecked
        colors += color
    }

    public fun selected(@ColorInt color: Int) {
        stateList += StateSetBuilder.selected
        colors += color
    }

    public fun unselected(@ColorInt color: Int) {
        stateList += StateSetBuilder.unselected
        colors += color
    }



    /**
     * ColorStateList uses the first state set that matches, so earlier calls take precedence; with
     * no calls both arrays are empty.
     */
    public fun build(): ColorStateList {
        return ColorStateList(stateList.toTypedArray(), colors.toIntArray())
    }
}
