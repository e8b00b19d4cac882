/*
 * Shortcut target fixed to the top compound slot of a LabelView.
 */
package com.fenlenor.image.loader

import com.fenlenor.android.widget.LabelView

class LabelTopCompoundDrawableTarget(
    labelView: LabelView
) : LabelCompoundDrawableTarget(labelView, LabelCompoundDrawableTarget.DIRECTION_TOP)
