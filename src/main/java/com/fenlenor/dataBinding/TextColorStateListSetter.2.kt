/*
 * Passes a ColorStateList to TextView.setTextColor, replacing the view's text colors.
 */
package com.fenlenor.dataBinding

import android.content.res.ColorStateList
import android.widget.TextView

internal object TextColorStateListSetter : (TextView, ColorStateList) -> Unit by (TextView::setTextColor)
