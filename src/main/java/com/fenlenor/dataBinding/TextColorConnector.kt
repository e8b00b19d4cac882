/*
 * Registers TextColorSetter as the view setter of a ViewModel-to-view component, then runs the
 * caller's init block on it.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

class TextColorConnector<V : android.widget.TextView, VM : Any>(private val init: ViewModelToViewComponent<V, VM>.() -> Unit) : (ViewModelToViewComponent<V, VM>) -> Unit {
    override fun invoke(connect: ViewModelToViewComponent<V, VM>) {
        with(connect) {
            viewSetter(TextColorSetter)
            init()
        }
    }
}
