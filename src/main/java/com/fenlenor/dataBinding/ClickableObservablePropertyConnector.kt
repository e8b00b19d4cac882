package com.fenlenor.dataBinding

/**
 * Registers ClickableViewToPropertyObservable before the caller's configure runs on the same component.
 */
class ClickableObservablePropertyConnector<V : android.view.View, VM : Any>(private val configure: (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit) : (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewToViewModelComponent<V, VM>) {
        connect.viewObservable(ClickableViewToPropertyObservable)
        configure(connect)
    }

}
