package com.fenlenor.dataBinding

/**
 * Installs the clickable setter first, then hands the component to the caller's configure.
 */
class ClickableSetterConnector(private val configure: (DataBindingComponent.ViewModelToViewComponent) -> Unit) : (DataBindingComponent.ViewModelToViewComponent) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewModelToViewComponent) {
        connect.viewSetter(ClickableViewSetter)
        configure(connect)
    }

}
