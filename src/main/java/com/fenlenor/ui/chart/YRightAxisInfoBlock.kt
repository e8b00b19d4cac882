/*
 * Applies the configure lambda to a builder made from the current yRightAxisInfo with a
 * YRightAxisInfoSetter, then calls build.
 */
package com.fenlenor.ui.chart

internal class YRightAxisInfoBlock(
    val configBuilder: ChartLineView.ChartConfigBuilder,
    private val configure: YAxisInfoBuilder.() -> Unit
) : () -> Unit {
    override fun invoke() {
        configBuilder.yRightAxisInfo
            .newBuilder(YRightAxisInfoSetter(this))
            .also(configure)
            .build()
    }
}
