/*
 * Edits a y-axis configuration by starting from a copy of an existing YAxisInfo's values and
 * handing a new YAxisInfo to a callback when finished. Each setter changes one private field and
 * returns the builder, so calls can be chained. The setters for axis line, tick text, label text
 * and grid line open a nested builder seeded with the current value and store its result back into
 * the matching field. Nothing reaches setMethod until build() is called.
 */
package com.fenlenor.ui.chart

class YAxisInfoBuilder(private val setMethod: (YAxisInfo) -> Unit, yAxisInfo: YAxisInfo) {

    /**
     * Every field is seeded from the passed yAxisInfo, so any option the caller never sets keeps
     * its existing value in the built result.
     */
    private var enabled: Boolean = yAxisInfo.enabled
    private var axisLineInfo: LineInfo = yAxisInfo.axisLineInfo
    private var enabledText: Boolean = yAxisInfo.enabledText
    private var paddingText: Float = yAxisInfo.paddingText
    private var textInfo: TextInfo = yAxisInfo.textInfo
    private var enabledLabel: Boolean = yAxisInfo.enabledLabel
    private var label: String = yAxisInfo.label
    private var paddingLabel: Float = yAxisInfo.paddingLabel
    private var labelInfo: TextInfo = yAxisInfo.labelInfo
    private var enabledGrid: Boolean = yAxisInfo.enabledGrid
    private var gridLineInfo: LineInfo = yAxisInfo.gridLineInfo
    private var min: Float = yAxisInfo.min
    private var max: Float = yAxisInfo.max
    private var step: Float = yAxisInfo.step


    // Runs the given change and returns this builder for chaining.
    private val set: (() -> Unit) -> YAxisInfoBuilder =
        { body: () -> Unit ->
            body()
            this
        }

    fun isEnabled(enabled: Boolean): YAxisInfoBuilder = set {
        this.enabled = enabled
    }

    fun setXAxisLineInfo(builder: (LineInfoBuilder.() -> Unit)): YAxisInfoBuilder = set {
        // The lambda given to newBuilder writes the finished LineInfo into axisLineInfo, which is
        // why build() runs only after the caller's block has applied its edits.
        val lineInfoBuilder = this@YAxisInfoBuilder.axisLineInfo.newBuilder { this.axisLineInfo = it }
        builder(lineInfoBuilder)
        lineInfoBuilder.build()
    }

    fun isEnableText(enabled: Boolean): YAxisInfoBuilder = set {
        this.enabledText = enabled
    }

    fun setPaddingText(padding: Float): YAxisInfoBuilder = set {
        this.paddingText = padding
    }

    /**
     * Works like the line-info setters but targets textInfo, the style for tick text; labelInfo is
     * a separate field with its own setter.
     */
    fun setTextInfo(builder: TextInfoBuilder.() -> Unit): YAxisInfoBuilder = set {
        val textInfoBuilder = this@YAxisInfoBuilder.textInfo.newBuilder { this.textInfo = it }
        builder(textInfoBuilder)
        textInfoBuilder.build()
    }

    fun isEnableLabel(enabled: Boolean): YAxisInfoBuilder = set {
        this.enabledLabel = enabled
    }

    fun setLabel(label: String): YAxisInfoBuilder = set {
        this.label = label
    }

    fun setPaddingLabel(padding: Float): YAxisInfoBuilder = set {
        this.paddingLabel = padding
    }

    fun setLabelInfo(builder: (TextInfoBuilder.() -> Unit)): YAxisInfoBuilder = set {
        val labelTextInfoBuilder = this@YAxisInfoBuilder.labelInfo.newBuilder { this.labelInfo = it }
        builder(labelTextInfoBuilder)
        labelTextInfoBuilder.build()
    }

    fun isEnabledGrid(enabled: Boolean): YAxisInfoBuilder = set {
        this.enabledGrid = enabled
    }

    fun setGridLineInfo(builder: (LineInfoBuilder.() -> Unit)): YAxisInfoBuilder = set {
        val gridLineInfoBuilder = this@YAxisInfoBuilder.gridLineInfo.newBuilder { this.gridLineInfo = it }
        builder(gridLineInfoBuilder)
        gridLineInfoBuilder.build()
    }

    /**
     * Stored as given: min, max and step are passed to YAxisInfo unchanged, with no check between
     * them here.
     */
    fun setMinValue(min: Float): YAxisInfoBuilder = set {
        this.min = min
    }

    fun setMaxValue(max: Float): YAxisInfoBuilder = set {
        this.max = max
    }

    fun setStep(step: Float): YAxisInfoBuilder = set {
        this.step = step
    }

    /**
     * Returns Unit, so the result reaches callers only through setMethod. Each call builds a fresh
     * YAxisInfo from the current fields, so later setter calls followed by another build() deliver
     * an updated copy.
     */
    fun build() {
        setMethod.invoke(
            YAxisInfo(
                enabled = enabled,
                axisLineInfo = axisLineInfo,
                enabledText = enabledText,
                paddingText = paddingText,
                textInfo = textInfo,
                enabledLabel = enabledLabel,
                label = label,
                paddingLabel = paddingLabel,
                labelInfo = labelInfo,
                enabledGrid = enabledGrid,
                gridLineInfo = gridLineInfo,
                min = min,
                max = max,
                step = step
            )
        )
    }
}
