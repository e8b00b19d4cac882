package com.fenlenor.dataBinding

/**
 * Installs CheckedSetChecked as the view setter before init receives the component.
 */
class CheckedConnectModelToView(val init: (DataBindingComponent.ViewModelToViewComponent) -> Unit) : (DataBindingComponent.ViewModelToViewComponent) -> Unit {
    override fun invoke(component: DataBindingComponent.ViewModelToViewComponent) {
        component.viewSetter(CheckedSetChecked)
        init(component)
    }
}
