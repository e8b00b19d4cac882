package com.fenlenor.dataBinding

/**
 * Registers ClickableViewObservableCopy before the caller's configure runs on the same component.
 */
class ClickableObservableConnectorCopy(private val configure: (DataBindingComponent.ViewToViewModelComponent) -> Unit) : (DataBindingComponent.ViewToViewModelComponent) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewToViewModelComponent) {
        connect.viewObservable(ClickableViewObservableCopy)
        configure(connect)
    }

}
