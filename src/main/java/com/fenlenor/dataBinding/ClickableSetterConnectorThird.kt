package com.fenlenor.dataBinding

/**
 * Installs ClickableViewSetterThird first, then hands the component to the caller's configure.
 */
class ClickableSetterConnectorThird(private val configure: (DataBindingComponent.ViewModelToViewComponent) -> Unit) : (DataBindingComponent.ViewModelToViewComponent) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewModelToViewComponent) {
        connect.viewSetter(ClickableViewSetterThird)
        configure(connect)
    }

}
