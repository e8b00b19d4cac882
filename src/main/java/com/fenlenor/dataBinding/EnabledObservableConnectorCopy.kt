package com.fenlenor.dataBinding

/**
 * Registers EnabledViewObservableCopy before the caller's configure runs on the same component.
 */
class EnabledObservableConnectorCopy(private val configure: (DataBindingComponent.ViewToViewModelComponent) -> Unit) : (DataBindingComponent.ViewToViewModelComponent) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewToViewModelComponent) {
        connect.viewObservable(EnabledViewObservableCopy)
        configure(connect)
    }

}
