package com.fenlenor.dataBinding

/**
 * Registers ClickableViewObservable as the view source, then hands the component to init.
 */
class ClickableConnectViewToViewModel(val init: (DataBindingComponent.ViewToViewModelComponent) -> Unit) : (DataBindingComponent.ViewToViewModelComponent) -> Unit {
    override fun invoke(component: DataBindingComponent.ViewToViewModelComponent) {
        component.viewObservable(ClickableViewObservable)
        init(component)
    }
}
