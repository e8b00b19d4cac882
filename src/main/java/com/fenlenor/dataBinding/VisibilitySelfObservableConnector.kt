package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

/**
 * Registers the self visibility observable, then runs the caller's block.
 */
internal class VisibilitySelfObservableConnector(private val block: ViewToViewModelComponent.() -> Unit) : ViewToViewModelComponent.() -> Unit by ({
    viewObservable(VisibilitySelfObservable)
    block()
})
