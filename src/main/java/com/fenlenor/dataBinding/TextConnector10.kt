package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

/**
 * Registers the text stream, then applies initBlock to the same component.
 */
class TextConnector10(
        private val initBlock: ViewToViewModelComponent.() -> Unit)
    : (ViewToViewModelComponent) -> Unit by { connect: ViewToViewModelComponent ->
    connect.viewObservable(TextObservable10)
    /**
     * Runs after viewObservable, so the block sees the component already configured.
     */
    initBlock(connect)
}
