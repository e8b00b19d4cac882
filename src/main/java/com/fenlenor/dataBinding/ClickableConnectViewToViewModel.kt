/*
 * Feeds a view's clickable flag toward the view model by setting ClickableViewObservable as the
 * view observable, then running the caller's init.
 */
package com.fenlenor.dataBinding

class ClickableConnectViewToViewModel<V : android.view.View, VM : Any>(val init: (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit) : (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit {
    override fun invoke(component: DataBindingComponent.ViewToViewModelComponent<V, VM>) {
        component.viewObservable(ClickableViewObservable)
        init(component)
    }
}
