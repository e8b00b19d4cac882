/*
 * Runs the configure lambda on a DataLineInfoBuilder wired to a DataLineInfoAdder for this block,
 * then calls build.
 */
package com.fenlenor.ui.chart

internal class AddDataLineInfoBlock(
    val configBuilder: ChartLineView.ChartConfigBuilder,
    private val configure: DataLineInfoBuilder.() -> Unit
) : () -> Unit {
    override fun invoke() {
        DataLineInfoBuilder(DataLineInfoAdder(this))
            .also(configure)
            .build()
    }
}
