/*
 * Adds each DataLineInfo it receives to dataLineInfos on its block's config builder.
 */
package com.fenlenor.ui.chart

internal class DataLineInfoAdder(private val block: AddDataLineInfoBlock) :
    (DataLineInfo) -> Unit {
    override fun invoke(info: DataLineInfo) {
        with(block.configBuilder) {
            dataLineInfos.add(info)
        }
    }
}
