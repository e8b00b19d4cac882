/*
 * Registers VisibilitySelfObservable as the view observable for visibility changes, then runs the
 * caller's block on the component.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

internal class VisibilitySelfObservableConnector<V : android.view.View, VM : Any>(private val block: ViewToViewModelComponent<V, VM>.() -> Unit) : (ViewToViewModelComponent<V, VM>) -> Unit by ({ it.run {
    viewObservable(VisibilitySelfObservable)
    block()
} })
