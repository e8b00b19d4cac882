/*
 * Applies the configure lambda to a builder made from the current yLeftAxisInfo with a
 * YLeftAxisInfoSetter, then calls build.
 */
package com.fenlenor.ui.chart

internal class YLeftAxisInfoBlock(
    val configBuilder: ChartLineView.ChartConfigBuilder,
    private val configure: YAxisInfoBuilder.() -> Unit
) : () -> Unit {
    override fun invoke() {
        configBuilder.yLeftAxisInfo
            .newBuilder(YLeftAxisInfoSetter(this))
            .also(configure)
            .build()
    }
}
