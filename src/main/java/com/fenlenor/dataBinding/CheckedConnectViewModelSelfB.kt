package com.fenlenor.dataBinding

/**
 * Installs CheckedSetCheckedC as the view setter before init receives the component.
 */
class CheckedConnectViewModelSelfB(val init: (DataBindingComponent.ViewModelToViewComponent) -> Unit) : (DataBindingComponent.ViewModelToViewComponent) -> Unit {
    override fun invoke(component: DataBindingComponent.ViewModelToViewComponent) {
        component.viewSetter(CheckedSetCheckedC)
        init(component)
    }
}
