/*
 * Applies a ColorStateList as a TextView's text color through setTextColor.
 */
package com.fenlenor.dataBinding

import android.content.res.ColorStateList
import android.widget.TextView

internal object TextColorStateListBinderSetter : (TextView, ColorStateList) -> Unit by (TextView::setTextColor)
