package com.fenlenor.dataBinding

internal class FocusViewToViewModelBlock(
    private val initializer: DataBindingComponent.ViewToViewModelComponent.() -> Unit
) : (DataBindingComponent.ViewToViewModelComponent) -> Unit {

    override fun invoke(connector: DataBindingComponent.ViewToViewModelComponent) {
        // Installed before the caller's block runs, so that block sees it already set.
        connector.viewObservable(FocusChangesObservable)

        initializer(connector)
    }
}
