package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

/**
 * Registers the pre-draw selected stream first, then runs initBlock on that component.
 */
class SelectedConnector12(
        private val initBlock: ViewToViewModelComponent.() -> Unit)
    : (ViewToViewModelComponent) -> Unit by { connectViewModelSelf: ViewToViewModelComponent ->
    connectViewModelSelf.viewObservable(SelectedPreDrawObservable12)
    /**
     * Runs after viewObservable, so the block sees the component already configured.
     */
    initBlock(connectViewModelSelf)
}
