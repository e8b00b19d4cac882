/*
 * A bit-mask value class for placing a popup against an anchor: LEFT, RIGHT, TOP and BOTTOM put it
 * outside that side, the ALIGN flags line up matching edges, and setting both sides of one axis
 * means centering on that axis.
 */
package com.fenlenor.android.popup

@JvmInline
value class PopupGravity(val gravity: Int) {

    infix fun shl(bitCount: Int): PopupGravity {
        return PopupGravity(gravity shl bitCount)
    }

    infix fun or(other: PopupGravity): PopupGravity {
        return PopupGravity(gravity or other.gravity)
    }

    infix fun and(other: PopupGravity): PopupGravity {
        return PopupGravity(gravity and other.gravity)
    }

    // true when every bit of desGravity is set in this gravity
    fun isDefine(desGravity: PopupGravity): Boolean {
        return (this and desGravity) == desGravity
    }

    companion object {
        val LEFT = PopupGravity(1)
        val RIGHT = LEFT shl 1
        val TOP = RIGHT shl 1
        val BOTTOM = TOP shl 1
        /**
         * Bits so far are LEFT 1, RIGHT 2, TOP 4 and BOTTOM 8, so CENTER_HORIZONTAL is 3,
         * CENTER_VERTICAL is 12 and CENTER is 15.
         */
        val CENTER_HORIZONTAL = LEFT or RIGHT
        val CENTER_VERTICAL = TOP or BOTTOM
        val CENTER = CENTER_HORIZONTAL or CENTER_VERTICAL

        /**
         * The shifts continue to 16, 32, 64 and 128, so the ALIGN flags never share a bit with the
         * side flags.
         */
        val ALIGN_LEFT = BOTTOM shl 1
        val ALIGN_RIGHT = ALIGN_LEFT shl 1
        val ALIGN_TOP = ALIGN_RIGHT shl 1
        val ALIGN_BOTTOM = ALIGN_TOP shl 1
    }
}
