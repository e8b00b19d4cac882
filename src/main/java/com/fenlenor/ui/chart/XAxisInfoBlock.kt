/*
 * Applies the configure lambda to a builder made from the current xAxisInfo with an
 * XAxisInfoSetter, then calls build.
 */
package com.fenlenor.ui.chart

internal class XAxisInfoBlock(
    val configBuilder: ChartLineView.ChartConfigBuilder,
    private val configure: XAxisInfoBuilder.() -> Unit
) : () -> Unit {
    override fun invoke() {
        configBuilder.xAxisInfo
            .newBuilder(XAxisInfoSetter(this))
            .also(configure)
            .build()
    }
}
