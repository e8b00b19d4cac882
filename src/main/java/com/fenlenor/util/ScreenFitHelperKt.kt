/*
 * Extension shortcuts that scale a design-size Float or Int by ScreenFitHelper's width or height
 * ratio; the Int forms round to the nearest whole value.
 */
@file:JvmName("ScreenFitHelperKt")

package com.fenlenor.util

import kotlin.math.roundToInt

fun Float.byWidth() = ScreenFitHelper.calcByWidth(this)

fun Float.byHeight() = ScreenFitHelper.calcByHeight(this)

fun Int.byWidth() = ScreenFitHelper.calcByWidth(this.toFloat()).roundToInt()

fun Int.byHeight() = ScreenFitHelper.calcByHeight(this.toFloat()).roundToInt()
