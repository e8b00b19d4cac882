package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * The visibility setter is registered first, and the caller's block runs afterwards.
 */
internal class VisibilityBinder(private val block: ViewModelToViewComponent.() -> Unit) : ViewModelToViewComponent.() -> Unit by ({
    viewSetter(VisibilityBinderSetter)
    block()
})
