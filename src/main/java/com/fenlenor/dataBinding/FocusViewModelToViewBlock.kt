/*
 * Wraps a caller's setup block for the view-model-to-view direction, installing FocusViewSetter so
 * the bound Boolean drives focus.
 */
package com.fenlenor.dataBinding

internal class FocusViewModelToViewBlock<V : android.view.View, VM : Any>(
    private val initializer: DataBindingComponent.ViewModelToViewComponent<V, VM>.() -> Unit
) : (DataBindingComponent.ViewModelToViewComponent<V, VM>) -> Unit {

    override fun invoke(connector: DataBindingComponent.ViewModelToViewComponent<V, VM>) {
        // This is set before initializer runs, so the caller's block finds it in place.
        connector.viewSetter(FocusViewSetter)

        initializer(connector)
    }
}
