/*
 * Sets SelectedSelfSetter as the component's view setter before initBlock, called with the
 * component as its receiver, configures the rest.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

class SelectedSelfConnector<V : android.view.View, VM : Any>(
        private val initBlock: ViewModelToViewComponent<V, VM>.() -> Unit)
    : (ViewModelToViewComponent<V, VM>) -> Unit by { connectViewModelSelf: ViewModelToViewComponent<V, VM> ->
    connectViewModelSelf.viewSetter(SelectedSelfSetter)
    initBlock(connectViewModelSelf)
}
