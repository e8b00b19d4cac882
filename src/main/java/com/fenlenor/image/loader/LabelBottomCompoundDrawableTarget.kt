/*
 * Compound-drawable target for a LabelView that always passes 3 to its parent constructor.
 */
package com.fenlenor.image.loader

import com.fenlenor.android.widget.LabelView

open class LabelBottomCompoundDrawableTarget(labelView: LabelView) : LabelCompoundDrawableTarget(labelView, 3)
