package com.fenlenor.dataBinding

internal class FocusViewModelToViewBlock(
    private val initializer: DataBindingComponent.ViewModelToViewComponent.() -> Unit
) : (DataBindingComponent.ViewModelToViewComponent) -> Unit {

    override fun invoke(connector: DataBindingComponent.ViewModelToViewComponent) {
        // Runs before the caller's block, so that block sees the focus setter already set.
        connector.viewSetter(FocusViewSetter)

        initializer(connector)
    }
}
