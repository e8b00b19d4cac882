/*
 * Wraps a caller's configuration of a view-to-view-model component so that each connection also
 * registers VisibilityStream as a view observable, then applies that configuration.
 */
package com.fenlenor.dataBinding

class VisibilityViewConnector<V : android.view.View, VM : Any>(
    private val configure: (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit,
) : (DataBindingComponent.ViewToViewModelComponent<V, VM>) -> Unit {

    /**
     * Adds the visibility stream before the caller's configuration runs.
     */
    override fun invoke(connect: DataBindingComponent.ViewToViewModelComponent<V, VM>) {
        connect.viewObservable(VisibilityStream)
        configure(connect)
    }

}
