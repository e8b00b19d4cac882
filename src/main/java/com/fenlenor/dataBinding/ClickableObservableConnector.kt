/*
 * Registers the clickable-state observable on the view-to-view-model component first, then hands
 * that same component to the supplied configuration.
 */
package com.fenlenor.dataBinding

class ClickableObservableConnector<V : android.view.View, VM : Any>(private val configure: (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit) : (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewToViewModelComponent<V, VM>) {
        connect.viewObservable(ClickableViewObservable)
        configure(connect)
    }

}
