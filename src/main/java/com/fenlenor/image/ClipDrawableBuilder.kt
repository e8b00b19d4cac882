/*
 * Gathers a drawable, gravity and orientation and wraps them in a ClipDrawable, defaulting to
 * horizontal clipping anchored at the start.
 */
package com.fenlenor.image

import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity

@DrawableDSL
public class ClipDrawableBuilder {

    public var orientation: Int = ClipDrawable.HORIZONTAL

    public var gravity: Int = Gravity.START

    public var drawable: Drawable? = null


    /**
     * Throws IllegalStateException with the given message if drawable was never assigned; the let
     * only names the value for checkNotNull.
     */
    public fun build(): ClipDrawable {
        return drawable.let {
            ClipDrawable(
                checkNotNull(it) { "drawable must be non-null" },
                gravity,
                orientation
            )
        }
    }

}
