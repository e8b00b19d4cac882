/*
 * Edits a copy of a LegendInfo field by field and passes a new LegendInfo to the callback on
 * build. Text settings go through a nested TextInfoBuilder.
 */
package com.fenlenor.ui.chart

class LegendInfoBuilder internal constructor(
    private val setMethod: (LegendInfo) -> Unit,
    info: LegendInfo
) {
    private var enabled: Boolean = info.enabled

    private var position: Int = info.position

    private var textInfo: TextInfo = info.textInfo

    private var padding: Float = info.padding
    fun isEnabled(enabled: Boolean): LegendInfoBuilder {
        this.enabled = enabled
        return this
    }

    /**
     * The value is stored as given and is not checked against the LegendInfo position constants.
     */
    fun setPosition(position: Int): LegendInfoBuilder {
        this.position = position
        return this
    }

    /**
     * 图例文字
     */
    fun setTextInfo(builder: TextInfoBuilder.() -> Unit): LegendInfoBuilder {
        // The nested build runs at once, so textInfo is already replaced when this method returns.
        textInfo.newBuilder {
            textInfo= it
        }.apply(builder).build()
        return this
    }

    /**
     * 内间距
     */
    fun setPadding(padding: Float): LegendInfoBuilder {
        this.padding = padding
        return this
    }

    fun build() {
        setMethod.invoke(
            LegendInfo(
                enabled, position, textInfo, padding
            )
        )
    }
}
