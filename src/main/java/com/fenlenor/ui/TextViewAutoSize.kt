/*
 * Finds a text size by bisection. Each call tries the midpoint of minSize and maxSize, lays the
 * text out at that size, and recurses into the lower or upper half depending on whether the
 * height, line count or width overflows. Recursion stops once the range is narrower than
 * precision. The free functions measure with a fresh StaticLayout on the given TextPaint, while
 * the TextView extensions set the size on the view and measure its own layout. Both mutate the
 * paint or view, leaving it at the last size tried.
 */
package com.fenlenor.ui

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.DisplayMetrics
import android.util.TypedValue
import android.widget.TextView

import com.fenlenor.extensions.textHeight
import com.fenlenor.util.ContextHolder
import com.fenlenor.util.Reflect

/**
 * 自动计算文本框内文字的大小 StaticLayout
 * */
fun autoTextSize(text: CharSequence, paint: TextPaint, maxWidth: Float, maxHeight: Float, maxLines: Int = 1,
                 minSize: Float, maxSize: Float, precision: Float, align: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL,
                 spacingmult: Float = 1f, spacingadd: Float = 0f,
                 displayMetrics: DisplayMetrics = ContextHolder.get().resources.displayMetrics
): Float {
    var autoSize: Float
    val diff = maxSize - minSize
    // Base case. It returns the lower bound and sets it on the paint, so the paint matches the
    // returned value.
    if (diff < precision) {
        paint.textSize = minSize
        return minSize
    }
    // Midpoint of the current range; for example, minSize 10 and maxSize 30 give 20.
    autoSize = ((maxSize - minSize) / 2) + minSize
    // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so displayMetrics does not
    // alter the size here.
    paint.textSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_PX, autoSize, displayMetrics)
    val textLayout = StaticLayout(text, paint, maxWidth.toInt(), align, spacingmult, spacingadd, true)
    // In single-line mode the required count is fixed at 1, so wrapping by StaticLayout never
    // counts as too many lines.
    val heightReq = if (maxLines > 1) textLayout.lineCount else 1
    // Single-line height comes from the paint's textHeight extension rather than the wrapped
    // layout's height.
    val heightReal = if (maxLines > 1) textLayout.height.toFloat() else paint.textHeight()
    // Single-line width measures the whole text unwrapped; multi-line width is the widest laid-out
    // line, or 0 when there are no lines.
    val widthReq = if (maxLines == 1)
        paint.measureText(text, 0, text.length)
    else
        (0 until textLayout.lineCount).map { text.subSequence(textLayout.getLineStart(it), textLayout.getLineEnd(it)).toString() }.map { paint.measureText(it) }.maxOrNull()
            ?: 0f
    when {
        // Too tall or too many lines: search the lower half [minSize, autoSize].
        heightReal > maxHeight || heightReq > maxLines ->
            autoSize = autoTextSize(text, paint, maxWidth, maxHeight, maxLines, minSize, autoSize, precision, align, spacingmult, spacingadd, displayMetrics)
        // There is room left, but the size grows only if the width also fits; otherwise it
        // shrinks.
        heightReal < maxHeight || heightReq < maxLines ->
            autoSize = if (widthReq < maxWidth)
                autoTextSize(text, paint, maxWidth, maxHeight, maxLines, autoSize, maxSize, precision, align, spacingmult, spacingadd, displayMetrics)
            else
                autoTextSize(text, paint, maxWidth, maxHeight, maxLines, minSize, autoSize, precision, align, spacingmult, spacingadd, displayMetrics)
        else -> when {
            // Height matches exactly, so width decides. If width also matches exactly, the
            // midpoint is returned without recursing.
            widthReq > maxWidth ->
                autoSize = autoTextSize(text, paint, maxWidth, maxHeight, maxLines, minSize, autoSize, precision, align, spacingmult, spacingadd, displayMetrics)
            widthReq < maxWidth ->
                autoSize = autoTextSize(text, paint, maxWidth, maxHeight, maxLines, autoSize, maxSize, precision, align, spacingmult, spacingadd, displayMetrics)
        }
    }
    return autoSize
}

/**
 * 单行文字自动大小 StaticLayout
 * */
fun singleLineAutoSize(text: CharSequence, paint: TextPaint, maxWidth: Float, maxHeight: Float,
                       minSize: Float, maxSize: Float, precision: Float,
                       displayMetrics: DisplayMetrics = ContextHolder.get().resources.displayMetrics
) = autoTextSize(text, paint, maxWidth, maxHeight, 1, minSize, maxSize, precision, displayMetrics = displayMetrics)

/**
 * Float.MAX_VALUE as the width means width never forces a smaller size.
 */
