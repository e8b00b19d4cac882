/*
 * Setup block for a view-to-view-model component of any type that does nothing.
 */
package com.fenlenor.dataBinding

internal object FocusViewToViewModelInit : (DataBindingComponent.ViewToViewModelComponent<*, *>) -> Unit {
    override fun invoke(receiver: DataBindingComponent.ViewToViewModelComponent<*, *>) = Unit
}
