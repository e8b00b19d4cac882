package com.fenlenor.dataBinding

/**
 * Installs ClickableViewSelfSetter first, then hands the component to the caller's configure.
 */
class ClickableSetterSelfConnector<V : android.view.View, VM : Any>(private val configure: (DataBindingComponent.ViewModelToViewComponent<V, VM>) -> Unit) : (DataBindingComponent.ViewModelToViewComponent<V, VM>) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewModelToViewComponent<V, VM>) {
        connect.viewSetter(ClickableViewSelfSetter)
        configure(connect)
    }

}
