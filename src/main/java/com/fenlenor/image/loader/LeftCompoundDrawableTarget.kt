/*
 * Wraps a TextView as a CompoundDrawableTarget, fixing its second argument at 0.
 */
package com.fenlenor.image.loader

import android.widget.TextView

class LeftCompoundDrawableTarget(txtView: TextView) : CompoundDrawableTarget(txtView, 0)
