package com.fenlenor.dataBinding

/**
 * Installs CheckedSetCheckedB as the view setter before init receives the component.
 */
class CheckedConnectModelToViewB(val init: (DataBindingComponent.ViewModelToViewComponent) -> Unit) : (DataBindingComponent.ViewModelToViewComponent) -> Unit {
    override fun invoke(component: DataBindingComponent.ViewModelToViewComponent) {
        component.viewSetter(CheckedSetCheckedB)
        init(component)
    }
}
