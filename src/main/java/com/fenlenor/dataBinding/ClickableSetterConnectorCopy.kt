package com.fenlenor.dataBinding

/**
 * Installs ClickableViewSetterCopy first, then hands the component to the caller's configure.
 */
class ClickableSetterConnectorCopy(private val configure: (DataBindingComponent.ViewModelToViewComponent) -> Unit) : (DataBindingComponent.ViewModelToViewComponent) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewModelToViewComponent) {
        connect.viewSetter(ClickableViewSetterCopy)
        configure(connect)
    }

}
