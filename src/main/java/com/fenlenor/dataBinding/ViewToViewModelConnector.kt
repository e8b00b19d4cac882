/*
 * Feeds a TextView's text into a view-to-ViewModel component: TextChangesObservable emits the
 * current text, then each distinct edit; init then configures the component.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

class ViewToViewModelConnector<V : android.widget.TextView, VM : Any>(private val init: ViewToViewModelComponent<V, VM>.() -> Unit) :
    (ViewToViewModelComponent<V, VM>) -> Unit {

    override fun invoke(connect: ViewToViewModelComponent<V, VM>) {

        with(connect) {
            viewObservable(TextChangesObservable)
            init()
        }

    }

}
