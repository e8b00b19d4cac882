package com.fenlenor.dataBinding

/**
 * Registers the clickable observable before the caller's configure runs on the component.
 */
class ClickableObservableConnector(private val configure: (DataBindingComponent.ViewToViewModelComponent) -> Unit) : (DataBindingComponent.ViewToViewModelComponent) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewToViewModelComponent) {
        connect.viewObservable(ClickableViewObservable)
        configure(connect)
    }

}
