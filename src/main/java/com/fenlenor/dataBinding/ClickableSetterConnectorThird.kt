package com.fenlenor.dataBinding

/**
 * Installs ClickableViewSetterThird first, then hands the component to the caller's configure.
 */
class ClickableSetterConnectorThird<V : android.view.View, VM : Any>(private val configure: (DataBindingComponent.ViewModelToViewComponent<V, VM>) -> Unit) : (DataBindingComponent.ViewModelToViewComponent<V, VM>) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewModelToViewComponent<V, VM>) {
        connect.viewSetter(ClickableViewSetterThird)
        configure(connect)
    }

}
