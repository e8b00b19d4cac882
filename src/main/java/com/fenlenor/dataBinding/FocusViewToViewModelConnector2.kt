package com.fenlenor.dataBinding

class FocusViewToViewModelConnector2<V : android.view.View, VM : Any>(private val block: DataBindingComponent.ViewToViewModelComponent<V, VM>.() -> Unit)
    : (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit {
    /**
     * Installs FocusChangesObservable2 as the view source, then runs the caller's block on it.
     */
    override fun invoke(connect: DataBindingComponent.ViewToViewModelComponent<V, VM>) = connect.run {
        viewObservable(FocusChangesObservable2)

        block()
    }
}
