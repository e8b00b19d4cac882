/*
 * Registers TextViewToViewModelSelfObservable as the view observable first, then passes the same
 * component to initBlock to finish configuring it.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

class TextViewToViewModelSelfConnector<V : android.widget.TextView, VM : Any>(
        private val initBlock: ViewToViewModelComponent<V, VM>.() -> Unit)
    : (ViewToViewModelComponent<V, VM>) -> Unit by { connectViewModelSelf: ViewToViewModelComponent<V, VM> ->
    connectViewModelSelf.viewObservable(TextViewToViewModelSelfObservable)
    initBlock(connectViewModelSelf)
}
