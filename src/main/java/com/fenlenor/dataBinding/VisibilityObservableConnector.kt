package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

/**
 * Registers the visibility observable before the caller's block runs.
 */
internal class VisibilityObservableConnector(private val block: ViewToViewModelComponent.() -> Unit) : ViewToViewModelComponent.() -> Unit by ({
    viewObservable(VisibilityObservable)
    block()
})
