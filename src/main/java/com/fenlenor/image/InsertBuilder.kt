package com.fenlenor.image

/**
 * A layer's insets from the edges of its LayerDrawable.
 */
@DrawableDSL
class InsertBuilder {
    var left = 0
    var top = 0
    var right = 0
    var bottom = 0
}
