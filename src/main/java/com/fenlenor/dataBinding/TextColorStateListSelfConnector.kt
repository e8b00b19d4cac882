package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * Installs the self setter, then runs the caller's block on the same component.
 */
internal class TextColorStateListSelfConnector(private val block: ViewModelToViewComponent.() -> Unit) : ViewModelToViewComponent.() -> Unit by ({
    viewSetter(TextColorStateListSelfSetter)
    block()
})
