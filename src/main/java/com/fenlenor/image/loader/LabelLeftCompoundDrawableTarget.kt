/*
 * Shortcut target fixed to the left compound slot of a LabelView.
 */
package com.fenlenor.image.loader

import com.fenlenor.android.widget.LabelView

class LabelLeftCompoundDrawableTarget(
    labelView: LabelView
) : LabelCompoundDrawableTarget(labelView, LabelCompoundDrawableTarget.DIRECTION_LEFT)
