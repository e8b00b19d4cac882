package com.fenlenor.dataBinding

class FocusViewToPropertyConnector<V : android.view.View, VM : Any>(private val block: DataBindingComponent.ViewToViewModelComponent<V, VM>.() -> Unit)
    : (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit {
    /**
     * Installs FocusViewToPropertyObservable as the view source, then runs the caller's block on it.
     */
    override fun invoke(connect: DataBindingComponent.ViewToViewModelComponent<V, VM>) = connect.run {
        viewObservable(FocusViewToPropertyObservable)

        block()
    }
}
