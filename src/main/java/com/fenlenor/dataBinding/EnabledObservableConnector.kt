package com.fenlenor.dataBinding

/**
 * Registers the enabled observable before the caller's configure runs on the component.
 */
class EnabledObservableConnector(private val configure: (DataBindingComponent.ViewToViewModelComponent) -> Unit) : (DataBindingComponent.ViewToViewModelComponent) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewToViewModelComponent) {
        connect.viewObservable(EnabledViewObservable)
        configure(connect)
    }

}
