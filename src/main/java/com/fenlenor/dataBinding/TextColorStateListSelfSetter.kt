/*
 * Sets a TextView's text color from a ColorStateList via setTextColor.
 */
package com.fenlenor.dataBinding

import android.content.res.ColorStateList
import android.widget.TextView

internal object TextColorStateListSelfSetter : (TextView, ColorStateList) -> Unit by (TextView::setTextColor)
