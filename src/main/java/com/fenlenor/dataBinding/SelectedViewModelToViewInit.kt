/*
 * Public setup block for a view-model-to-view component of any type that does nothing.
 */
package com.fenlenor.dataBinding

public object SelectedViewModelToViewInit : (DataBindingComponent.ViewModelToViewComponent<*, *>) -> Unit {
    override fun invoke(receiver: DataBindingComponent.ViewModelToViewComponent<*, *>) = Unit
}
