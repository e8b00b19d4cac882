package com.fenlenor.dataBinding

/**
 * Registers CheckedChangesSource as the view source, then hands the component to init.
 */
class CheckedConnectViewToViewModelB(val init: (DataBindingComponent.ViewToViewModelComponent) -> Unit) : (DataBindingComponent.ViewToViewModelComponent) -> Unit {
    override fun invoke(component: DataBindingComponent.ViewToViewModelComponent) {
        component.viewObservable(CheckedChangesSource)
        init(component)
    }
}
