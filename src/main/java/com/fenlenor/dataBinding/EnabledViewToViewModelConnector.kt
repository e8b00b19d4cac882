package com.fenlenor.dataBinding

/**
 * Wraps a caller's configuration block: on invoke it registers EnabledPreDrawObservable as the
 * component's view observable, then runs the block on that same component.
 */
class EnabledViewToViewModelConnector<V : android.view.View, VM : Any>(private val block: DataBindingComponent.ViewToViewModelComponent<V, VM>.() -> Unit)
    : (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewToViewModelComponent<V, VM>) = connect.run {
        viewObservable(EnabledPreDrawObservable)

        block()
    }
}
