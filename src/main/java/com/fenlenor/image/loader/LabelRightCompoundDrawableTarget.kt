/*
 * Shortcut target fixed to the right compound slot of a LabelView.
 */
package com.fenlenor.image.loader

import com.fenlenor.android.widget.LabelView

class LabelRightCompoundDrawableTarget(
    labelView: LabelView
) : LabelCompoundDrawableTarget(labelView, LabelCompoundDrawableTarget.DIRECTION_RIGHT)
