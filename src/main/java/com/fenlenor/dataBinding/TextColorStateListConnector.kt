package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * Registers the ColorStateList setter first, then runs the caller's configuration block.
 */
internal class TextColorStateListConnector(private val block: ViewModelToViewComponent.() -> Unit) : ViewModelToViewComponent.() -> Unit by ({
    viewSetter(TextColorStateListSetter)
    block()
})
