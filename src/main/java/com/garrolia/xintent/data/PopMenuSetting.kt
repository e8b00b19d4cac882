package com.garrolia.xintent.data

/** The padding around a pop menu's items: the gap to the anchor and to the screen edges. */
class PopMenuSetting private constructor(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    class Builder {
        private val padding = IntArray(4)

        fun padding(left: Int, top: Int, right: Int, bottom: Int) = apply {
            intArrayOf(left, top, right, bottom).copyInto(padding)
        }

        fun build() = PopMenuSetting(padding[0], padding[1], padding[2], padding[3])
    }
}
