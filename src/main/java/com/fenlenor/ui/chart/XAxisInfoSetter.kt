/*
 * Replaces the config builder's xAxisInfo with the XAxisInfo it is given.
 */
package com.fenlenor.ui.chart

internal class XAxisInfoSetter(private val block: XAxisInfoBlock) :
    (XAxisInfo) -> Unit {
    override fun invoke(it: XAxisInfo) {
        block.configBuilder.xAxisInfo = it
    }
}
