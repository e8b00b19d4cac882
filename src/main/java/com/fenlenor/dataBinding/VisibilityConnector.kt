/*
 * Installs VisibilitySetter as the component's view setter, then runs the caller's configuration
 * block on that same component.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

internal class VisibilityConnector<V : android.view.View, VM : Any>(private val block: ViewModelToViewComponent<V, VM>.() -> Unit) : (ViewModelToViewComponent<V, VM>) -> Unit by ({ it.run {
    viewSetter(VisibilitySetter)
    block()
} })
