/*
 * Replaces the config builder's legendInfo with the LegendInfo it is given.
 */
package com.fenlenor.ui.chart

internal class LegendInfoSetter(private val block: LegendInfoBlock) :
    (LegendInfo) -> Unit {
    override fun invoke(it: LegendInfo) {
        block.configBuilder.legendInfo = it
    }
}
