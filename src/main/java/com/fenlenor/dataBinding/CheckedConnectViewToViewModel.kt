/*
 * Feeds a CompoundButton's checked state toward the view model by setting
 * CheckedChangesSourceConnect as the view observable, then running the caller's init on it.
 */
package com.fenlenor.dataBinding

class CheckedConnectViewToViewModel<V : android.widget.CompoundButton, VM : Any>(val init: (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit) : (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit {
    override fun invoke(component: DataBindingComponent.ViewToViewModelComponent<V, VM>) {
        component.viewObservable(CheckedChangesSourceConnect)
        init(component)
    }
}
