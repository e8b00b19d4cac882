package com.fenlenor.dataBinding

/**
 * Registers CheckedChangesSourceSelf as the view source, then hands the component to init.
 */
class CheckedConnectViewModelSelf(val init: (DataBindingComponent.ViewToViewModelComponent) -> Unit) : (DataBindingComponent.ViewToViewModelComponent) -> Unit {
    override fun invoke(component: DataBindingComponent.ViewToViewModelComponent) {
        component.viewObservable(CheckedChangesSourceSelf)
        init(component)
    }
}
