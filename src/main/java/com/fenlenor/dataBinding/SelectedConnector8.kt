package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

/**
 * Registers the pre-draw selected stream, then applies initBlock to that component.
 */
class SelectedConnector8(
        private val initBlock: ViewToViewModelComponent.() -> Unit)
    : (ViewToViewModelComponent) -> Unit by { connect: ViewToViewModelComponent ->
    connect.viewObservable(SelectedPreDrawObservable8)
    /**
     * Runs after viewObservable, so the block sees the component already configured.
     */
    initBlock(connect)
}
