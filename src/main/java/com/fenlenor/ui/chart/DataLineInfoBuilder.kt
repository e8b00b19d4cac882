/*
 * Collects the settings of one chart data line, starting from a given DataLineInfo or the
 * defaults, and passes a new DataLineInfo to the constructor's callback only when build is called.
 * Setters return the builder so calls can be chained. Line and text settings go through nested
 * builders, and their results are written back here before the setter returns.
 */
package com.fenlenor.ui.chart

class DataLineInfoBuilder internal constructor(
    private val setMethod: (DataLineInfo) -> Unit,
    info: DataLineInfo = DataLineInfo()
) {
    private var legendName: String = info.legendName

    private var yLeftAxis: Boolean = info.yLeftAxis

    private var lineInfo: LineInfo = info.lineInfo

    private var enabledText: Boolean = info.enabledText

    private var textInfo: TextInfo = info.textInfo

    private var enabledDataPoint: Boolean = info.enabledDataPoint

    private var dataPointRadius: Float = info.dataPointRadius

    /**
     * @param name 图例名称
     */
    fun setLegendName(name: String): DataLineInfoBuilder {
        this.legendName = name
        return this
    }

    /**
     * @param left true 使用左侧坐标， false 使用右侧坐标
     */
    fun isYLeftAxis(left: Boolean): DataLineInfoBuilder {
        this.yLeftAxis = left
        return this
    }

    /**
     * Starts a LineInfoBuilder from the current line settings. Its build runs the callback that
     * replaces lineInfo, so a second call starts from the first call's result.
     */
    fun setLineInfo(builder: LineInfoBuilder.() -> Unit): DataLineInfoBuilder {
        lineInfo.newBuilder {
            lineInfo = it
        }.apply(builder).build()
        return this
    }


    fun isEnabledText(enabled: Boolean): DataLineInfoBuilder {
        this.enabledText = enabled
        return this
    }

    /**
     * 折线数据文字
     */
    fun setTextInfo(builder: TextInfoBuilder.() -> Unit): DataLineInfoBuilder {
        textInfo.newBuilder {
            textInfo = it
        }.apply(builder).build()
        return this
    }

    fun isEnabledDataPoint(enabled: Boolean): DataLineInfoBuilder {
        this.enabledDataPoint = enabled
        return this
    }

    /**
     * 数据点半径
     */
    fun setDataPointRadius(radius: Float): DataLineInfoBuilder {
        this.dataPointRadius = radius
        return this
    }

    /**
     * Nothing is returned; the new DataLineInfo reaches the owner only through setMethod, once per
     * call.
     */
    fun build() {
        setMethod.invoke(
            DataLineInfo(
                legendName, yLeftAxis, lineInfo, enabledText, textInfo, enabledDataPoint,
                dataPointRadius
            )
        )
    }
}
