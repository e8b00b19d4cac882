/*
 * Setup block for a view-model-to-view component of any type that does nothing.
 */
package com.fenlenor.dataBinding

internal object FocusViewModelToViewInit : (DataBindingComponent.ViewModelToViewComponent<*, *>) -> Unit {
    override fun invoke(receiver: DataBindingComponent.ViewModelToViewComponent<*, *>) = Unit
}
