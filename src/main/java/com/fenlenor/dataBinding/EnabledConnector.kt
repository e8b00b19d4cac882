/*
 * Wraps a caller's configuration block: on invoke it passes EnabledSetter to the component's
 * viewSetter, then runs the block on that same component.
 */
package com.fenlenor.dataBinding

class EnabledConnector<V : android.view.View, VM : Any>(private val block: DataBindingComponent.ViewModelToViewComponent<V, VM>.() -> Unit) : (DataBindingComponent.ViewModelToViewComponent<V, VM>) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewModelToViewComponent<V, VM>) = connect.run {
        viewSetter(EnabledSetter)

        block()
    }
}
