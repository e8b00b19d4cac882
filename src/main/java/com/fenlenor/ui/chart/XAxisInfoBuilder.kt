/*
 * Gathers X-axis chart settings in mutable fields seeded from an existing XAxisInfo and lets
 * callers change them through chained calls. build then runs setMethod with a new XAxisInfo as
 * receiver. Nested line and text settings are edited through a sub-builder opened on the current
 * value, whose callback stores the result back into this builder's field. The target sees nothing
 * until build is called.
 */
package com.fenlenor.ui.chart

class XAxisInfoBuilder(
    private val setMethod: XAxisInfo.() -> Unit,
    xAxisInfo: XAxisInfo = XAxisInfo()
) {
    /**
     * Every field starts from the given XAxisInfo, or from a fresh XAxisInfo() by default, so
     * options the caller never touches keep those values.
     */
    private var enabled = xAxisInfo.enabled
    private var axisLineInfo = xAxisInfo.axisLineInfo
    private var space = xAxisInfo.space
    private var length = xAxisInfo.length

    private var enabledText = xAxisInfo.enabledText
    private var paddingText = xAxisInfo.paddingText
    private var textInfo = xAxisInfo.textInfo

    private var enabledLabel = xAxisInfo.enabledLabel
    private var label = xAxisInfo.label
    private var paddingLabel = xAxisInfo.paddingLabel
    private var labelInfo = xAxisInfo.labelInfo

    private var enabledGrid = xAxisInfo.enabledGrid
    private var gridLineInfo = xAxisInfo.gridLineInfo

    // Runs the given change and returns this builder for chaining
    private val set: ((() -> Unit) -> XAxisInfoBuilder) = {
        it()
        this@XAxisInfoBuilder
    }

    /**
     * Each setter returns this builder through set, so calls chain, for example
     * isEnabled(true).setSpace(8f).
     */
    fun isEnabled(enabled: Boolean) = set {
        this.enabled = enabled
    }

    fun setXAxisLineInfo(builder: LineInfoBuilder.() -> Unit) = set {
        // newBuilder gets a callback that assigns its argument to axisLineInfo. build() runs after
        // the caller's block so the edited value can reach that callback.
        with(axisLineInfo.newBuilder { axisLineInfo = it }) {
            builder()
            build()
        }
    }

    fun setSpace(space: Float) = set {
        this.space = space
    }

    fun setLength(length: Int) = set {
        this.length = length
    }

    fun isEnabledText(enabled: Boolean) = set {
        this.enabledText = enabled
    }

    fun paddingText(padding: Float) = set {
        this.paddingText = padding
    }

    fun setTextInfo(builder: TextInfoBuilder.() -> Unit) = set {
        with(this.textInfo.newBuilder { this.textInfo = it }) {
            builder()
            build()
        }
    }

    fun isEnableLabel(enabled: Boolean) = set {
        this.enabledLabel = enabled
    }

    fun setLabel(label: String) = set {
        this.label = label
    }

    fun paddingLabel(padding: Float) = set {
        this.paddingLabel = padding
    }

    fun setLabelInfo(builder: TextInfoBuilder.() -> Unit) = set {
        with(this.labelInfo.newBuilder { this.labelInfo = it }) {
            builder()
            build()
        }
    }

    fun isEnabledGrid(enabled: Boolean) = set {
        this.enabledGrid = enabled
    }

    fun setGridLineInfo(builder: LineInfoBuilder.() -> Unit) = set {
        with(this.gridLineInfo.newBuilder { this.gridLineInfo = it }) {
            builder()
            build()
        }
    }

    /**
     * The fields are not reset afterwards, so a second build applies the same values again.
     */
    fun build() = setMethod(
        XAxisInfo(
            enabled,
            axisLineInfo,
            space,
            length,
            enabledText,
            paddingText,
            textInfo,
            enabledLabel,
            label,
            paddingLabel,
            labelInfo,
            enabledGrid,
            gridLineInfo
        )
    )
}