fun singleLineAutoSizeByHeight(text: CharSequence, paint: TextPaint, maxHeight: Float,
                       minSize: Float, maxSize: Float, precision: Float,
                       displayMetrics: DisplayMetrics = ContextHolder.get().resources.displayMetrics
) = autoTextSize(text, paint, Float.MAX_VALUE, maxHeight, 1, minSize, maxSize, precision, displayMetrics = displayMetrics)

/**
 * Float.MAX_VALUE as the height means only width limits the size.
 */
fun singleLineAutoSizeByWidth(text: CharSequence, paint: TextPaint, maxWidth: Float,
                       minSize: Float, maxSize: Float, precision: Float,
                       displayMetrics: DisplayMetrics = ContextHolder.get().resources.displayMetrics
) = autoTextSize(text, paint, maxWidth, Float.MAX_VALUE, 1, minSize, maxSize, precision, displayMetrics = displayMetrics)


fun TextView.autoTextSize(width: Float, height: Float, minSize: Float, maxSize: Float,
                          precision: Float, type: AutoSizeType): Float {
    var autoSize: Float
    val diff = maxSize - minSize
    if (diff < precision) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize)
        return minSize
    }
    val widthEnable = type == AutoSizeType.WIDTH || type == AutoSizeType.BOTH
    val heightEnable = type == AutoSizeType.HEIGHT || type == AutoSizeType.BOTH
    // A non-positive bound on an enabled axis, such as before the view is measured, returns the
    // current size unchanged.
    if (width <= 0f && widthEnable) return textSize
    if (height <= 0f && heightEnable) return textSize
    // The view's maxLines, with non-positive values treated as one line.
    val lines = if (maxLines > 0) maxLines else 1
    autoSize = ((maxSize - minSize) / 2) + minSize
    setTextSize(TypedValue.COMPLEX_UNIT_PX, autoSize)
    // 没有布局时先让 TextView 生成布局
    val textLayout: Layout = layout
        ?: run {
            // If the view has no layout yet, assumeLayout is invoked reflectively to build one at
            // the new size.
            Reflect.on(this).call("assumeLayout")
            layout
        }
    // The widest line is measured with the view's own paint.
    val widthReq = textLayout.let { t ->
        with(text.toString()) {
            (0 until t.lineCount).map { t.getLineStart(it) to t.getLineEnd(it) }
                    .map { substring(it.first, it.second) }.map { paint.measureText(it) }.maxOrNull() ?: 0f
        }
    }//实际宽度
    // When height is enabled, height and line count decide first.
    if (heightEnable) when {
        textLayout.height > height || textLayout.lineCount > lines ->
            autoSize = autoTextSize(width, height, minSize, autoSize, precision, type)
        // In BOTH mode, spare height is used only if the width also fits.
        textLayout.height < height || textLayout.lineCount < lines -> if (widthEnable) {
            autoSize = if (widthReq < width) autoTextSize(width, height, autoSize, maxSize, precision, type)
            else autoTextSize(width, height, minSize, autoSize, precision, type)
        } else autoSize = autoTextSize(width, height, autoSize, maxSize, precision, type)
    } else {
        //实际宽度不能超过设定的宽度,防止设置宽度后无效
        when {
            // Width-only mode keeps the measured width from exceeding the given width.
            widthReq > width ->
                autoSize = autoTextSize(width, height, minSize, autoSize, precision, type)
            widthReq < width ->
                autoSize = autoTextSize(width, height, autoSize, maxSize, precision, type)
        }
    }
    // The result comes from the deepest recursive call.
    return autoSize
}

/**
 * 自动计算文本框内文字的大小
 * */
fun TextView.autoTextSize(minSize: Float, maxSize: Float, precision: Float, type: AutoSizeType): Float =
    autoTextSize(width - compoundPaddingStart - compoundPaddingEnd.toFloat(),
            height - compoundPaddingTop - compoundPaddingBottom.toFloat(),
            minSize, maxSize, precision, type)

/**
 * With defaults of 0 to 100 and precision 0.01, the range halves 14 times (100 / 2^14 is about
 * 0.006) before stopping.
 */
fun TextView.autoTextSizeByHeight(height: Float = this.height - compoundPaddingTop - compoundPaddingBottom.toFloat(),
                                  minSize: Float = 0f,
                                  maxSize: Float = 100f,
                                  precision: Float = 0.01f): Float =
    autoTextSize(Float.MAX_VALUE, height,
            minSize, maxSize, precision, AutoSizeType.HEIGHT)

/**
 * Float.MAX_VALUE as the height passes the height check; WIDTH mode then sizes by width alone.
 */
fun TextView.autoTextSizeByWidth(width: Float = this.width - compoundPaddingStart - compoundPaddingEnd.toFloat(),
                                 minSize: Float = 0f,
                                 maxSize: Float = 100f,
                                 precision: Float = 0.01f): Float =
    autoTextSize(width, Float.MAX_VALUE,
            minSize, maxSize, precision, AutoSizeType.WIDTH)
