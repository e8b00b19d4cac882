/*
 * Text measurements from a Paint: font-metric height, and width summed from per-character widths.
 */
package com.fenlenor.extensions

import android.graphics.Paint

fun Paint.textHeight(): Float = fontMetrics.let { it.bottom - it.top }

fun Paint.textWidthArray(str: String): FloatArray = FloatArray(str.length).also {
	getTextWidths(str, it)
}

fun Paint.textWidth(str: String): Float = textWidthArray(str).sum()
