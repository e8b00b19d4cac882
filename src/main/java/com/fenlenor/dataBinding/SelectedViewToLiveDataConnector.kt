/*
 * Registers SelectedViewToLiveDataObservable as the component's view observable, then runs
 * initBlock on that component to finish its setup.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

class SelectedViewToLiveDataConnector<V : android.view.View, VM : Any>(
        private val initBlock: ViewToViewModelComponent<V, VM>.() -> Unit)
    : (ViewToViewModelComponent<V, VM>) -> Unit by { connect: ViewToViewModelComponent<V, VM> ->
    connect.viewObservable(SelectedViewToLiveDataObservable)
    initBlock(connect)
}
