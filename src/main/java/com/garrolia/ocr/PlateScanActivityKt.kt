/*
 * Extensions read the scanned plate from a result Intent and build a Rect from a View's
 * parent-relative edges.
 */
@file:JvmName("PlateScanActivityKt")

package com.garrolia.ocr

import android.content.Intent
import android.graphics.Rect
import android.view.View

private const val OCR_SCAN_KEY_PLATE = "OCR_SCAN_KEY_PLATE"
val Intent.getOcrPlate:String? get() = getStringExtra(OCR_SCAN_KEY_PLATE)


val View.bounds: Rect
    get() = Rect(left, top, right, bottom)
