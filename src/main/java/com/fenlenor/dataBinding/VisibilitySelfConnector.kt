package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * Registers the self visibility setter ahead of the caller's block.
 */
internal class VisibilitySelfConnector(private val block: ViewModelToViewComponent.() -> Unit) : ViewModelToViewComponent.() -> Unit by ({
    viewSetter(VisibilitySelfSetter)
    block()
})
