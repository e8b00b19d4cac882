/*
 * Five fixed scale modes wrapped as an inline Int; the private constructor permits no others.
 */
package com.fenlenor.image

@JvmInline
value class ScaleMode private constructor(private val scaleMode: Int) {
    companion object {
        val NOT_LESS_THEN = ScaleMode(0)
        val NOT_MORE_THEN = ScaleMode(1)
        val WIDTH = ScaleMode(2)
        val HEIGHT = ScaleMode(3)
        val STRETCH = ScaleMode(4)
    }
}
