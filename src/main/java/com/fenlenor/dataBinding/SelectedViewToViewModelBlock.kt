package com.fenlenor.dataBinding

internal class SelectedViewToViewModelBlock(
    private val initializer: DataBindingComponent.ViewToViewModelComponent.() -> Unit
) : (DataBindingComponent.ViewToViewModelComponent) -> Unit {

    override fun invoke(connector: DataBindingComponent.ViewToViewModelComponent) {
        // Set before the caller's block runs, so that block sees it in place.
        connector.viewObservable(SelectedObservable)

        initializer(connector)
    }
}
