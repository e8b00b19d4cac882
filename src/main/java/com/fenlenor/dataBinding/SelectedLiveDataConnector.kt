/*
 * Registers SelectedLiveDataSetter as the component's view setter, then runs initBlock on that
 * same component to finish its setup.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

class SelectedLiveDataConnector<V : android.view.View, VM : Any>(
        private val initBlock: ViewModelToViewComponent<V, VM>.() -> Unit)
    : (ViewModelToViewComponent<V, VM>) -> Unit by { _connect: ViewModelToViewComponent<V, VM> ->
    _connect.viewSetter(SelectedLiveDataSetter)
    initBlock(_connect)
}
