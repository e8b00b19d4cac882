/*
 * Installs VisibilitySelfSetter as the view setter for visibility, then runs the caller's block on
 * the same component.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

internal class VisibilitySelfConnector<V : android.view.View, VM : Any>(private val block: ViewModelToViewComponent<V, VM>.() -> Unit) : (ViewModelToViewComponent<V, VM>) -> Unit by ({ it.run {
    viewSetter(VisibilitySelfSetter)
    block()
} })
