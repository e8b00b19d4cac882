package com.garrolia.xintent.style

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ReplacementSpan

/**
 * Draws its character followed by split, so text shows in groups (as "138 0013 8000") while the
 * characters themselves stay unchanged.
 */
class SplitSpan(private val split: String) : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        fm?.let { paint.getFontMetricsInt(it) }
        return Math.round(paint.measureText(text, start, end) + paint.measureText(split))
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
        canvas.drawText(split, x + paint.measureText(text, start, end), y.toFloat(), paint)
    }

    companion object {
        /** Marks the last character of each group of lengths (but the last group) with a SplitSpan. */
        @JvmStatic
        fun getSpitedText(text: CharSequence, lengths: IntArray, split: String): SpannableString {
            val spannable = SpannableString(text)
            setSpans(spannable, lengths, split)
            return spannable
        }

        @JvmStatic
        fun setSpans(text: Spannable, lengths: IntArray, split: String) {
            text.getSpans(0, text.length, SplitSpan::class.java).forEach { text.removeSpan(it) }
            var end = 0
            for (i in 0 until lengths.size - 1) {
                end += lengths[i]
                if (end >= text.length) break
                text.setSpan(SplitSpan(split), end - 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
