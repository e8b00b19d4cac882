/*
 * Replaces the config builder's yRightAxisInfo with the YAxisInfo it is given.
 */
package com.fenlenor.ui.chart

internal class YRightAxisInfoSetter(private val block: YRightAxisInfoBlock) :
    (YAxisInfo) -> Unit {
    override fun invoke(it: YAxisInfo) {
        block.configBuilder.yRightAxisInfo = it
    }
}
