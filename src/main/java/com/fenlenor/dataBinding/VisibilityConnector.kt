package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * Installs the visibility setter, then runs the caller's block.
 */
internal class VisibilityConnector(private val block: ViewModelToViewComponent.() -> Unit) : ViewModelToViewComponent.() -> Unit by ({
    viewSetter(VisibilitySetter)
    block()
})
