/*
 * Registers CheckedChangesSource as the component's view observable, then passes the same
 * component to init for any further setup.
 */
package com.fenlenor.dataBinding

class CheckedConnectViewToProperty<V : android.widget.CompoundButton, VM : Any>(val init: (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit) : (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit {
    override fun invoke(component: DataBindingComponent.ViewToViewModelComponent<V, VM>) {
        component.viewObservable(CheckedChangesSource)
        init(component)
    }
}
