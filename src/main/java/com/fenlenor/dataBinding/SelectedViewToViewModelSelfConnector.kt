/*
 * Registers SelectedViewToViewModelSelfObservable as the component's view observable first, then
 * passes the component to initBlock for the rest of its configuration.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

class SelectedViewToViewModelSelfConnector<V : android.view.View, VM : Any>(
        private val initBlock: ViewToViewModelComponent<V, VM>.() -> Unit)
    : (ViewToViewModelComponent<V, VM>) -> Unit by { connectViewModelSelf: ViewToViewModelComponent<V, VM> ->
    connectViewModelSelf.viewObservable(SelectedViewToViewModelSelfObservable)
    initBlock(connectViewModelSelf)
}
