package com.fenlenor.image.loader

import android.widget.TextView

// 2 = right compound drawable position
open class RightCompoundDrawableTarget(txtView: TextView) : CompoundDrawableTarget(txtView, 2)
