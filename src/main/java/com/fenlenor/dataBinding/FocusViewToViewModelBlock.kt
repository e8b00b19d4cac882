/*
 * Wraps a caller's setup block for the view-to-view-model direction, installing
 * FocusChangesObservable as the source of focus values.
 */
package com.fenlenor.dataBinding

internal class FocusViewToViewModelBlock<V : android.view.View, VM : Any>(
    private val initializer: DataBindingComponent.ViewToViewModelComponent<V, VM>.() -> Unit
) : (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit {

    override fun invoke(connector: DataBindingComponent.ViewToViewModelComponent<V, VM>) {
        // The observable is registered first, so the caller's initializer runs against an already
        // configured connector.
        connector.viewObservable(FocusChangesObservable)

        initializer(connector)
    }
}
