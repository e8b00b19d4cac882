package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

/**
 * Registers the text stream first, then applies initBlock to the same component.
 */
class TextConnector12(
        private val initBlock: ViewToViewModelComponent.() -> Unit)
    : (ViewToViewModelComponent) -> Unit by { connectViewModelSelf: ViewToViewModelComponent ->
    connectViewModelSelf.viewObservable(TextObservable12)
    /**
     * Runs after viewObservable, so the block sees the component already configured.
     */
    initBlock(connectViewModelSelf)
}
