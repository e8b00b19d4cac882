/*
 * A CompoundDrawableTarget fixed to the TextView's bottom drawable slot.
 */
package com.fenlenor.image.loader

import android.widget.TextView

open class BottomCompoundDrawableTarget(
    txtView: TextView
) : CompoundDrawableTarget(txtView, CompoundDrawableTarget.DIRECTION_BOTTOM)
