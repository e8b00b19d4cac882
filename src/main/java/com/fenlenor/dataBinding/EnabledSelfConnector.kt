package com.fenlenor.dataBinding

class EnabledSelfConnector<V : android.view.View, VM : Any>(private val block: DataBindingComponent.ViewModelToViewComponent<V, VM>.() -> Unit) : (DataBindingComponent.ViewModelToViewComponent<V, VM>) -> Unit {
    /**
     * Installs EnabledFromViewModelSetter on the component first, then runs the caller's block on it.
     */
    override fun invoke(connect: DataBindingComponent.ViewModelToViewComponent<V, VM>) = connect.run {
        viewSetter(EnabledFromViewModelSetter)

        block()
    }
}
