/*
 * Turns boolean view-state flags into the int array that StateListDrawable.addState expects, and
 * keeps ready-made single-state arrays for common cases.
 */
package com.fenlenor.image

@DrawableDSL
class StateSetBuilder {

    var pressed = false
    var focused = false
    var hovered = false
    var selected = false
    var checkable = false
    var checked = false
    var activated = false
    var windowFocused = false
    var enabled = false

    fun build(): IntArray {
        val arr = intArrayOf(
            if (pressed) android.R.attr.state_pressed else -android.R.attr.state_pressed,
            if (focused) android.R.attr.state_focused else -android.R.attr.state_focused,
            if (hovered) android.R.attr.state_hovered else -android.R.attr.state_hovered,
            if (selected) android.R.attr.state_selected else -android.R.attr.state_selected,
            if (checkable) android.R.attr.state_checkable else -android.R.attr.state_checkable,
            if (checked) android.R.attr.state_checked else -android.R.attr.state_checked,
            if (activated) android.R.attr.state_activated else -android.R.attr.state_activated,
            if (windowFocused) android.R.attr.state_window_focused else -android.R.attr.state_window_focused,
            if (enabled) android.R.attr.state_enabled else -android.R.attr.state_enabled,
        )

        // Android attribute ids are positive, so the it >= 0 test keeps exactly the true flags and
        // drops the negated ones: false flags are left out rather than required to be off. Setting
        // pressed and enabled gives [state_pressed, state_enabled]; all false gives an empty array
        // that matches every state, like normal.
        return ArrayList<Int>().apply {
            arr.forEach {
                if (it >= 0) {
                    add(it)
                }
            }
        }.toIntArray()
    }

    /**
     * A negative id in a set means the state must be absent, so unpressed, unchecked and
     * unselected match only when that state is off; build() never produces such entries.
     */
    companion object {
        val normal = intArrayOf()
        val pressed = intArrayOf(android.R.attr.state_pressed)
        val checked = intArrayOf(android.R.attr.state_checked)
        val selected = intArrayOf(android.R.attr.state_selected)
        val unpressed = intArrayOf(-android.R.attr.state_pressed)
        val unchecked = intArrayOf(-android.R.attr.state_checked)
        val unselected = intArrayOf(-android.R.attr.state_selected)
    }
}
