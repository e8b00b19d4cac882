package com.fenlenor.dataBinding

/**
 * Registers CheckedChangesSourceConnect as the view source, then hands the component to init.
 */
class CheckedConnectViewToViewModel(val init: (DataBindingComponent.ViewToViewModelComponent) -> Unit) : (DataBindingComponent.ViewToViewModelComponent) -> Unit {
    override fun invoke(component: DataBindingComponent.ViewToViewModelComponent) {
        component.viewObservable(CheckedChangesSourceConnect)
        init(component)
    }
}
