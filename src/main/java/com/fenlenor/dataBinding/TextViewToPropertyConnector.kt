/*
 * Registers TextViewToPropertyObservable as the component's view observable, then runs initBlock
 * on that same component for any further setup.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

class TextViewToPropertyConnector<V : android.widget.TextView, VM : Any>(
        private val initBlock: ViewToViewModelComponent<V, VM>.() -> Unit)
    : (ViewToViewModelComponent<V, VM>) -> Unit by { connect: ViewToViewModelComponent<V, VM> ->
    connect.viewObservable(TextViewToPropertyObservable)
    initBlock(connect)
}
