package com.fenlenor.dataBinding

/**
 * A no-op connector that ignores the given view-to-view-model component and returns Unit.
 */
object FocusEmptyViewToViewModelConnector: (DataBindingComponent.ViewToViewModelComponent<*, *>) -> Unit {
    override fun invoke(receiver: DataBindingComponent.ViewToViewModelComponent<*, *>) = Unit
}
