package com.fenlenor.dataBinding

/**
 * A no-op connector that ignores the given view-model-to-view component and returns Unit.
 */
object FocusEmptyViewModelToViewConnector : (DataBindingComponent.ViewModelToViewComponent<*, *>) -> Unit {
    override fun invoke(receiver: DataBindingComponent.ViewModelToViewComponent<*, *>) = Unit
}
