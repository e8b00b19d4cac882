/*
 * Holds one layer's drawable, inset and id; an item whose drawable is never set is dropped by
 * LayerDrawableBuilder.
 */
package com.fenlenor.image

import android.graphics.drawable.Drawable

@DrawableDSL
class LayerItemBuilder {
    var id = -1
    internal var drawable: Drawable? = null
    internal val insert = InsertBuilder()
    fun insert(init: InsertBuilder.() -> Unit) {
        insert.init()
    }
    fun drawable(creator: () -> Drawable) {
        drawable = creator()
    }
}
