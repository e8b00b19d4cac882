/*
 * Applies the configure lambda to a builder made from the current legendInfo with a
 * LegendInfoSetter, then calls build.
 */
package com.fenlenor.ui.chart

internal class LegendInfoBlock(
    val configBuilder: ChartLineView.ChartConfigBuilder,
    private val configure: LegendInfoBuilder.() -> Unit
) : () -> Unit {
    override fun invoke() {
        configBuilder.legendInfo
            .newBuilder(LegendInfoSetter(this))
            .also(configure)
            .build()
    }
}
