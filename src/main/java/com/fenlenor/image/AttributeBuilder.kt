/*
 * Declares the contract by which a DSL builder writes its settings into a given GradientDrawable.
 */
package com.fenlenor.image

import android.graphics.drawable.GradientDrawable

@DrawableDSL
public interface AttributeBuilder {
    fun build(drawable: GradientDrawable)
}
