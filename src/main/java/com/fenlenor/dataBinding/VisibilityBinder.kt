/*
 * Installs VisibilityBinderSetter as the component's view setter for View visibility, then runs
 * the caller's block.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

internal class VisibilityBinder<V : android.view.View, VM : Any>(private val block: ViewModelToViewComponent<V, VM>.() -> Unit) : (ViewModelToViewComponent<V, VM>) -> Unit by ({ it.run {
    viewSetter(VisibilityBinderSetter)
    block()
} })
