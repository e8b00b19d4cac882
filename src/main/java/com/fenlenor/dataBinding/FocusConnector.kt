package com.fenlenor.dataBinding

/**
 * Wraps a caller's configuration block: on invoke it passes FocusSetter to the component's
 * viewSetter, then runs the block on that same component.
 */
class FocusConnector<V : android.view.View, VM : Any>(private val block: DataBindingComponent.ViewModelToViewComponent<V, VM>.() -> Unit) : (DataBindingComponent.ViewModelToViewComponent<V, VM>) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewModelToViewComponent<V, VM>) = connect.run {
        viewSetter(FocusSetter)

        block()
    }
}
