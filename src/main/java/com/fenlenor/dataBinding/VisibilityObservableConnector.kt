/*
 * Registers VisibilityObservable as the component's view observable for visibility changes, then
 * runs the caller's block.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

internal class VisibilityObservableConnector<V : android.view.View, VM : Any>(private val block: ViewToViewModelComponent<V, VM>.() -> Unit) : (ViewToViewModelComponent<V, VM>) -> Unit by ({ it.run {
    viewObservable(VisibilityObservable)
    block()
} })
