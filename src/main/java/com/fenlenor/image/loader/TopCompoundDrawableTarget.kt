package com.fenlenor.image.loader

import android.widget.TextView

// 1 = top compound drawable position
open class TopCompoundDrawableTarget(txtView: TextView) : CompoundDrawableTarget(txtView, 1)
