package com.fenlenor.ui.chart

/**
 * Per-line settings. The defaults put the line on the left axis with no text or data points.
 */
data class DataLineInfo(
    val legendName: String = "",//图例名字
    val yLeftAxis: Boolean = true,//左轴显示，否-右轴现实
    val lineInfo: LineInfo = LineInfo(),//线条配置
    val enabledText: Boolean = false,//是否启用 显示文字描述
    val textInfo: TextInfo = TextInfo(),//文字描述配置
    val enabledDataPoint: Boolean = false,//是否启用 显示点
    val dataPointRadius: Float = 0f//点的半径
) {
    /**
     * 创建一个构建者
     * */
    fun newBuilder(setMethod: DataLineInfo.() -> Unit): DataLineInfoBuilder = DataLineInfoBuilder(setMethod, this)

}
