/*
 * Holds editable copies of a LineInfo's color, width and smoothing settings and passes a new
 * LineInfo to the callback when build is called.
 */
package com.fenlenor.ui.chart

class LineInfoBuilder internal constructor(
    private val setMethod: (LineInfo) -> Unit,
    lineInfo: LineInfo = LineInfo()
) {
    private var color = lineInfo.color

    private var width = lineInfo.width

    /**
     * 是否平滑
     */
    private var smooth: Boolean = lineInfo.smooth

    /**
     * 平滑率
     */
    private var smoothRate: Int = lineInfo.smoothRate

    /**
     * 设置线条颜色
     */
    fun setLineColor(color: Int): LineInfoBuilder {
        this.color = color
        return this
    }

    /**
     * 线条宽度
     */
    fun setLineWidth(width: Float): LineInfoBuilder {
        this.width = width
        return this
    }

    /**
     * 是否平滑
     */
    fun isSmooth(smooth: Boolean): LineInfoBuilder {
        this.smooth = smooth
        return this
    }

    /**
     * 平滑率
     */
    fun setSmoothRate(rate: Int): LineInfoBuilder {
        // The rate is kept as given; no range is enforced here.
        this.smoothRate = rate
        return this
    }

    /**
     * Each call creates a fresh LineInfo, so setter calls made afterwards do not change a LineInfo
     * that was already delivered.
     */
    fun build(){
        setMethod.invoke(LineInfo(color, width, smooth, smoothRate))
    }
}
