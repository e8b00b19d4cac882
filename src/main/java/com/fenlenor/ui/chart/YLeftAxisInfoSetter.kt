/*
 * Replaces the config builder's yLeftAxisInfo with the YAxisInfo it is given.
 */
package com.fenlenor.ui.chart

internal class YLeftAxisInfoSetter(private val block: YLeftAxisInfoBlock) :
    (YAxisInfo) -> Unit {
    override fun invoke(it: YAxisInfo) {
        block.configBuilder.yLeftAxisInfo = it
    }
}
