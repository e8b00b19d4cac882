@file:JvmName("CanvasExtensionsKt")

package com.fenlenor.extensions

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF

fun Canvas.clear(paint: Paint) {
    // CLEAR makes the painted pixels fully transparent across the clip. The old xfermode is put
    // back so the caller's paint is unchanged afterwards.
    val preXfermode = paint.xfermode
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    drawPaint(paint)
    paint.xfermode = preXfermode
}

fun Canvas.drawTextInRectF(text: String, rectF: RectF, paint: Paint, xAlign: TextAlign, yAlign: TextAlign) {
    // textAlign decides which point of the text x anchors, so each branch sets both. The caller's
    // alignment is restored after drawing.
    val preTextAlign = paint.textAlign
    val x: Float
    // Any value other than LEFT and RIGHT centers horizontally.
    when (xAlign) {
        TextAlign.LEFT -> {
            // set the text starting position
            paint.textAlign = Paint.Align.LEFT
            // x indicates the horizontal starting position
            x = rectF.left
        }
        TextAlign.RIGHT -> {
            // set the text ending position
            paint.textAlign = Paint.Align.RIGHT
            // x indicates the end of the horizontal position
            x = rectF.right
        }
        else -> {
            // set the text on the horizontal midpoint
            paint.textAlign = Paint.Align.CENTER
            // x is the horizontal midpoint of the rectangle
            x = rectF.centerX()
        }
    }

    val fontMetrics = paint.fontMetrics
    val y: Float
    // Centering puts the midpoint of fontMetrics.top..bottom on the rect's midpoint; with rect top
    // 0, bottom 100 and metrics -30 and 8, y = (100 + 0 - 8 + 30) / 2 = 61.
    when (yAlign) {
        TextAlign.TOP -> {
            // fontMetrics.top is negative
            // y-position of the baseline of the font at the top of the rectangle
            // rectF.top - fontMetrics.top is equivalent to rectF.top + (-fontMetrics.top)
            y = rectF.top - fontMetrics.top
        }
        TextAlign.BOTTOM -> {
            // fontMetrics.bottom is positive
            // y-position of the baseline of the font at the bottom of the rectangle
            // rectF.bottom - fontMetrics.bottom is equivalent to rectF.bottom + (-fontMetrics.bottom)
            y = rectF.bottom - fontMetrics.bottom
        }
        else -> {
            // y-position for centered rectangle
            y = (rectF.bottom + rectF.top - fontMetrics.bottom - fontMetrics.top) / 2
        }
    }

    drawText(text, x, y, paint)
    paint.textAlign = preTextAlign
}

fun Canvas.drawTextAngle(text: String, centerX: Float, centerY: Float, angle: Float, paint: Paint) {
    // The rotation pivots on (centerX, centerY), which is also the rectangle's center, so the text
    // turns around its own middle. restore undoes the rotation for later drawing.
    save()
    rotate(angle, centerX, centerY)

    RectF().apply {
        val textWidth = paint.textWidth(text)
        val textHeight = paint.textHeight()

        // x-left-position of the rectangle for centered text
        left = centerX - textWidth / 2
        // x-right-position of the rectangle for centered text
        right = left + textWidth
        // y-top-position of the rectangle for centered text
        top = centerY - textHeight / 2
        // y-bottom-position of the rectangle for centered text
        bottom = top + textHeight

        // draw text - centered
        drawTextInRectF(text, this, paint, TextAlign.CENTER, TextAlign.CENTER)
    }

    // restore canvas
    restore()
}

fun Canvas.transaction(body: Canvas.() -> Unit) {
    // restore pops only this save, so body must balance any saves it makes itself.
    save()
    body()
    restore()
}
