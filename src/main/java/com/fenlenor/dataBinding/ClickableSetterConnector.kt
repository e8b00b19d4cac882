/*
 * Registers the clickable setter on the view-model-to-view component first, then passes that same
 * component to the supplied configuration.
 */
package com.fenlenor.dataBinding

class ClickableSetterConnector<V : android.view.View, VM : Any>(private val configure: (DataBindingComponent.ViewModelToViewComponent<V, VM>) -> Unit) : (DataBindingComponent.ViewModelToViewComponent<V, VM>) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewModelToViewComponent<V, VM>) {
        connect.viewSetter(ClickableViewSetter)
        configure(connect)
    }

}
