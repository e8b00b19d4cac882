/*
 * Feeds a CompoundButton's checked state toward the view model by setting CheckedChangesSourceSelf
 * as the view observable, then running the caller's init on it.
 */
package com.fenlenor.dataBinding

class CheckedConnectViewModelSelf<V : android.widget.CompoundButton, VM : Any>(val init: (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit) : (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit {
    override fun invoke(component: DataBindingComponent.ViewToViewModelComponent<V, VM>) {
        component.viewObservable(CheckedChangesSourceSelf)
        init(component)
    }
}
