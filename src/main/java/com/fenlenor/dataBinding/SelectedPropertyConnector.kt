/*
 * Installs SelectedPropertySetter as the view setter, then hands the same component to initBlock
 * for any remaining setup.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

class SelectedPropertyConnector<V : android.view.View, VM : Any>(
        private val initBlock: ViewModelToViewComponent<V, VM>.() -> Unit)
    : (ViewModelToViewComponent<V, VM>) -> Unit by { connect: ViewModelToViewComponent<V, VM> ->
    connect.viewSetter(SelectedPropertySetter)
    initBlock(connect)
}
