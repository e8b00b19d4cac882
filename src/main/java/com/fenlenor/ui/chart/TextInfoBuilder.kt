/*
 * Edits a copy of a TextInfo's color, size and value-to-text function and passes a new TextInfo to
 * the callback when build is called.
 */
package com.fenlenor.ui.chart

class TextInfoBuilder internal constructor(
    private val setMethod: (TextInfo) -> Unit,
    textInfo: TextInfo = TextInfo()
) {
    private var color: Int = textInfo.color; private set

    private var size: Float = textInfo.size; private set

    private var toString: (Any) -> String = textInfo.toString; private set

    /**
     * decimals and precision have no setters, so build carries over the values of the TextInfo the
     * builder started from.
     */
    private val decimals: Int = textInfo.decimals

    private val precision: Int = textInfo.precision

    /**
     * 文字颜色
     */
    fun setTextColor(color: Int): TextInfoBuilder {
        this.color = color
        return this
    }

    /**
     * 文字大小
     */
    fun setTextSize(size: Float): TextInfoBuilder {
        this.size = size
        return this
    }

    /**
     * 转换显示的文字
     */
    fun setDataToString(toString: (Any) -> String): TextInfoBuilder {
        // Replaces the conversion copied from the starting TextInfo; build passes it on unchanged.
        this.toString = toString
        return this
    }

    fun build() {
        setMethod.invoke(
            TextInfo(
                color,
                size,
                toString,
                decimals,
                precision
            )
        )
    }
}
